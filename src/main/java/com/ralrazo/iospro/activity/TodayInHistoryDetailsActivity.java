/*
 * Displays one history entry handed in through Intent extras and fetches nothing. initView reads
 * the four extras and binds them to the title bar, title, text and image views. The image view is
 * made visible and loaded by Glide only when pic is non-empty. Back and analytics handling match
 * the other detail screens.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.PublicUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * One "on this day" entry from the extras name (screen title), title, des and pic (image address,
 * may be empty). Fetches nothing.
 */
public class TodayInHistoryDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启用Activity动画效果
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);

        setContentView(R.layout.activity_today_in_history_details);
        mContext = this;

        // 初始化控件
        initView();
    }

    // 初始化控件
    public void initView() {
        // A missing extra gives null here; title and des go straight to setText, while name and
        // pic are first checked with PublicUtils.isEmpty.
        String name = getIntent().getStringExtra("name");
        String title = getIntent().getStringExtra("title");
        String des = getIntent().getStringExtra("des");
        String pic = getIntent().getStringExtra("pic");

        // 返回键
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        // 标题; an empty name keeps the layout's title
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        if (!PublicUtils.isEmpty(name)) {
            tv_titile_name.setText(name);
        }

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

        // 图片, only when the entry has one
        ImageView iv_pic = findViewById(R.id.iv_pic);
        if (!PublicUtils.isEmpty(pic)) {
            iv_pic.setVisibility(View.VISIBLE);
            // Glide loads the address off the main thread and ties the request to this activity's
            // lifecycle, so the load stops when the activity is destroyed.
            Glide.with(mContext).load(pic).into(iv_pic);
        }

        // 内容
        TextView tv_des = findViewById(R.id.tv_des);
        tv_des.setText(des);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the onPause call so the analytics agent measures time spent on
        // this entry.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back row uses this listener; other ids do nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }
}
