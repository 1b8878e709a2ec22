/*
 * Shows a web page in a WebView, taking its title and URL from the "title" and "url" intent
 * extras. init sets up the back button and title, starts loading the URL, and attaches a
 * WebChromeClient, which feeds the progress bar and shows JavaScript alerts as native dialogs. It
 * also attaches a WebViewClient, which shows and hides that bar and blocks one fixed URL. The back
 * key first steps back through the WebView history, and onDestroy destroys the WebView.
 */
package com.ralrazo.iospro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.iospro.R;
import com.umeng.analytics.MobclickAgent;

public class FuWuTiaoKuanActivity extends Activity implements View.OnClickListener {

    private WebView fwtkweb;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuwutiaokuan);
        init();
    }

    public void init() {
        Intent intent = this.getIntent();
        String titlename = intent.getStringExtra("title");
        String titleurl = intent.getStringExtra("url");

        RelativeLayout rl_back = this.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_titile_name = this.findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(titlename);


        // 加载进度条
        progressBar = this.findViewById(R.id.progressbar);
        fwtkweb = this.findViewById(R.id.fwtkweb);
        //加载网页
        fwtkweb.loadUrl(titleurl);

        //设置浏览器的视图
        fwtkweb.setWebChromeClient(webChromeClient);
        //设置我们自己定义的WebViewClient
        fwtkweb.setWebViewClient(webViewClient);

        //启用支持JavaScript
        fwtkweb.getSettings().setJavaScriptEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, back steps one page back; otherwise the key goes to super
        // and leaves the screen.
        if ((fwtkweb.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            fwtkweb.goBack();  //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

// 设置WebChromeClient类
    private WebChromeClient webChromeClient = new WebChromeClient() {
        // 处理JavaScript的alert
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //对话框触发
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            // The dialog's button has no action, and result.confirm() is called at once, so the
            // page's script goes on without waiting for the tap.
            b.setMessage(message).setPositiveButton("确定", null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        // 处理标题改变
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // 更新加载进度
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // newProgress runs from 0 to 100 and is passed straight to the bar.
            progressBar.setProgress(newProgress);
        }
    };

    //设置WebViewClient类
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) { //加载完成的时候 隐藏进度条
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown at each page start and hidden again in onPageFinished.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中

            if (url.equals("http://www.google.com/")) {
                Toast.makeText(FuWuTiaoKuanActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
                return true;//true是拦截连接
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and the field is then cleared.
        fwtkweb.destroy();
        fwtkweb = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.onBackPressed();
                break;

        }
    }
}
