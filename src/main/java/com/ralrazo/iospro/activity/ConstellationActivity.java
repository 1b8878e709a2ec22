/*
 * Shows five fortune pages in a ViewPager and keeps them in step with a TabLayout of five matching
 * tabs. onCreate sets a slide-in transition and calls init, which builds the pager through
 * AddFragment before it adds the tabs. Picking a tab moves the pager by matching the tab's text,
 * and a swipe selects the tab at the same index through MyPagerChangeListener. Because of this,
 * the tab order and the fragment list order must stay the same. The back row leaves through
 * onBackPressed, and onResume and onPause report the screen to MobclickAgent.
 */
package com.ralrazo.iospro.activity;

import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.ViewPagerAdapter;
import com.ralrazo.iospro.luckfragment.ThismonthFragment;
import com.ralrazo.iospro.luckfragment.ThisweekFragment;
import com.ralrazo.iospro.luckfragment.ThisyearFragment;
import com.ralrazo.iospro.luckfragment.ToDayFragment;
import com.ralrazo.iospro.luckfragment.TomorrowFragment;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab是模块的滑动切换，Fragment是Tab对应的View内容
 * ViewPager的适配器负责装载Fragment，Tab与页面相互联动切换
 *
 */

public class ConstellationActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Compared with MOVABLE_COUNT to choose the tab mode: 5 is greater than 1, so the tabs scroll
     * instead of sharing the screen width.
     */
    private int tabCount = 5;
    private ViewPager home_pager;
    private ViewPagerAdapter pagerAdapter;
    private TabLayout mytab;//装载Tab的控件
    private List<Fragment> fraglist;
    public static final int MOVABLE_COUNT = 1;



    public static long firstTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set on the window before the layout is inflated, so the screen enters with a 200 ms
        // slide from the right edge.
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);

        setContentView(R.layout.activity_constellation);
        init();

    }


    public void init(){
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);


        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.luck_title);

        home_pager= findViewById(R.id.constellation_pager);
        // Builds the fragments and the adapter first, so the pager already has its five pages when
        // the tabs are added below.
        AddFragment();//初始化homepager里面的Fragment



        mytab = findViewById(R.id.mytab);

        //MODE_FIXED所有Tab都适应屏幕宽度，MODE_SCROLLABLE不适应
        mytab.setTabMode(tabCount>MOVABLE_COUNT?TabLayout.MODE_SCROLLABLE:TabLayout.MODE_FIXED);

        // The tab texts are also the keys in onTabSelected. If one is renamed here, the same
        // string there must change too, or that tab will no longer move the pager.
        mytab.addTab(mytab.newTab().setText("今日运势"));//新建Tab，填充Tab内容"今日运势"
        mytab.addTab(mytab.newTab().setText("明日运势"));//新建Tab，填充Tab内容"明日运势"
        mytab.addTab(mytab.newTab().setText("本周运势"));//新建Tab，填充Tab内容"本周运势"
        mytab.addTab(mytab.newTab().setText("本月运势"));//新建Tab，填充Tab内容"本月运势"
        mytab.addTab(mytab.newTab().setText("本年运势"));//新建Tab，填充Tab内容"本年运势"

        mytab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {//选中的是哪个Tab
                // Each text maps to the index of the fragment at the same place in fraglist. For
                // example, 本周运势 gives 2, which is ThisweekFragment. A text that matches none of
                // them leaves the page where it is.
                if (tab.getText().equals("今日运势")) {
                    home_pager.setCurrentItem(0);//ViewPager视图切换
                }
                if (tab.getText().equals("明日运势")) {
                    home_pager.setCurrentItem(1);//ViewPager视图切换
                }
                if (tab.getText().equals("本周运势")) {
                    home_pager.setCurrentItem(2);//ViewPager视图切换
                }
                if (tab.getText().equals("本月运势")) {
                    home_pager.setCurrentItem(3);//ViewPager视图切换
                }
                if (tab.getText().equals("本年运势")) {
                    home_pager.setCurrentItem(4);//ViewPager视图切换
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics agent sees the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void AddFragment(){
        // The order of these adds fixes page indices 0 to 4, which both onTabSelected and
        // onPageSelected depend on.
        fraglist = new ArrayList<Fragment>();//存放Fragment的地方
        //给Fragment列表Fragmentlist添加Fragment，并初始化
        fraglist.add(new ToDayFragment());//今日运势
        fraglist.add(new TomorrowFragment());//明日运势
        fraglist.add(new ThisweekFragment());//本周运势
        fraglist.add(new ThismonthFragment());//本月运势
        fraglist.add(new ThisyearFragment());//本年运势

        home_pager.setOnPageChangeListener(new ConstellationActivity.MyPagerChangeListener());//页面切换时调用监听器切换tab
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fraglist);
        home_pager.setAdapter(pagerAdapter);//主页面加载适配器
        home_pager.setCurrentItem(0);//默认显示第一页
        // The limit counts pages on each side of the current one. From page 0, 4 would already
        // keep pages 1 to 4, so 5 keeps every page alive.
        home_pager.setOffscreenPageLimit(5);//保证切换时有5个Fragment未被销毁
    }


    @Override
    public void onClick(View v) {

        // Only the back row registers this activity as its listener, so any other id falls through
        // and does nothing.
        switch (v.getId()){

            case R.id.rl_back:
                onBackPressed();
                break;

        }

    }


    /**
     * Handles the swipe-to-tab direction of the sync. A tab-driven page change calls back here and
     * selects the tab that is already selected, which does not fire onTabSelected again, so the
     * two listeners do not loop.
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {//滑动之后的页面
            // getTabAt has a tab for each position only while the tab count equals the number of
            // fragments (five each).
            mytab.getTabAt(position).select();//Pager正常滑动时的Tab切换
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }






}
