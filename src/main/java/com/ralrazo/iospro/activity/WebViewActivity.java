/*
 * Shows a web page whose address arrives in the intent's "url" extra, with a progress bar and
 * navigation kept inside the WebView. webViewClient shows the bar when a page starts, hides it
 * when it finishes and refuses one fixed address with a toast; webChromeClient feeds load progress
 * to the bar and turns JavaScript alerts into native dialogs. The back key walks the page history
 * first and leaves the screen only when there is none, and onDestroy releases the WebView.
 */
package com.ralrazo.iospro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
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

import androidx.appcompat.app.AppCompatActivity;

import com.ralrazo.iospro.R;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slide slide = new Slide(Gravity.RIGHT);
        slide.setDuration(200);
        getWindow().setEnterTransition(slide);
        setContentView(R.layout.activity_webview);
        init();
    }

    public void init(){
        Intent intent=getIntent();
        String url=intent.getStringExtra("url");
        RelativeLayout back=findViewById(R.id.rl_back);
        back.setOnClickListener(this);
        TextView tv_titile_name=findViewById(R.id.tv_titile_name);
        tv_titile_name.setText(R.string.details);
        Log.i(TAG,"url------ "+url);
        progressBar=findViewById(R.id.progressbar);
        webView=findViewById(R.id.web_view);
        // Without a "url" extra nothing is loaded and the WebView stays blank.
        if(url!=null){
            webView.loadUrl(url);
        }
        webView.setWebChromeClient(webChromeClient);
        //只在app内跳转
        webView.setWebViewClient(webViewClient);
        // Scripts must be enabled for pages to run JavaScript at all, and so for onJsAlert to ever
        // be called.
        webView.getSettings().setJavaScriptEnabled(true);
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
        }
    }


    private WebViewClient webViewClient = new WebViewClient() {
        /*
         * 网页加载完成时隐藏进度条
         *
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView,
         * java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        /*
         * 网页开始加载时显示进度条
         *
         * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
         * java.lang.String, android.graphics.Bitmap)
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        /*
         * 拦截访问google的url
         *
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit
         * .WebView, java.lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The check is an exact string match, so variants such as https or a missing trailing
            // slash are not caught. Returning true cancels the load.
            if (url.equals("http://www.google.com/")) {
                Toast.makeText(WebViewActivity.this, "国内不能访问google,拦截该url",
                        Toast.LENGTH_LONG).show();
                return true;
            }
            // The base WebViewClient returns false here, so every other address loads inside this
            // WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {

            // result.confirm() is called right away rather than from the button, so the page's
            // script continues while the dialog is still open. Returning true stops the WebView
            // from showing its own alert; the dialog can only be closed with its single button.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only defers to the base class, so the title bar keeps R.string.details whatever the
            // page's title is.
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 as the page loads.
            progressBar.setProgress(newProgress);
        }

    };

    /*
     * 捕捉回退按钮 如果可以后退则后退当前浏览
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key with history is consumed here; any other key, or back with no history,
        // goes to the default handling, which closes the screen.
        if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // webView is nulled after destroy(), so any later use of it throws NullPointerException.
        super.onDestroy();
        webView.destroy();
        webView=null;
    }
}
