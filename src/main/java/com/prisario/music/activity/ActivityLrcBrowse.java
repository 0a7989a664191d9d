/*
 * Lets the user browse folders for a lyric file and bind it to the song passed in the intent.
 * LrcBrowserModel holds the current directory and its listing, and refreshList copies both into
 * the path label and the adapter after every move. Entering a folder saves the parent list's
 * scroll position in scrollStates keyed by depth; onBackPressed restores and removes it after the
 * model steps back. Choosing a file calls LrcManager.bindLyric and finishes every registered
 * ActivityLrcBrowse and ActivityLyricList, while long-pressing a file opens LyricOptionsDialog.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.browser.LrcBrowserModel;
import com.prisario.music.activity.base.ActivityListener;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import app.audio.controller.AudioController;
import app.theme.ThemeManager;
import com.prisario.music.view.CustomToolbarLayout;
import com.prisario.music.view.recycle.BaseRecyclerAdapter;
import com.prisario.music.view.recycle.MusicRecyclerView;
import util.AppConfig;
import util.StatusBarUtil;

import media.music.app.dialog.LyricOptionsDialog;
import media.music.app.data.lyric.LrcManager;

import java.util.List;

public class ActivityLrcBrowse extends BaseActivity {
    private LrcBrowserModel browser;
    private TextView dirText;
    private MusicRecyclerView recyclerView;
    private LyricAdapter adapter;
    private LinearLayoutManager layoutManager;

    private Music music;

    /**
     * The song travels as a Parcelable extra under "KEY_MUSIC", which initData reads.
     */
    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityLrcBrowse.class);
        intent.putExtra("KEY_MUSIC", music);
        context.startActivity(intent);
    }

    /**
     * Must follow every change of the model's current directory; it shows the new path and
     * replaces the whole adapter list.
     */
    private void refreshList() {
        dirText.setText(browser.getCurrentFile().getPath());
        adapter.setLyrics(browser.getFiles());
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(root.findViewById(R.id.status_bar_space));
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar(this, getString(R.string.file_choose));
        browser = new LrcBrowserModel(getApplicationContext());
        dirText = findViewById(R.id.lrc_browser_dir);
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LyricAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        // The browser, label and adapter are all created first because refreshList uses each of
        // them.
        refreshList();
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // With no song in the intent this returns true without calling the base implementation;
        // otherwise the base decides.
        if (getIntent() != null) {
            music = getIntent().getParcelableExtra("KEY_MUSIC");
        }
        if (music == null) {
            return true;
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_browser;
    }

    @Override
    public void onBackPressed() {
        // back returns true when the model moved to a parent directory; false falls through to the
        // default back handling.
        if (browser.back(browser.getCurrentFile())) {
            refreshList();
            int depth = browser.getCurrentFile().getDepth();
            if (AppConfig.DEBUG) {
                Log.e("ActivityBrowser", "back depth : " + depth);
            }
            // The state saved when a child folder of this depth was entered is read and deleted,
            // so a later visit starts fresh. Example: opening a folder of depth 3 stored key 2,
            // and backing out to the depth-2 directory restores and removes key 2.
            ScrollState state = scrollStates.get(depth, null);
            scrollStates.delete(depth);
            // With nothing saved for this depth, the list stays where refreshList put it.
            if (state != null)
                layoutManager.scrollToPositionWithOffset(state.position, state.offset);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * position is the adapter index of the first visible row, and offset is that row's top edge in
     * pixels within the RecyclerView.
     */
    private static final class ScrollState {
        int position;
        int offset;
    }

    /**
     * Keyed by directory depth, so it holds at most one saved position per depth.
     */
    private SparseArray<ScrollState> scrollStates = new SparseArray<>();

    /**
     * Moves to the parent without reading or clearing scrollStates, unlike onBackPressed.
     */
    public void navigateUp() {
        browser.moveUp();
        refreshList();
    }

    private class LyricAdapter extends BaseRecyclerAdapter {
        private LayoutInflater inflater;
        private List<LyricFile> lyrics;

        LyricAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public LyricHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new LyricHolder(inflater.inflate(R.layout.item_activity_lrc_browser, parent, false));
        }

        @Override
        public void onBindItemHolder(BaseHolder holder, int position) {
            ThemeManager.getInstance().registerView(holder.itemView);
            ((LyricHolder) holder).bind(lyrics.get(position));
        }

        /**
         * Replaces the list reference and redraws every row; a null list shows zero items through
         * getDataCount.
         */
        public void setLyrics(List<LyricFile> lyrics) {
            this.lyrics = lyrics;
            notifyDataSetChanged();
        }

        @Override
        public int getDataCount() {
            return lyrics != null ? lyrics.size() : 0;
        }
    }

    private class LyricHolder extends BaseRecyclerAdapter.BaseHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView titleText;
        LyricFile lyric;

        LyricHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.lrc_browser_item_image);
            titleText = v.findViewById(R.id.lrc_browser_item_title);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        public void bind(LyricFile lyric) {
            this.lyric = lyric;
            titleText.setText(lyric.getName());
            icon.setImageResource(lyric.isDirectory() ? R.drawable.vector_icon_folder : R.drawable.vector_default_lrc);
        }

        @Override
        public void onClick(View v) {
            if (lyric.isDirectory()) {
                if (browser.enter(lyric)) {
                    if (AppConfig.DEBUG) {
                        Log.e("ActivityBrowser", "forward depth : " + lyric.getDepth());
                    }
                    // remember the scroll position of the parent level
                    ScrollState state = new ScrollState();
                    // Captured after enter succeeds but before refreshList, so the layout still
                    // shows the parent listing.
                    state.position = layoutManager.findFirstVisibleItemPosition();
                    View child = recyclerView.getChildAt(0);
                    state.offset = child != null ? child.getTop() : 0;

                    // Stored under depth minus one, the depth of the directory being left, which
                    // is the key onBackPressed reads once back returns to it.
                    scrollStates.put(lyric.getDepth() - 1, state);
                    refreshList();
                }
            } else {
                // A file binds its path to the song, then every listener that is a lyric browser
                // or lyric list is finished, closing this screen and any open lyric list screen.
                LrcManager.bindLyric(music, lyric.getPath());
                List<ActivityListener> listeners = AudioController.getInstance().getListeners();
                for (ActivityListener l : listeners) {
                    if (l instanceof ActivityLrcBrowse) {
                        ((ActivityLrcBrowse) l).finish();
                    } else if (l instanceof ActivityLyricList) {
                        ((ActivityLyricList) l).finish();
                    }

                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Only files get the options dialog and consume the long press; folders return false
            // so the long press is not consumed.
            if (!lyric.isDirectory()) {
                LyricOptionsDialog.newInstance(lyric).show(getSupportFragmentManager(), null);
                return true;
            }
            return false;
        }
    }
}
