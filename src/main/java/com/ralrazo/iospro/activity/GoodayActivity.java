/*
 * Shows two tabs, 宜 and 忌, over a ViewPager. Each page is the decor view of an embedded activity
 * started through LocalActivityManager: NicedayActivity for page 0 and LowdayActivity for page 1.
 * Choosing a tab moves the pager to the matching page, and swiping the pager selects the matching
 * tab through MyPagerChangeListener. addPages must run after init, because it uses home_pager and
 * the adapter reads pageViews.
 */
package com.ralrazo.iospro.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 宜忌
 */
public class GoodayActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPagerAdapter pagerAdapter;
    private ViewPager home_pager;
    private TabLayout mytab;
    /**
     * Holds the two page views in page order. addPages fills it before the adapter is attached, so
     * getCount never sees null.
     */
    private List<View> pageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置content面切换动画  Slide效果是从侧边划入划出
        Slide transition = new Slide(Gravity.RIGHT);
        transition.setDuration(200);
        getWindow().setEnterTransition(transition);
        setContentView(R.layout.activity_arrangements);
        // init comes first because addPages attaches the adapter to home_pager, which init looks
        // up.
        init();
        addPages(savedInstanceState);
    }

    public void init() {
        home_pager = this.findViewById(R.id.home_pager);
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        mytab = findViewById(R.id.mytab);
        // Tabs are added in the same order as the pages (宜 at 0, 忌 at 1), so tab index and page
        // index match.
        mytab.addTab(mytab.newTab().setText("宜"));
        mytab.addTab(mytab.newTab().setText("忌"));
        mytab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The page is chosen by comparing the tab text, so changing the tab labels needs a
                // matching change here.
                if (tab.getText().equals("宜")) {
                    home_pager.setCurrentItem(0);
                }
                if (tab.getText().equals("忌")) {
                    home_pager.setCurrentItem(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        rl_back.setOnClickListener(this);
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

    /**
     * Each page's key object is its view itself, which is why isViewFromObject can compare by
     * identity.
     */
    PagerAdapter pagerAdapters = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached. It stays in pageViews, and instantiateItem re-adds it
            // later.
            container.removeView(pageViews.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is attached as it is, with no inflation, so each page keeps its state while
            // it is detached.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }

    /**
     * Keeps the tab strip in step with swipes by selecting the tab at the page's position; this
     * relies on the tab order matching the page order.
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mytab.getTabAt(position).select();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    public void addPages(@Nullable Bundle savedInstanceState) {
        pageViews = new ArrayList<>();
        // The manager hosts the embedded activities; dispatchCreate passes on the saved state
        // before any child is started.
        LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
        localActivityManager.dispatchCreate(savedInstanceState);
        //Activity转换成View
        pageViews.add(localActivityManager.startActivity("viewID", new Intent(this, NicedayActivity.class)).getDecorView());
        pageViews.add(localActivityManager.startActivity("viewID2", new Intent(this, LowdayActivity.class)).getDecorView());
        home_pager.setOnPageChangeListener(new MyPagerChangeListener());
        home_pager.setAdapter(pagerAdapters);
        home_pager.setCurrentItem(0);
        // With two pages and an offscreen limit of 2, both pages stay attached, so destroyItem is
        // not reached in normal swiping.
        home_pager.setOffscreenPageLimit(2);

    }


}
