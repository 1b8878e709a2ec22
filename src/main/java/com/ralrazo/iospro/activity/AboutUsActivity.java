/*
 * Shows a static about screen that slides in from the right, sets the title bar text and fills the
 * version line from PublicUtils.getVersion. The back row returns through onBackPressed, and each
 * resume and pause is reported to the Umeng analytics agent.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.PublicUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * About page: the app name and the installed version.
 */
public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启用Activity动画效果
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        // The slide lasts 200 ms and is set on the window before setContentView, so it is in place
        // when the content is first shown.
        getWindow().setEnterTransition(slide);

        setContentView(R.layout.activity_about_us);
        mContext = this;

        // 返回键
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        // 标题
        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        tv_titile_name.setText("关于我们");

        // 版本号
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("版本号：" + PublicUtils.getVersion(mContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can time how long this page
        // stays visible.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener, so any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
        }
    }
}
