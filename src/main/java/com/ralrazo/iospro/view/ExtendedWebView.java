/*
 * WebView subclass that only forwards its two constructors to WebView, the second one letting
 * layouts inflate it.
 */
package com.ralrazo.iospro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 新闻详情页的WebView (fragment_news).
 */
public class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
