/*
 * Shows the modern-text almanac as a list of nine sections, with nine buttons above it, one per
 * section. A button and a list row share an index from 0 to 8, and ChangeColor highlights the
 * button for an index. Tapping a button highlights it and scrolls the list to that row, and
 * scrolling the list moves the highlight to follow it. When opened with type "1", the listloca
 * extra picks the starting section.
 */
package com.ralrazo.iospro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.XianDaiWenAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 现代文黄历
 */
public class HuangliXdwActivity extends AppCompatActivity implements View.OnClickListener {

    private List<Fragment> fraglist;
    private ListView home_list;
    private ArrayList<String> sections;
    /**
     * The nine section buttons. Their index order for ChangeColor and the list is 宜忌 0, 冲煞 1, 值神
     * 2, 五行 3, 吉神 4, 凶神 5, 胎神 6, 彭祖 7, 星宿 8.
     */
    private RelativeLayout yiji_rela, chongsha_rela, zhishen_rela, wuxing_rela, jishen_rela, xiongshen_rela,
            taishen_rela, pengzu_rela, xingsu_rela;
    public static long firstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置content面切换动画  Slide效果是从侧边划入划出
        Slide transition = new Slide(Gravity.RIGHT);
        transition.setDuration(200);
        getWindow().setEnterTransition(transition);
        setContentView(R.layout.xiandaiwen_listhead);
        init();
    }

    public void init() {
        Intent intent = getIntent();
        // The caller must supply the "type" extra, because init calls equals on it directly.
        String type = intent.getStringExtra("type");
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        yiji_rela = findViewById(R.id.yiji_rela);
        chongsha_rela = findViewById(R.id.chongsha_rela);
        zhishen_rela = findViewById(R.id.zhishen_rela);
        wuxing_rela = findViewById(R.id.wuxing_rela);
        jishen_rela = findViewById(R.id.jishen_rela);
        xiongshen_rela = findViewById(R.id.xiongshen_rela);
        taishen_rela = findViewById(R.id.taishen_rela);
        pengzu_rela = findViewById(R.id.pengzu_rela);
        xingsu_rela = findViewById(R.id.xingsu_rela);
        tv_titile_name.setText(R.string.hlxdw);
        rl_back.setOnClickListener(this);
        //分类
        yiji_rela.setOnClickListener(this);
        chongsha_rela.setOnClickListener(this);
        zhishen_rela.setOnClickListener(this);
        wuxing_rela.setOnClickListener(this);
        jishen_rela.setOnClickListener(this);
        xiongshen_rela.setOnClickListener(this);
        taishen_rela.setOnClickListener(this);
        pengzu_rela.setOnClickListener(this);
        xingsu_rela.setOnClickListener(this);

        home_list = findViewById(R.id.hlxdw_list);
        sections = new ArrayList<>();
        // Nine entries, "0" to "8", give the adapter one row per section, so list positions match
        // ChangeColor's cases.
        for (int i = 0; i < 9; i++) {
            sections.add(i + "");
        }
        home_list.setAdapter(new XianDaiWenAdapter(sections, this));
        home_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {

                    case SCROLL_STATE_IDLE://空闲状态
                        //判断滚动到底部
                        if (home_list.getLastVisiblePosition() == (home_list.getCount() - 1)) {
                            ChangeColor(home_list.getCount() - 1);
                        }

                        //判断滚动到顶部
                        if (home_list.getFirstVisiblePosition() == 0) {
                            ChangeColor(home_list.getFirstVisiblePosition());
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://触摸后滚动
                        // While a finger drags the list, the highlight follows the last visible
                        // row; with rows 3 to 6 on screen, 五行 gives way to 胎神 (6).
                        ChangeColor(home_list.getLastVisiblePosition());
                        break;
                    case SCROLL_STATE_FLING://手指离开滚动的更快

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // With type "1", listloca picks the first highlighted and selected section. "yi" and "ji"
        // both map to row 0, and any other value leaves the list at its default with no highlight.
        if (type.equals("1")) {
            String listloca = intent.getStringExtra("listloca");
            if (listloca.equals("yi")) {//宜
                ChangeColor(0);
                home_list.setSelection(0);
            } else if (listloca.equals("ji")) {//忌
                ChangeColor(0);
                home_list.setSelection(0);
            } else if (listloca.equals("pz")) {//彭祖
                ChangeColor(7);
                home_list.setSelection(7);
            } else if (listloca.equals("zhishen")) {//值神
                ChangeColor(2);
                home_list.setSelection(2);
            } else if (listloca.equals("xingxiu")) {//星宿
                ChangeColor(8);
                home_list.setSelection(8);
            } else if (listloca.equals("chongsha")) {//冲煞
                ChangeColor(1);
                home_list.setSelection(1);
            } else if (listloca.equals("xiongshen")) {//凶神
                ChangeColor(5);
                home_list.setSelection(5);
            } else if (listloca.equals("wuxing")) {//五行
                ChangeColor(3);
                home_list.setSelection(3);
            } else if (listloca.equals("taishen")) {//胎神
                ChangeColor(6);
                home_list.setSelection(6);
            } else if (listloca.equals("jishen")) {//吉神
                ChangeColor(4);
                home_list.setSelection(4);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.yiji_rela://宜忌
                ChangeColor(0);
                // Posting defers the scroll until the list has handled pending layout, so the
                // target row can be measured.
                home_list.post(new Runnable() {
                    @Override
                    public void run() {
                        home_list.smoothScrollToPosition(0);
                    }
                });
                break;
            case R.id.chongsha_rela://冲煞
                ChangeColor(1);
                home_list.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls so that row 1 lands flush with the list top (offset 0) over 60
                        // ms; the cases for rows 2 to 5 do the same for their rows.
                        home_list.smoothScrollToPositionFromTop(1, 0, 60);
                    }
                });
                break;
            case R.id.zhishen_rela://值神
                ChangeColor(2);
                home_list.post(new Runnable() {
                    @Override
                    public void run() {
                        home_list.smoothScrollToPositionFromTop(2, 0, 60);
                    }
                });
                break;
            case R.id.wuxing_rela://五行
                ChangeColor(3);
                home_list.post(new Runnable() {
                    @Override
                    public void run() {
                        home_list.smoothScrollToPositionFromTop(3, 0, 60);
                    }
                });
                break;
            case R.id.jishen_rela://吉神
                ChangeColor(4);
                home_list.post(new Runnable() {
                    @Override
                    public void run() {
                        home_list.smoothScrollToPositionFromTop(4, 0, 60);
                    }
                });
                break;
            case R.id.xiongshen_rela://凶神
                ChangeColor(5);
                home_list.post(new Runnable() {
                    @Override
                    public void run() {
                        home_list.smoothScrollToPositionFromTop(5, 0, 60);
                    }
                });
                break;
            case R.id.taishen_rela://胎神
                ChangeColor(6);
                // The last three sections jump there with setSelection instead of animating.
                home_list.setSelection(6);

                break;
            case R.id.pengzu_rela://彭祖
                ChangeColor(7);
                home_list.setSelection(7);
                break;
            case R.id.xingsu_rela://星宿
                ChangeColor(8);
                home_list.setSelection(8);
                // Also dispatches an item click for position 8 to the list, using the child view
                // at index 8 and that row's id.
                home_list.performItemClick(home_list.getChildAt(8), 8, home_list.getItemIdAtPosition(8));

                break;
        }
    }

    /**
     * Every valid index first resets all nine buttons and then marks one, so at most one is
     * highlighted. Values outside 0 to 8 leave all backgrounds unchanged.
     */
    public void ChangeColor(int section) {

        switch (section) {
            case 0://宜忌
                defaultBackground();
                yiji_rela.setBackgroundResource(R.mipmap.bagua_select);//宜忌
                break;
            case 1://冲煞
                defaultBackground();
                chongsha_rela.setBackgroundResource(R.mipmap.bagua_select);//冲煞
                break;
            case 2://值神
                defaultBackground();
                zhishen_rela.setBackgroundResource(R.mipmap.bagua_select);//值神
                break;
            case 3://五行
                defaultBackground();
                wuxing_rela.setBackgroundResource(R.mipmap.bagua_select);//五行
                break;
            case 4://吉神
                defaultBackground();
                jishen_rela.setBackgroundResource(R.mipmap.bagua_select);//吉神
                break;
            case 5://凶神
                defaultBackground();
                xiongshen_rela.setBackgroundResource(R.mipmap.bagua_select);//凶神
                break;
            case 6://胎神
                defaultBackground();
                taishen_rela.setBackgroundResource(R.mipmap.bagua_select);//胎神
                break;
            case 7://彭祖
                defaultBackground();
                pengzu_rela.setBackgroundResource(R.mipmap.bagua_select);//彭祖
                break;
            case 8://星宿
                defaultBackground();
                xingsu_rela.setBackgroundResource(R.mipmap.bagua_select);//星宿
                break;
        }
    }

    /**
     * Puts every section button back to the unselected image; ChangeColor calls it before marking
     * the chosen one.
     */
    private void defaultBackground() {
        yiji_rela.setBackgroundResource(R.mipmap.bagua_default);//宜忌
        chongsha_rela.setBackgroundResource(R.mipmap.bagua_default);//冲煞
        zhishen_rela.setBackgroundResource(R.mipmap.bagua_default);//值神
        wuxing_rela.setBackgroundResource(R.mipmap.bagua_default);//五行
        jishen_rela.setBackgroundResource(R.mipmap.bagua_default);//吉神
        xiongshen_rela.setBackgroundResource(R.mipmap.bagua_default);//凶神
        taishen_rela.setBackgroundResource(R.mipmap.bagua_default);//胎神
        pengzu_rela.setBackgroundResource(R.mipmap.bagua_default);//彭祖
        xingsu_rela.setBackgroundResource(R.mipmap.bagua_default);//星宿
    }
}
