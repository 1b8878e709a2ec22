/*
 * Shows a web page in a WebView, taking the address from the "url" intent extra and the title from
 * "name". The back arrow and the hardware back key share one rule: step back through the page
 * history first, and close the activity only when there is none. The anonymous WebViewClient stops
 * navigation to one exact address and shows a toast instead. Umeng analytics are paired with
 * onResume and onPause, and the WebView is destroyed in onDestroy.
 */
package com.ralrazo.iospro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.util.PublicUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 广告页面
 */
public class AdActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AdActivity.class.getSimpleName();
    private Context mContext;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition is set on the window before the layout is inflated, so the page
        // slides in from the right over 200 ms.
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_ad);
        mContext = this;
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        // Either extra may be absent. Both are checked with PublicUtils.isEmpty before they are
        // used.
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("name");
        Log.i(TAG, "url------ " + url);
        Log.i(TAG, "name------ " + name);
        //返回
        RelativeLayout rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_titile_name = findViewById(R.id.tv_titile_name);
        // With no name, the title keeps whatever text the layout gives it.
        if (!PublicUtils.isEmpty(name)) {
            tv_titile_name.setText(name);
        }

        mWebView = findViewById(R.id.web_view);
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        /**
         * NORMAL:正常显示，没有渲染变化。
         SINGLE_COLUMN：把所有内容放大webview等宽的一列中，这样虽然字看起来需要左右拖动了，但是也意味着不需要上下拖动了。有些时候还是有效果的。
         NARROW_COLUMNS：可能的话让所有列的宽度不超过屏幕宽度
         */
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With no url nothing is loaded, and the WebView stays blank.
        if (!PublicUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        // webViewClient is a field initialised when the object is built, so it is already set by
        // the time onCreate reaches this line.
        mWebView.setWebViewClient(webViewClient);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                // The in-page history is used first. For example, after two link taps, two presses
                // go back to the first page and a third closes the activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 监听back按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no history, and every other key, falls through to the default handling.
        if ((mWebView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听webview的网页跳转，拦截google地址
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(AdActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;//表示我已经处理过了
            }

            // The default returns false, which lets the WebView load the address itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁Webview
        mWebView.destroy();
        // Clearing the field drops the activity's reference to the destroyed view.
        mWebView = null;
    }
}
