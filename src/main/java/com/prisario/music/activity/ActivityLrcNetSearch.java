/*
 * Shows a web search for a track's lyrics in an embedded web view and handles lyric text taken
 * from the clipboard. start() packs the track and keyword into the intent, and initData() resolves
 * the keyword. initView() builds the toolbar, starts a clipboard watcher and loads the search
 * page. Each clipboard change reported to onTextChanged() may open a save dialog, and
 * searchLyric() hands text to LrcSearchTask on the thread pool, which writes the lyric file and
 * finishes this screen. The web view's page history comes before closing on the system back key,
 * and the toolbar back item also steps through it.
 */
package com.prisario.music.activity;

import app.color.ToolbarUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.lb.library.web.SimpleWebView;


import app.dialog2.LrcNetSaveDialog;

import app.clipboard.ClipboardWatcher;

import util.ViewUtil;
import util.PermissionUtil;
import util.DimenUtil;
import util.DensityUtil;
import util.ToastUtil;
import util.DrawableUtil;
import util.StatusBarUtil;

import v5.ListItemSize;

import executor.ThreadPool;

import skin.SkinTheme;
import app.theme.ThemeManager;

public class ActivityLrcNetSearch extends BaseActivity implements ClipboardWatcher.ClipboardListener {

    /**
     * Special tracks are rejected with a toast and no screen is opened. The intent never carries
     * KEY_RESULT, so resultRequested stays false for screens opened through this method.
     */
    public static void start(Context context, Music music, String keyword) {
        if (MusicUtil.isSpecialMusic(music)) {
            ToastUtil.show(context, R.string.music_unsupported);
            return;
        }
        Intent intent = new Intent(context, ActivityLrcNetSearch.class);
        intent.putExtra("KEY_MUSIC", music);
        intent.putExtra("KEY_MUSIC_NAME", keyword);
        DimenUtil.startActivityWithAnim(context, intent);
    }

    private String musicName;
    Music music;
    /**
     * Read from the KEY_RESULT extra; when true, a successful save in LrcSearchTask also sets
     * RESULT_OK before finishing.
     */
    boolean resultRequested;
    private SimpleWebView webView;
    private MenuItem backMenuItem;
    private View tipLayout;
    private ClipboardWatcher lyricHelper;

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // getIntent() is checked for null so the fallback below still runs with musicName unset.
        if (getIntent() != null) {
            musicName = getIntent().getStringExtra("KEY_MUSIC_NAME");
            music = getIntent().getParcelableExtra("KEY_MUSIC");
            resultRequested = getIntent().getBooleanExtra("KEY_RESULT", false);
        }
        // Falls back when the keyword extra is null or empty: a track titled "Beat It" gives
        // musicName "Beat It", and with no track either it becomes "unknown".
        if (TextUtils.isEmpty(musicName)) {
            if (music != null) {
                musicName = music.getTitle();
            } else {
                musicName = "unknown";
            }
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_net_search;
    }

    @Override
    protected int getTransitionStyle(SkinTheme skinTheme) {
        return -1;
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
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition for this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object o, View view) {
        // Returning true marks a tag as handled, so the base theming is skipped for that view;
        // other tags fall through to super.
        if ("simpleWebProgressBar".equals(o)) {
            Drawable drawable = DrawableUtil.createProgressDrawable(0x1a000000, 0xffee980d, 16);
            ((ProgressBar) view).setProgressDrawable(drawable);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (params != null) {
                // Insets the progress bar 20dp from each side; skipped when the view has no margin
                // params.
                params.leftMargin = params.rightMargin = DensityUtil.dp2px(this, 20.0F);
                view.setLayoutParams(params);
            }
            return true;
        }
        if ("simpleWebView".equals(o) || "simpleWebViewContainer".equals(o) || "simpleWebErrorContainer".equals(o)) {
            // Color 0 is fully transparent, so whatever lies behind the page shows through.
            view.setBackgroundColor(0);
            return true;
        }
        if ("lyricTipView".equals(o)) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(this, 12.0F), 0xffee980d));
            return true;
        }
        // For a theme that is neither customizable nor dark, this tag is claimed without any
        // change, so the base handling is skipped and the view keeps the background it already
        // has.
        if ("titleBackgroundColor".equals(o) && !skinTheme.isCustomizable() && !skinTheme.isDarkMode()) {
            return true;
        }
        return super.applyTheme(skinTheme, o, view);
    }


    @Override
    public void onTextChanged(String content) {
        // Called by the clipboard watcher with the new text; the save dialog appears only when
        // PermissionUtil.isAllowed() passes, otherwise the text is ignored.
        if (PermissionUtil.isAllowed()) {
            LrcNetSaveDialog.newInstance(content).show(getSupportFragmentManager(), null);
        }
    }

    public void searchLyric(final String content) {
        // Writing happens off the UI thread; LrcSearchTask reports back on the UI thread and
        // finishes this activity on success.
        ThreadPool.getExecutor().execute(new LrcSearchTask(this, content));
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first, so leaving takes a back press on the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops clipboard callbacks so no save dialog opens after destruction, then releases the
        // web view.
        if (lyricHelper != null)
            lyricHelper.stopListening();
        if (webView != null)
            webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the lifecycle to the web view so the page pauses and resumes with the screen.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.search_lyrics);
        toolbar.setNavigationIcon(R.drawable.vector_lyric_net_close);
        // The navigation icon closes the screen directly, unlike the system back key, which walks
        // the page history first.
        toolbar.setNavigationOnClickListener(v -> finish());
        ToolbarUtils.autoSizeTitle(toolbar);
        toolbar.inflateMenu(R.menu.menu_activity_lyric_net_search);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_lyric_back) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
                // Returning false reports the click as unhandled; the back step has already run.
                return false;
            }
        });

        backMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_back);
        int color = ThemeManager.getInstance().getCurrentTheme().getKey();
        // The back item is tinted with the current theme's key color.
        MenuItemCompat.setIconTintList(backMenuItem, ColorStateList.valueOf(color));

        lyricHelper = new ClipboardWatcher(this);
        lyricHelper.setListener(this);
        // Listening starts here and stops in onDestroy(), so clipboard changes are watched for the
        // life of the screen.
        lyricHelper.startListening();

        webView = rootView.findViewById(R.id.lrc_web_view);
        ViewUtil.setClipRadius(webView, DensityUtil.dp2px(this, 16.0F));
        webView.setOnStackChangedListener(new stack.StackChangedListener() {
            @Override
            public void onStackChanged(boolean canGoBack, boolean canGoForward) {
                if (backMenuItem != null) {
                    // The back item is shown only while the page history has an earlier entry.
                    backMenuItem.setVisible(canGoBack);
                }
            }
        });
        // With a track, the keyword is combined with its artist by
        // ListItemSize.buildSearchKeyword(); without one, the bare name is used.
        String word = music != null ? ListItemSize.buildSearchKeyword(musicName, music.getArtist()) : musicName;
        // Only the keyword is percent-encoded: with no track and musicName "Beat It" the query
        // becomes "lyrics Beat%20It".
        String url = "https://www.google.com/search?q=lyrics " + Uri.encode(word);
        webView.loadUrl(url);

        tipLayout = rootView.findViewById(R.id.lrc_tip_layout);
        // The OK button hides the tip layout; nothing here shows it again.
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> tipLayout.setVisibility(View.GONE));
    }
}
