/*
 * A FrameLayout holding an inner container with a WebView and an error text, plus a 3dp horizontal
 * progress bar on top. The chrome client moves the bar and hides it at 100. The view client shows
 * the bar when a page starts, shows the error text only for main-frame failures and reports
 * back/forward history to a listener. Tapping the error text hides it and reloads. The owner
 * forwards pause, resume and destroy to the web view.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import stack.StackChangedListener;
import web.WebLongClickListener;

/**
 * A web view with a loading bar and an error view (tap to reload). Its parts carry the tags
 * simpleWebViewContainer, simpleWebView, simpleWebProgressBar and simpleWebErrorContainer for theming.
 */
public class SimpleWebView extends FrameLayout {

    private final WebView webView;
    private final ProgressBar progressBar;
    private final TextView errorView;
    private StackChangedListener stackChangedListener;

    public SimpleWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner container stacks the web view and the error text. The progress bar sits
        // outside it, in this frame.
        FrameLayout container = new FrameLayout(context);
        container.setTag("simpleWebViewContainer");
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        webView = new WebView(context);
        webView.setTag("simpleWebView");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hidden once progress reaches 100 and shown below that, so it appears again on
                // later loads.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        container.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorView = new TextView(context);
        errorView.setTag("simpleWebErrorContainer");
        errorView.setGravity(Gravity.CENTER);
        errorView.setText(R.string.album_load_failed);
        errorView.setVisibility(View.GONE);
        // Tapping the error text hides it before reloading, so it only comes back if the reload
        // also fails.
        errorView.setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            webView.reload();
        });
        // Added after the web view, so it lies on top of it when visible.
        container.addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The chrome client above refers to this field, but it only runs once a page loads, after
        // the constructor has set it.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setTag("simpleWebProgressBar");
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        // A height of 3dp in pixels: at density 2.75 that is (int) 8.25 = 8px, pinned to the top
        // edge.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), Gravity.TOP));
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        // Hides any earlier error before a new load.
        errorView.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    /** Stops loading and frees the web view; call when the screen is destroyed. */
    public void destroy() {
        // Loading stops and the views are detached before the web view is destroyed. After this
        // the view cannot be used.
        webView.stopLoading();
        removeAllViews();
        webView.destroy();
    }

    public void setOnStackChangedListener(StackChangedListener listener) {
        this.stackChangedListener = listener;
    }

    public void setOnWebLongClickListener(WebLongClickListener listener) {
        // Long clicks go straight to the WebView's own listener.
        webView.setOnLongClickListener(listener);
    }

    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // The listener is optional. It receives whether the web view can go back and forward
            // at this point.
            if (stackChangedListener != null) {
                stackChangedListener.onStackChanged(view.canGoBack(), view.canGoForward());
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of images, scripts and other subresources are ignored; only a failed page
            // shows the error text.
            if (request.isForMainFrame()) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
