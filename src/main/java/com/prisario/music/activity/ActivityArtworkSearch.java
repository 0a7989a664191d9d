/*
 * Shows a web image search for a keyword passed in by the caller, lets the user long-press a
 * result to open a download dialog, and can hand a bitmap to a square crop screen. The keyword
 * arrives as an intent extra from start, is read in initData, and is URL-encoded into the page
 * that initView loads. The embedded web view's history drives both the back key and the toolbar
 * back item, which is visible only while there is an earlier page. A floating toast and a
 * dismissible tip overlay share the layout: the long-press path hides the tip, and
 * showArtworkToast reschedules one shared hide task.
 */
package com.prisario.music.activity;

import app.color.BitmapSaver;
import app.dialog2.ArtworkDownloadDialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.crop.CropHelper;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import java.io.File;

import web.WebLongClickListener;
import skin.SkinTheme;
import app.theme.ThemeManager;
import cover.CoverUri;
import executor.ThreadPool;
import util.ViewUtil;

import util.DensityUtil;
import util.DrawableUtil;
import util.PathUtil;
import util.PermissionUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

public class ActivityArtworkSearch extends BaseActivity {
    private String keyword;
    private SimpleWebView webView;
    private View artworkToast;
    private View albumTipLayout;
    private MenuItem backMenuItem;

    private void hideAlbumTip() {
        if (albumTipLayout.getVisibility() == View.VISIBLE) albumTipLayout.setVisibility(View.GONE);
    }

    /**
     * Started for a result under the caller's requestCode; the keyword travels under the same
     * extra key that initData reads back.
     */
    public static void start(Activity context, String keyword, int requestCode) {
        Intent intent = new Intent(context, ActivityArtworkSearch.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("KEY_SEARCH_KEYWORD");
        // With no keyword the method returns true at once and the superclass step is skipped;
        // otherwise the result comes from the superclass.
        if (keyword == null) return true;
        return super.initData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    @Override
    protected boolean isCheckable(SkinTheme skinTheme) {
        return true;
    }

    @Override
    protected boolean isSelectedForTheme(SkinTheme skinTheme) {
        return skinTheme.isCustomizable();
    }

    @Override
    protected int getTransitionStyle(SkinTheme skinTheme) {
        return -1;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation resources closes the screen with no window animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        // Each branch that styles a view itself falls through to the final return true; only
        // unmatched tags and the title background case can defer to the superclass.
        if ("simpleWebProgressBar".equals(tag)) {
            Drawable drawable = DrawableUtil.createProgressDrawable(436207616, -1140723, 16);
            ((ProgressBar) view).setProgressDrawable(drawable);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (p != null) {
                // Both side margins become 20dp in pixels, e.g. 60px at a density of 3.
                p.leftMargin = p.rightMargin = DensityUtil.dp2px(this, 20);
                view.setLayoutParams(p);
            }
        } else if ("simpleWebView".equals(tag) || "simpleWebViewContainer".equals(tag) || "simpleWebErrorContainer".equals(tag)) {
            view.setBackgroundColor(Color.TRANSPARENT);
        } else if ("artworkToast".equals(tag)) {
            view.setBackground(DrawableUtil.createRoundDrawable(1000f, -1140723));
        } else if ("artworkTipView".equals(tag)) {
            view.setBackground(DrawableUtil.createRoundDrawable(DensityUtil.dp2px(this, 12), -1140723));
        } else if ("titleBackgroundColor".equals(tag)) {
            // For a dark theme that isn't customizable the title background is reported as handled
            // without styling, so the superclass default is not applied there.
            if (!skinTheme.isCustomizable() && !skinTheme.isLight()) return true;
            return super.applyTheme(skinTheme, tag, view);
        } else {
            return super.applyTheme(skinTheme, tag, view);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and leaves the screen only once no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the superclass teardown, and only if initView assigned
        // it.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Saving runs on the pool thread so the disk write stays off the UI thread, then the crop
     * screen is started back on the UI thread. The cache name carries the current milliseconds so
     * repeated crops write separate files. Output is square and capped at screen width on both
     * sides, e.g. a 1080x2340 screen gives a 1080x1080 limit with a 2340 max height option, and is
     * reported to this activity under request code 12.
     */
    public void cropArtwork(Bitmap bitmap) {
        ThreadPool.getExecutor().execute(() -> {
            String cachePath = PathUtil.getBasePath() + "cache/" + "Artwork_" + System.currentTimeMillis();
            BitmapSaver.saveBitmap(bitmap, cachePath);
            runOnUiThread(() -> {
                int maxSize = ScreenUtil.getScreenWidth(this);
                CropHelper.Options options = new CropHelper.Options();
                options.setMaxHeight(ScreenUtil.getScreenHeight(this));
                CropHelper
                        .of(Uri.fromFile(new File(cachePath)), Uri.fromFile(CoverUri.getCropFile()))
                        .withAspectRatio(1, 1)
                        .withMaxSize(maxSize, maxSize)
                        .withOptions(options)
                        .start(ActivityArtworkSearch.this, 12);
            });
        });
    }

    private final Runnable hideToastRunnable = () -> artworkToast.setVisibility(View.GONE);

    public void showArtworkToast() {
        artworkToast.setVisibility(View.VISIBLE);
        // Clearing the pending hide first restarts the two-second timer, so calls at 0s and 1.5s
        // keep the toast up until 3.5s.
        artworkToast.removeCallbacks(hideToastRunnable);
        artworkToast.postDelayed(hideToastRunnable, 2_000);
    }

    /**
     * Runs on a long-press inside the page with the pressed item's url; without permission the
     * press is ignored, otherwise the tip is dismissed before the download dialog appears.
     */
    private final WebLongClickListener.Callback longClickListener = url -> {
        if (PermissionUtil.isAllowed()) {
            hideAlbumTip();
            ArtworkDownloadDialog.newInstance(url).show(getSupportFragmentManager(), null);
        }
    };

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_artwork_close);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.inflateMenu(R.menu.menu_activity_artwork_search);
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            // The back item only navigates when history exists; returning false leaves the click
            // unconsumed.
            if (id == R.id.menu_artwork_back && webView.canGoBack()) {
                webView.goBack();
            }
            return false;
        });
        backMenuItem = toolbar.getMenu().findItem(R.id.menu_artwork_back);
        // The current theme's key value is used as the tint colour for the back icon.
        int themeColor = ThemeManager.getInstance().getCurrentTheme().getKey();
        MenuItemCompat.setIconTintList(backMenuItem, ColorStateList.valueOf(themeColor));
        artworkToast = rootView.findViewById(R.id.artwork_toast);
        artworkToast.setVisibility(View.GONE);
        albumTipLayout = rootView.findViewById(R.id.album_tip_layout);
        rootView.findViewById(R.id.album_tip_button).setOnClickListener(view -> hideAlbumTip());
        webView = rootView.findViewById(R.id.album_web_view);
        ViewUtil.setClipRadius(webView, DensityUtil.dp2px(this, 16));
        // Every history change shows the back item exactly when the page can go back and hides it
        // otherwise.
        webView.setOnStackChangedListener((canGoBack, canGoForward) -> {
            if (backMenuItem != null) backMenuItem.setVisible(canGoBack);
        });
        // Uri.encode escapes the keyword for the query string, e.g. "a b" becomes "a%20b", so
        // spaces and symbols don't break the Google image search request.
        webView.loadUrl(String.format("https://www.google.com/search?&source=lnms&tbm=isch&q=%s", Uri.encode(keyword)));
        webView.setOnWebLongClickListener(new WebLongClickListener(webView.getWebView(), longClickListener));
    }
}
