/*
 * Shows the page given by the "url" argument in a JavaScript-enabled web view, set up only if
 * Apiutils.isNetworkConnecteds is true when the view is created. The chrome client marks when
 * loading reaches 100 percent, and the web view client then sends later navigations to
 * WebViewActivity instead of loading them in place.
 */
package com.ralrazo.iospro.news;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ralrazo.iospro.R;
import com.ralrazo.iospro.activity.WebViewActivity;
import com.ralrazo.iospro.util.Apiutils;
import com.ralrazo.iospro.view.ExtendedWebView;

/**
 * 通知详情fragment
 */

public class NewsDetailsFragment extends Fragment {
    private final static String TAG = NewsDetailsFragment.class.getSimpleName();
    private boolean webfinished = false;
    /**
     * Counts how many times progress reported 100, not distinct pages; together with webfinished
     * it gates the redirect in shouldOverrideUrlLoading.
     */
    public int loadsFinished = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // When the flag is false, the layout is returned with its web view never configured or
        // loaded.
        if (Apiutils.isNetworkConnecteds) {
            InitView(view);
        }
        return view;
    }

    public void InitView(View view) {
        // Requires arguments to be set on the fragment; getArguments() otherwise returns null and
        // this line throws a NullPointerException.
        String url = this.getArguments().getString("url");
        Log.e(TAG, "url" + " ---------------------- " + url);
        ExtendedWebView webview = view.findViewById(R.id.webviews);
        webview.requestDisallowInterceptTouchEvent(true);
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(new MyWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl(url);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext()).setPositiveButton("确定", null);
            AlertDialog dialog = b.setMessage(message).setPositiveButton("确定", null).create();
            dialog.setCancelable(false);
            dialog.show();
            // Confirming right away lets the script continue before the non-cancelable dialog is
            // dismissed, and returning true stops WebView from showing its own alert.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                loadsFinished++;
                webfinished = true;
            }
        }

    };

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is loaded here in every case. When the gate below opens, that load is
            // stopped, the link opens in WebViewActivity, and returning true keeps WebView from
            // loading it. For example, once the first page reports 100, loadsFinished is 1 and
            // webfinished is true, so the next link goes to the new activity.
            view.loadUrl(url);
            // once the first page has finished loading, further links open in a separate activity
            if (url != null & webfinished & loadsFinished >= 1) {
                view.stopLoading();
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }


}
