/*
 * Builds a dream-lookup screen from fixed data: an optional "name" extra sets the title, and ten
 * hard-coded keyword lists each fill a non-scrolling four-column grid inside one outer ScrollView.
 * Tapping any keyword, or pressing search with non-empty input, opens OliveDreamDetailsActivity
 * with the same "name" and a "keyword" extra under a scene transition. A separate nine-cell
 * category grid scrolls the outer ScrollView to the matching section header through
 * scrollToPosition, which animates scrollX and scrollY together. initView must run after
 * setContentView, because it finds every view by id, and analytics session calls are paired in
 * onResume and onPause.
 */
package com.ralrazo.iospro.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activityadapter.HotjmAdapter;
import com.ralrazo.iospro.activityadapter.JmfeileiAdapter;
import com.ralrazo.iospro.model.HotjmBean;
import com.ralrazo.iospro.util.PublicUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 橄榄解梦首页
 */
public class OliveDreamActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag taken from the simple class name, shared by every log call in this activity.
     */
    private final static String TAG = OliveDreamActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate before initView runs; the adapters, intents and toasts all
     * use it, so it must be assigned first.
     */
    private Context mContext;
    /**
     * Read once from the launching intent and may be null; it is forwarded unchanged as the "name"
     * extra on every details launch, whether from a grid tap or from search.
     */
    private String name;
    /**
     * Outer scroll container; the category grid's clicks move it through scrollToPosition, since
     * every inner grid has vertical scrolling turned off.
     */
    private ScrollView scrollview;
    /**
     * Each of these lists backs exactly one HotjmAdapter, and that grid's click callback indexes
     * the same list with the adapter position, so a list and its adapter must hold the same items
     * in the same order.
     */
    private List<String> wupin_list;
    private List<String> shenghuo_list;
    private List<String> renwu_list;
    private List<String> dongwu_list;
    private List<String> guishen_list;
    private List<String> ziran_list;
    private List<String> jianzhu_list;
    private List<String> zhiwu_list;
    private List<String> qita_list;
    /**
     * Backs the top grid; entries may also appear in a category list, and tapping either copy
     * sends the same keyword.
     */
    private List<String> hotjm_list;
    /**
     * Nine category beans in a fixed order; the click handler picks a section by comparing the
     * bean's name, not by its index.
     */
    private List<HotjmBean> fenlei_list;
    /**
     * Search box read only when the search button is pressed.
     */
    private EditText et_input;
    /**
     * Only the top grid's adapter is kept as a field; the nine category adapters are locals held
     * by their RecyclerViews.
     */
    private HotjmAdapter adapter;

    /**
     * Slide, window enter transitions and scene-transition options need API 21, which this
     * annotation declares for onCreate.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter transition slides the screen in from the right edge over 200 ms.
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_olivedream);
        // mContext is assigned before initView because every adapter, intent and toast built there
        // reads it.
        mContext = OliveDreamActivity.this;
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; the title is only replaced when
        // PublicUtils.isEmpty rejects the value, otherwise the layout's own text stays.
        name = intent.getStringExtra("name");
        Log.i(TAG, "name---------------- " + name);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        if (!PublicUtils.isEmpty(name)) {
            tv_titile_name.setText(name);
        }
        et_input = findViewById(R.id.et_input);
        TextView tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(this);
        //外部布局ScrollView
        scrollview = findViewById(R.id.scrollview);
        //物品标题布局
        RelativeLayout rl_jiemeng2 = findViewById(R.id.rl_jiemeng2);
        //生活标题布局
        RelativeLayout rl_jiemeng3 = findViewById(R.id.rl_jiemeng3);
        //人物标题布局
        RelativeLayout rl_jiemeng4 = findViewById(R.id.rl_jiemeng4);
        //动物标题布局
        RelativeLayout rl_jiemeng5 = findViewById(R.id.rl_jiemeng5);
        //鬼神标题布局
        RelativeLayout rl_jiemeng6 = findViewById(R.id.rl_jiemeng6);
        //自然标题布局
        RelativeLayout rl_jiemeng7 = findViewById(R.id.rl_jiemeng7);
        //建筑标题布局
        RelativeLayout rl_jiemeng8 = findViewById(R.id.rl_jiemeng8);
        //植物标题布局
        RelativeLayout rl_jiemeng9 = findViewById(R.id.rl_jiemeng9);
        //其他标题布局
        RelativeLayout rl_jiemeng10 = findViewById(R.id.rl_jiemeng10);

        // Top grid keywords: eight entries, which the four-column grid lays out as two rows.
        hotjm_list = new ArrayList<>();
        hotjm_list.add("蛇");
        hotjm_list.add("血");
        hotjm_list.add("死人");
        hotjm_list.add("怀孕");
        hotjm_list.add("地震");
        hotjm_list.add("狗");
        hotjm_list.add("捡钱");
        hotjm_list.add("中奖");

        // Each category list below holds twelve keywords, three rows of four in its grid; the
        // order here is the order shown and the order the click position indexes.
        wupin_list = new ArrayList<>();
        wupin_list.add("鞋");
        wupin_list.add("戒指");
        wupin_list.add("钱包");
        wupin_list.add("棺材");
        wupin_list.add("水");
        wupin_list.add("裙子");
        wupin_list.add("雨伞");
        wupin_list.add("烟");
        wupin_list.add("古董");
        wupin_list.add("窗帘");
        wupin_list.add("表");
        wupin_list.add("肉");
        shenghuo_list = new ArrayList<>();
        shenghuo_list.add("怀孕");
        shenghuo_list.add("杀人");
        shenghuo_list.add("生小孩");
        shenghuo_list.add("流产");
        shenghuo_list.add("吃花生");
        shenghuo_list.add("上厕所");
        shenghuo_list.add("结婚");
        shenghuo_list.add("睡觉");
        shenghuo_list.add("着火");
        shenghuo_list.add("手术");
        shenghuo_list.add("车祸");
        shenghuo_list.add("丢钱");

        renwu_list = new ArrayList<>();
        renwu_list.add("死人");
        renwu_list.add("女人");
        renwu_list.add("牙齿");
        renwu_list.add("血");
        renwu_list.add("头发");
        renwu_list.add("老公");
        renwu_list.add("陌生人");
        renwu_list.add("同事");
        renwu_list.add("老同学");
        renwu_list.add("领导");
        renwu_list.add("岳父");
        renwu_list.add("司机");
        dongwu_list = new ArrayList<>();
        dongwu_list.add("蛇");
        dongwu_list.add("鱼");
        dongwu_list.add("狗");
        dongwu_list.add("老虎");
        dongwu_list.add("蜘蛛");
        dongwu_list.add("泥鳅");
        dongwu_list.add("王八");
        dongwu_list.add("驴子");
        dongwu_list.add("蝙蝠");
        dongwu_list.add("猫头鹰");
        dongwu_list.add("狐狸");
        dongwu_list.add("白蛇");

        guishen_list = new ArrayList<>();
        guishen_list.add("鬼");
        guishen_list.add("葬礼");
        guishen_list.add("坟墓");
        guishen_list.add("女鬼");
        guishen_list.add("菩萨");
        guishen_list.add("地狱");
        guishen_list.add("和尚");
        guishen_list.add("升天");
        guishen_list.add("月老");
        guishen_list.add("水怪");
        guishen_list.add("冥币");
        guishen_list.add("念佛");
        ziran_list = new ArrayList<>();
        ziran_list.add("发大水");
        ziran_list.add("下雨");
        ziran_list.add("雪山");
        ziran_list.add("瀑布");
        ziran_list.add("地球");
        ziran_list.add("沙漠");
        ziran_list.add("光线");
        ziran_list.add("火堆");
        ziran_list.add("黄昏");
        ziran_list.add("森林");
        ziran_list.add("海啸");
        ziran_list.add("雷电");

        jianzhu_list = new ArrayList<>();
        jianzhu_list.add("高楼");
        jianzhu_list.add("厕所");
        jianzhu_list.add("猪圈");
        jianzhu_list.add("房顶");
        jianzhu_list.add("监狱");
        jianzhu_list.add("商场");
        jianzhu_list.add("海滩");
        jianzhu_list.add("操场");
        jianzhu_list.add("宫殿");
        jianzhu_list.add("烟囱");
        jianzhu_list.add("别墅");
        jianzhu_list.add("古墓");
        zhiwu_list = new ArrayList<>();
        zhiwu_list.add("花朵");
        zhiwu_list.add("西瓜");
        zhiwu_list.add("苹果");
        zhiwu_list.add("核桃");
        zhiwu_list.add("杏树");
        zhiwu_list.add("人参");
        zhiwu_list.add("树叶");
        zhiwu_list.add("板栗");
        zhiwu_list.add("黄豆");
        zhiwu_list.add("橘子");
        zhiwu_list.add("大蒜");
        zhiwu_list.add("海带");
        qita_list = new ArrayList<>();
        qita_list.add("红色");
        qita_list.add("逃跑");
        qita_list.add("抢钱");
        qita_list.add("开枪");
        qita_list.add("算账");
        qita_list.add("放生");
        qita_list.add("错误");
        qita_list.add("提问");
        qita_list.add("开除");
        qita_list.add("盗墓");
        qita_list.add("出轨");
        qita_list.add("坐船");
        RecyclerView recyclerView1 = findViewById(R.id.recyclerView);
        // Four spans per row, and canScrollVertically returning false stops the grid from
        // scrolling on its own, so all vertical scrolling goes to the outer ScrollView; every grid
        // below repeats this override.
        recyclerView1.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter receives hotjm_list itself, and the click callback reads the keyword from
        // that same list by position.
        adapter = new HotjmAdapter(mContext, hotjm_list);
        recyclerView1.setAdapter(adapter);
        adapter.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // position comes from the adapter, so it is valid for hotjm_list only while both
                // see the same list.
                String keyword = hotjm_list.get(position);
                Log.e(TAG, "keyword--热门解梦-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                // makeSceneTransitionAnimation is called with no shared elements, so the bundle
                // only asks for the window transition on the launch.
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });

        // Builds the nine category cells; the loop index picks the label and icon, with the final
        // else covering i equal to 8.
        fenlei_list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            HotjmBean hotjmBean = new HotjmBean();
            if (i == 0) {
                hotjmBean.setName("物品");
                hotjmBean.setPic(R.mipmap.classify_wupin);
            } else if (i == 1) {
                hotjmBean.setName("生活");
                hotjmBean.setPic(R.mipmap.classify_shenghuo);
            } else if (i == 2) {
                hotjmBean.setName("人物");
                hotjmBean.setPic(R.mipmap.classify_renwu);
            } else if (i == 3) {
                hotjmBean.setName("动物");
                hotjmBean.setPic(R.mipmap.classify_dongwu);
            } else if (i == 4) {
                hotjmBean.setName("鬼神");
                hotjmBean.setPic(R.mipmap.classify_guishen);
            } else if (i == 5) {
                hotjmBean.setName("自然");
                hotjmBean.setPic(R.mipmap.classify_ziran);
            } else if (i == 6) {
                hotjmBean.setName("建筑");
                hotjmBean.setPic(R.mipmap.classify_jianzhu);
            } else if (i == 7) {
                hotjmBean.setName("植物");
                hotjmBean.setPic(R.mipmap.classify_zhiwu);
            } else {
                hotjmBean.setName("其他");
                hotjmBean.setPic(R.mipmap.classify_qita);
            }
            // Cells are appended in loop order, which sets their grid positions; the click handler
            // matches by label, so reordering here does not change which header each label scrolls
            // to.
            fenlei_list.add(hotjmBean);
        }
        RecyclerView recyclerView_fenle = findViewById(R.id.recyclerView_fenle);
        recyclerView_fenle.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        JmfeileiAdapter jmfeileiAdapter = new JmfeileiAdapter(mContext, fenlei_list);
        recyclerView_fenle.setAdapter(jmfeileiAdapter);
        // Category taps scroll to a section header instead of launching a screen.
        jmfeileiAdapter.setOnitem(new JmfeileiAdapter.Onitem() {
            // Field of the anonymous listener, so it keeps its value between clicks: it starts at
            // 0, and a label matching no branch would reuse the previous target.
            private int fenleiTop;

            @Override
            public void itemclick(int position) {
                // Resolves the tapped cell's label, which then selects one of the nine section
                // headers.
                String fenlei = fenlei_list.get(position).getName();
                Log.e(TAG, "name--解梦分类-------------- " + fenlei);
                if ("物品".equals(fenlei)) {
                    // getTop gives the header's top edge relative to its parent, so it equals a
                    // scroll offset only when that parent is the ScrollView's content view; the
                    // value is read at click time, after layout.
                    fenleiTop = rl_jiemeng2.getTop();
                } else if ("生活".equals(fenlei)) {
                    fenleiTop = rl_jiemeng3.getTop();
                } else if ("人物".equals(fenlei)) {
                    fenleiTop = rl_jiemeng4.getTop();
                } else if ("动物".equals(fenlei)) {
                    fenleiTop = rl_jiemeng5.getTop();
                } else if ("鬼神".equals(fenlei)) {
                    fenleiTop = rl_jiemeng6.getTop();
                } else if ("自然".equals(fenlei)) {
                    fenleiTop = rl_jiemeng7.getTop();
                } else if ("建筑".equals(fenlei)) {
                    fenleiTop = rl_jiemeng8.getTop();
                } else if ("植物".equals(fenlei)) {
                    fenleiTop = rl_jiemeng9.getTop();
                } else if ("其他".equals(fenlei)) {
                    fenleiTop = rl_jiemeng10.getTop();
                }
                // Logs the chosen category and the computed target offset.
                Log.e(TAG, "解梦分类---------" + fenlei + "篇的高度------ " + fenleiTop);
                // Posting runs the animated scroll after the click handler returns, on the UI
                // thread. It reads fenleiTop as it stands when the Runnable runs.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        // X target is 0, so any horizontal offset is animated back to the left
                        // edge while Y moves to the header.
                        scrollToPosition(0, fenleiTop);
                    }
                });
            }
        });

        // From here on, grids recyclerView2 to recyclerView10 pair with the nine category lists in
        // the same order as headers rl_jiemeng2 to rl_jiemeng10, each with the same non-scrolling
        // four-column layout.
        RecyclerView recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Grid for the first category, backed by wupin_list.
        HotjmAdapter adapter2 = new HotjmAdapter(mContext, wupin_list);
        recyclerView2.setAdapter(adapter2);
        adapter2.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Keyword comes from wupin_list at the tapped position, the same list this grid's
                // adapter was given.
                String keyword = wupin_list.get(position);
                Log.e(TAG, "keyword--物品-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
        // Grid for the second category, backed by shenghuo_list.
        RecyclerView recyclerView3 = findViewById(R.id.recyclerView3);
        recyclerView3.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        HotjmAdapter adapter3 = new HotjmAdapter(mContext, shenghuo_list);
        recyclerView3.setAdapter(adapter3);
        adapter3.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Reads shenghuo_list, matching adapter3's data.
                String keyword = shenghuo_list.get(position);
                Log.e(TAG, "keyword--生活-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
        // Grid for the third category, backed by renwu_list.
        RecyclerView recyclerView4 = findViewById(R.id.recyclerView4);
        recyclerView4.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        HotjmAdapter adapter4 = new HotjmAdapter(mContext, renwu_list);
        recyclerView4.setAdapter(adapter4);
        adapter4.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Reads renwu_list, matching adapter4's data.
                String keyword = renwu_list.get(position);
                Log.e(TAG, "keyword--人物-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
        // Grid for the fourth category, backed by dongwu_list.
        RecyclerView recyclerView5 = findViewById(R.id.recyclerView5);
        recyclerView5.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        HotjmAdapter adapter5 = new HotjmAdapter(mContext, dongwu_list);
        recyclerView5.setAdapter(adapter5);
        adapter5.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Reads dongwu_list, matching adapter5's data.
                String keyword = dongwu_list.get(position);
                Log.e(TAG, "keyword--动物-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
        // Grid for the fifth category, backed by guishen_list.
        RecyclerView recyclerView6 = findViewById(R.id.recyclerView6);
        recyclerView6.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        HotjmAdapter adapter6 = new HotjmAdapter(mContext, guishen_list);
        recyclerView6.setAdapter(adapter6);
        adapter6.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Reads guishen_list, matching adapter6's data.
                String keyword = guishen_list.get(position);
                Log.e(TAG, "keyword--鬼神-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
        // Grid for the sixth category, backed by ziran_list.
        RecyclerView recyclerView7 = findViewById(R.id.recyclerView7);
        recyclerView7.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        HotjmAdapter adapter7 = new HotjmAdapter(mContext, ziran_list);
        recyclerView7.setAdapter(adapter7);
        adapter7.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Reads ziran_list, matching adapter7's data.
                String keyword = ziran_list.get(position);
                Log.e(TAG, "keyword--自然-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
        // Grid for the seventh category, backed by jianzhu_list.
        RecyclerView recyclerView8 = findViewById(R.id.recyclerView8);
        recyclerView8.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        HotjmAdapter adapter8 = new HotjmAdapter(mContext, jianzhu_list);
        recyclerView8.setAdapter(adapter8);
        adapter8.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Reads jianzhu_list, matching adapter8's data.
                String keyword = jianzhu_list.get(position);
                Log.e(TAG, "keyword--建筑-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
        // Grid for the eighth category, backed by zhiwu_list.
        RecyclerView recyclerView9 = findViewById(R.id.recyclerView9);
        recyclerView9.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        HotjmAdapter adapter9 = new HotjmAdapter(mContext, zhiwu_list);
        recyclerView9.setAdapter(adapter9);
        adapter9.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Reads zhiwu_list, matching adapter9's data.
                String keyword = zhiwu_list.get(position);
                Log.e(TAG, "keyword--植物-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
        // Grid for the last category, backed by qita_list.
        RecyclerView recyclerView10 = findViewById(R.id.recyclerView10);
        recyclerView10.setLayoutManager(new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        HotjmAdapter adapter10 = new HotjmAdapter(mContext, qita_list);
        recyclerView10.setAdapter(adapter10);
        adapter10.setOnitem(new HotjmAdapter.Onitem() {
            @Override
            public void itemclick(int position) {
                // Reads qita_list, matching adapter10's data; like every grid it sends the shared
                // "name" plus the tapped keyword.
                String keyword = qita_list.get(position);
                Log.e(TAG, "keyword--其他-------------- " + keyword);
                Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("keyword", keyword);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
            }
        });
    }

    /**
     * Starts the analytics session for this screen; it is paired with the onPause call below, so
     * removing one side leaves sessions unbalanced.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Ends the analytics session opened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Only rl_back and tv_search register this listener in initView; any other id falls through
     * the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Back closes this activity and returns to whatever screen launched it.
                finish();
                break;
            case R.id.tv_search:
                // The raw text is passed on without trimming; whether whitespace-only input counts
                // as empty depends on PublicUtils.isEmpty.
                String keyword = et_input.getText().toString();
                if (!PublicUtils.isEmpty(keyword)) {
                    // Same launch as a grid tap, except the keyword is whatever the user typed.
                    Intent intent = new Intent(mContext, OliveDreamDetailsActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("keyword", keyword);
                    startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(OliveDreamActivity.this).toBundle());
                } else {
                    // Empty input shows a short toast asking the user to enter their dream, and no
                    // screen is launched.
                    Toast.makeText(mContext, "请输入你的梦境", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Animates the outer ScrollView to (scrollToX, scrollToY) over one second: each ObjectAnimator
     * is given only an end value, so it starts from the view's current scrollX or scrollY. For
     * example, if the view sits at scrollY 0 and the target header's top is 1200, scrollY runs
     * from 0 to 1200 while scrollX runs to 0 at the same time.
     */
    public void scrollToPosition(int scrollToX, int scrollToY) {
        // 产生横向移动的动画对象
        ObjectAnimator xtrans = ObjectAnimator.ofInt(scrollview, "scrollX", scrollToX);
        // 产生竖向移动的动画对象
        ObjectAnimator ytrans = ObjectAnimator.ofInt(scrollview, "scrollY", scrollToY);
        // 动画集合
        AnimatorSet animSet = new AnimatorSet();
        // 设置动画时长
        animSet.setDuration(1000);
        // 同时播放两个动画对象的移动动画
        animSet.playTogether(xtrans, ytrans);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // 开始播放动画
        animSet.start();
    }
}
