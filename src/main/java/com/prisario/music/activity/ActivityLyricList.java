/*
 * Lists lyric files for one track and lets the user pick one. launch passes the track as an intent
 * extra; initView builds the toolbar, list, search field and filter spinner, then calls loadData,
 * which reads lyric files on a background task and hands them to the adapter on the UI thread. The
 * adapter keeps the last loaded list plus a filtered copy; both a new load and each search-text
 * change run filter, which also updates the empty view and the index bar. Tapping a row saves that
 * file's path as the track's lyric and ends the activity; a long press opens an operation dialog
 * for the file.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import app.dialog2.LyricOperationDialog;
import app.theme.ThemeViewTagApplier;
import app.ui.EmptyViewModel;

import dialog.DialogHelper;
import image.AlbumArtLoader;
import artwork.ArtworkDefaults;
import progress.ProgressDialogs;
import skin.SkinTheme;
import app.theme.ThemeManager;
import lyric.LyricLoader;
import text.TextLayoutUtils;
import util.DensityUtil;
import util.DimenUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.IntParser;
import util.KeyboardUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;
import data.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class ActivityLyricList extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {
    private LyricAdapter adapter;
    private EmptyViewModel emptyLayout;
    private MusicRecyclerView recyclerView;
    private Music music;
    private CustomSpinner filterSpinner;
    private EditText searchEdit;
    private ImageView searchCloseButton;
    private IndexBarHelper indexBarHelper;

    /**
     * Special tracks are rejected with a toast before any intent is built, so the activity only
     * receives a track that MusicUtil.isSpecialMusic does not flag.
     */
    public static void launch(Context context, Music music) {
        if (MusicUtil.isSpecialMusic(music)) {
            ToastUtil.show(context, R.string.music_unsupported);
            return;
        }
        Intent intent = new Intent(context, ActivityLyricList.class);
        intent.putExtra("KEY_MUSIC", music);
        DimenUtil.startActivity(context, intent);
    }

    private void hideWaiting() {
        DialogHelper.dismiss();
    }

    private void showWaiting() {
        ProgressDialogs.show(this, getString(R.string.common_waiting));
    }

    @Override
    protected boolean initData(Bundle bundle) {
        if (getIntent() != null) {
            this.music = (Music) getIntent().getParcelableExtra("KEY_MUSIC");
        }
        // A missing track short-circuits to true without running the base class setup; when a
        // track is present, the base result decides.
        return music == null || super.initData(bundle);
    }

    @Override
    public void loadData() {
        // The spinner position is read on the UI thread before the task starts: position 0 loads
        // only the lyrics matched to this track, and any other position loads everything
        // getAllLyrics returns.
        int index = filterSpinner.getSelection();
        showWaiting();
        Context context = getApplicationContext();
        BackgroundTask.execute(new Runnable() {
            public void run() {
                final List<LyricFile> lyrics = (index == 0 ?
                        TextLayoutUtils.getMusicLyrics(music) :
                        TextLayoutUtils.getAllLyrics(context));
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A result that arrives after the activity was destroyed is dropped, so
                        // neither the progress dialog nor the adapter is touched after teardown.
                        if (!isDestroyed()) {
                            hideWaiting();
                            adapter.setLyrics(lyrics);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty input becomes "" and other input is lower-cased, matching filter, which compares
        // against lower-cased names; "" keeps every named file because contains("") is true.
        // Example: typing "Love" filters with "love", keeps "My Love.lrc" and shows the close
        // button.
        String str = "";
        if (!IntParser.isEmpty(s)) {
            str = s.toString().toLowerCase();
        }
        searchCloseButton.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        adapter.filter(str);
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        if ("editTextBackground".equals(obj)) {
            // The "editTextBackground" tag gets an 8dp rounded background whose colour depends on
            // whether the skin is customizable; returning true marks the tag as handled so the
            // base class skips it.
            ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 8.0F), skinTheme.isCustomizable() ? 335544320 : 352321535));
            return true;
        } else if ("editText".equals(obj)) {
            EditTextUtil.applyColors((EditText) view, skinTheme.getTextColor(), skinTheme.getKey());
            return true;
        } else {
            return super.applyTheme(skinTheme, obj, view);
        }
    }

    public void updateLyricPath(String oldPath, String newPath) {
        // The track's lyric path is switched only when it equals oldPath; in every case the list
        // is then reloaded so the changed file shows up.
        if (music.getLyricPath() != null && music.getLyricPath().equals(oldPath)) {
            music.setLyricPath(newPath);
        }
        loadData();
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        ThemeManager.getInstance().applyTag(recyclerView, ThemeViewTagApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.google.android.material.R.id.search_close_btn) {
            // Clearing the text fires afterTextChanged, which resets the filter to "" and hides
            // the close button.
            searchEdit.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        indexBarHelper.release();
        hideWaiting();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Every spinner choice reloads from scratch because the two choices read different
        // sources; the current search text survives because setLyrics re-applies it.
        loadData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Hiding the keyboard on focus loss keeps it from staying open over dialogs or the
            // next screen.
            KeyboardUtil.hideKeyboard(searchEdit, this);
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.lyrics_selection);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_lyric_list);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The handler ignores which item was clicked, so any menu item opens the lyric
                // browser for this track.
                ActivityLrcBrowser.start(ActivityLyricList.this, music);
                return true;

            }
        });

        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created here and emptyLayout and indexBarHelper are assigned before
        // loadData runs, because filter uses all three once results arrive.
        this.adapter = new LyricAdapter(getLayoutInflater());
        this.recyclerView.setAdapter(this.adapter);
        this.emptyLayout = new EmptyViewModel(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        this.emptyLayout.setEmptyText(getString(R.string.no_lrc_1));

        this.searchEdit = (EditText) view.findViewById(R.id.search_edit_text);
        this.searchEdit.addTextChangedListener(this);
        this.searchCloseButton = (ImageView) view.findViewById(com.google.android.material.R.id.search_close_btn);
        this.searchCloseButton.setOnClickListener(this);
        this.filterSpinner = (CustomSpinner) view.findViewById(R.id.main_info_spinner);
        this.filterSpinner.setEntriesResourceId(R.array.search_lyric_array);
        this.filterSpinner.setOnItemClickListener(this);
        RecyclerIndexBar indexBar = (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index);
        indexBarHelper = new IndexBarHelper(recyclerView, indexBar);
        // The first load comes last because loadData reads filterSpinner, which must already be
        // assigned.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    /**
     * Holds the last loaded list and the filtered subset that backs the rows; the theme is read
     * once at construction and supplies the highlight colour.
     */
    private class LyricAdapter extends RecyclerView.Adapter {
        private String filterText = "";
        private LayoutInflater inflater;
        private List<LyricFile> lyrics;
        private final List<LyricFile> filteredLyrics;
        private SkinTheme theme;

        public LyricAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
            this.filteredLyrics = new ArrayList<>();
            theme = ThemeManager.getInstance().getCurrentTheme();
        }

        public void bindItem(LyricViewHolder lyricViewHolder, int position) {
            ThemeManager.getInstance().registerView(lyricViewHolder.itemView);
            LyricFile lyricFile = (LyricFile) this.filteredLyrics.get(position);
            // Every row gets the same default artwork rather than art tied to the lyric file.
            AlbumArtLoader.load(lyricViewHolder.albumImage, ArtworkDefaults.forSetId(-1));
            // The part of the name matching the search text is highlighted, and the file's parent
            // is shown in the artist slot.
            lyricViewHolder.titleView.setText(MusicUtil.highlightMatch(lyricFile.getName(), this.filterText, theme.getKey()));
            lyricViewHolder.artistView.setText(lyricFile.getParent());
            // The holder keeps the bound file so its click handlers act on the row's current item
            // after the view is recycled.
            lyricViewHolder.lyric = lyricFile;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new LyricViewHolder(inflater.inflate(R.layout.activity_lyric_list_item, viewGroup, false));
        }

        public void setLyrics(List<LyricFile> lyricFiles) {
            this.lyrics = lyricFiles;
            // Re-running the current filter means a reload keeps whatever the user has typed.
            this.filter(this.filterText);
        }

        public void filter(String filter) {
            this.filterText = filter;
            // Rebuilds the subset from scratch: files with a null name are always excluded, and a
            // null list (before the first load) gives an empty result and the empty view. Example:
            // names "A.lrc", "b.lrc" and null with filter "a" keep only "A.lrc", so the count is 1
            // and the empty view hides.
            this.filteredLyrics.clear();
            if (this.lyrics != null) {
                for (LyricFile lyricFile : this.lyrics) {
                    if (lyricFile.getName() != null && lyricFile.getName().toLowerCase().contains(filter)) {
                        this.filteredLyrics.add(lyricFile);
                    }
                }
            }
            this.notifyDataSetChanged();
            if (getItemCount() == 0) {
                emptyLayout.showEmpty();
            } else {
                emptyLayout.hide();
            }
            // The index bar gets the same filtered list so its sections match the visible rows.
            indexBarHelper.update(filteredLyrics);
        }

        public int getItemCount() {
            if (this.filteredLyrics != null) {
                return this.filteredLyrics.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((LyricViewHolder) holder, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    private class LyricViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        ImageView albumImage;
        TextView artistView;
        LyricFile lyric;
        TextView titleView;

        public LyricViewHolder(View view) {
            super(view);
            this.albumImage = (ImageView) view.findViewById(R.id.music_item_album);
            this.titleView = (TextView) view.findViewById(R.id.music_item_title);
            this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The activity is ended first and then the chosen file's path is saved as this track's
            // lyric through LyricLoader.
            AndroidUtil.end(ActivityLyricList.this);
            LyricLoader.saveLyric(music, lyric.getPath());
        }

        @Override
        public boolean onLongClick(View v) {
            LyricOperationDialog.newInstance(lyric).show(getSupportFragmentManager(), null);
            // Returning true consumes the long press so the row's click handler does not also
            // fire.
            return true;
        }
    }
}
