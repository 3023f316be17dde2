package com.oh.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Stack;

/** A web view that keeps the pages it opened in its own history, so that the screen can step back through them. */
public class OhWebView extends FrameLayout {
    public final WebView webView;
    public final Stack<String> history = new Stack<>();

    public OhWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public OhWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                loadUrl(request.getUrl().toString());
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens a page and puts it on the history. */
    public void loadUrl(String url) {
        history.push(url);
        webView.loadUrl(url);
    }

    /** Hands the text to the web view as it is: a javascript: URL runs in the page, an address loads, out of the history. */
    public void runJavascript(String script) {
        webView.loadUrl(script);
    }

    public void stopLoading() {
        webView.stopLoading();
    }
}
