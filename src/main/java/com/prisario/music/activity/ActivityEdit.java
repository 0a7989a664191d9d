/*
 * Shows a searchable, selectable list of songs from a MusicSet for batch actions. The song list
 * comes either from the audio controller's current queue (set id -9), from a one-shot list handed
 * over through BundleUtil, or from MusicDatabase for the set. onDataLoaded hands each loaded list
 * to the adapter, scrolls once to the focused song, and refreshes the empty view and index bar.
 * Typing in the search box filters the adapter, the toolbar title tracks the selection count, and
 * MusicEditMenu acts on getSelectedItems. A MediaChangedEvent triggers a reload.
 */
package com.prisario.music.activity;

import dialog.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.MusicEditAdapter;
import com.prisario.music.adapter.OnItemSelectListener;
import com.prisario.music.entity.DuplicateMusic;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import data.MusicDatabase;

import event.MediaChangedEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import v5.ListItemSize;

import app.audio.controller.AudioController;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.theme.ThemeViewTagApplier;

import app.ui.EmptyViewModel;
import app.ui.MusicEditMenu;

import util.BundleUtil;
import util.CollectionUtils;
import util.ColorUtil;
import app.color.ColorUtils;
import util.DensityUtil;
import util.DrawableUtil;
import util.EditTextUtil;
import util.IntParser;
import util.StatusBarUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ActivityEdit extends BaseActivity implements OnItemSelectListener, TextWatcher {
    private MusicSet musicSet;
    private MusicEditAdapter adapter;
    private MusicRecyclerView recyclerView;
    private IndexBarHelper indexBarHelper;
    private Toolbar toolbar;
    private ImageView selectAllCheck;
    /**
     * Holds a list passed in by startWithList, used only for the first load. onDataLoaded clears
     * it so later reloads read the whole set from the database.
     */
    private List editList;
    private Music focusMusic;
    private boolean firstLoad = true;
    private EditText searchEdit;
    private ImageView searchClear;
    private EmptyViewModel emptyViewHelper;
    private int topOffset;

    public static void start(Context context, MusicSet musicSet, Music focusMusic, int topOffset) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra("set", musicSet);
        intent.putExtra("music", focusMusic);
        intent.putExtra("topOffset", topOffset);
        context.startActivity(intent);
    }

    /**
     * The list travels through BundleUtil under "EditMusicList" instead of the Intent, and
     * initView reads it back under the same key.
     */
    public static void startWithList(Context context, MusicSet musicSet, List list, Music focusMusic, int topOffset) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra("set", musicSet);
        intent.putExtra("music", focusMusic);
        intent.putExtra("topOffset", topOffset);
        BundleUtil.put("EditMusicList", list);
        context.startActivity(intent);
    }

    @Override
    public void loadData() {
        // For set id -9, the queue copy is wrapped in DuplicateMusic and delivered synchronously
        // to onDataLoaded with no background task.
        if (musicSet.getId() == -9) {
            List<Music> queue = AudioController.getInstance().getQueueCopy(true);
            List<DuplicateMusic> list = new ArrayList<>(queue.size());
            for (Music music : queue) {
                list.add(new DuplicateMusic(music));
            }
            onDataLoaded(null, list);
        } else {
            executeTask(null);
        }
    }

    @Override
    protected Object loadInBackground(Object input) {
        // The list is copied first, so the database call works on its own list rather than the
        // shared field.
        if (editList != null) {
            List list = new ArrayList<>(editList);
            return MusicDatabase.getInstance().loadMusicList(list);
        }
        return MusicDatabase.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void onDataLoaded(Object output, Object result) {
        if (editList != null) {
            editList = null;
        }
        List list = (List) result;
        // An empty result closes the activity, for example after every song in the set has been
        // deleted.
        if (CollectionUtils.isEmpty(list)) {
            finish();
            return;
        }
        adapter.setSourceList(list);
        onItemSelected(adapter.getSelectedMusic().size());
        // Scrolling to the focused song happens only on the first load, so reloads after media
        // changes keep the user's position. Index 0 is already at the top and -1 means not found,
        // so both are skipped.
        if (firstLoad) {
            firstLoad = false;
            if (focusMusic != null) {
                int index = list.indexOf(focusMusic);
                if (index > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(index, topOffset);
                        // After the offset scroll, a plain scrollToPosition is posted to run later
                        // on the UI thread to bring the item into view.
                        recyclerView.post(() -> layoutManager.scrollToPosition(index));
                    }
                }
            }
        }
        if (adapter.getItemCount() == 0) {
            emptyViewHelper.showEmpty();
        } else {
            emptyViewHelper.hide();
        }
        indexBarHelper.update(musicSet, adapter.getVisibleList());
    }

    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        if (obj instanceof MediaChangedEvent) {
            loadData();
        }
    }

    @Override
    protected int getTransitionStyle(SkinTheme theme) {
        return ListItemSize.getStyle(this, theme);
    }

    @Override
    protected boolean isCheckable(SkinTheme theme) {
        // The ListItemSize style value is read as a color. Its alpha is compared with 255 * 0.8 =
        // 204: a color with alpha 0x80 (128) falls back to the theme's customizable flag, while an
        // opaque color decides by its lightness.
        int color = getTransitionStyle(theme);
        if (Color.alpha(color) < 255 * 0.8f) {
            return theme.isCustomizable();
        } else {
            return ColorUtils.isLight(color);
        }
    }

    @Override
    public void onItemSelected(int select) {
        selectAllCheck.setSelected(adapter.isAllSelected());
        // The singular string is used only for exactly one; zero and larger counts use the plural
        // form.
        if (select == 1) {
            toolbar.setTitle(getString(R.string.select_music, select));
        } else {
            toolbar.setTitle(getString(R.string.select_musics, select));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The query is lowercased before it reaches the adapter. Filtering changes the visible
        // rows, so the select-all check, the index bar and the empty view are all recomputed here.
        String query = IntParser.isEmpty(s) ? "" : s.toString().toLowerCase();
        adapter.setQuery(query);
        ViewUtil.setVisible(searchClear, TextUtils.isEmpty(s));
        selectAllCheck.setSelected(adapter.isAllSelected());
        indexBarHelper.update(musicSet, adapter.getVisibleList());
        if (adapter.getItemCount() == 0) {
            emptyViewHelper.showEmpty();
        } else {
            emptyViewHelper.hide();
        }
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            ColorStateList tint;
            int primaryColor = theme.getKey();
            // When the text color equals the primary color, the default pair would give both
            // states the same color. The secondary text color is used instead so selected and
            // unselected stay distinct.
            if (theme.getTextColor() == primaryColor) {
                tint = ColorUtil.createColorStateList(theme.getSecondaryTextColor(), theme.getTextColor());
            } else {
                tint = ColorUtil.createColorStateList(theme.getTextColor(), primaryColor);
            }
            ImageViewCompat.setImageTintList((ImageView) view, tint);
            return true;
        }

        if ("bottomDivider".equals(tag)) {
            if (theme.isCustomizable() && theme.isCustomizable()) {
                view.setBackgroundColor(0x1a000000);
            }
            return true;
        }

        if ("bottomMenuItem".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createRipple(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        }

        if ("bottomMenuText".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getTextColor(), theme.getTextColor(), theme.getSecondaryTextColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.getTextColor(), theme.getTextColor(), theme.getSecondaryTextColor()));
            }
            return true;
        }

        if ("editTextBackground".equals(tag)) {
            // Uses an 8dp corner radius with a faint overlay (alpha 0x14): dark on customizable
            // themes, light otherwise.
            ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 8f), theme.isCustomizable() ? 0x14000000 : 0x14ffffff));
            return true;
        }

        if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(theme.getTextColor());
                // The hint uses the text color at alpha 0x80, so it is about half as strong as the
                // typed text.
                textView.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getTextColor(), 0x80));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    public List getSelectedItems() {
        Set<Music> selectedMusic = adapter.getSelectedMusic();
        // Shows a toast and returns null when nothing is selected, so callers must handle null.
        // For the queue set, each song is copied and the copies are gathered in a HashSet. This
        // means entries equal under Music.equals collapse into one, and the order is not kept.
        if (selectedMusic.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return null;
        }
        if (musicSet.getId() == -9) {
            Set<Music> newSet = new HashSet<>();
            for (Music music : selectedMusic) {
                newSet.add(music.copy());
            }
            return new ArrayList<>(newSet);
        }
        return new ArrayList<>(selectedMusic);
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        // After the base theming, the recycler's divider is themed separately through its tag.
        ThemeManager.getInstance().applyTag(recyclerView, ThemeViewTagApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    public void clearSelection() {
        selectAllCheck.setSelected(false);
        adapter.clearSelection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK clears the selection; other results leave it as it
        // is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            clearSelection();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check keeps destruction from failing if initView never created the helper.
        if (indexBarHelper != null) {
            indexBarHelper.release();
        }
        DialogHelper.dismiss();
        super.onDestroy();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra("set");
        topOffset = getIntent().getIntExtra("topOffset", 0);
        // A missing set falls back to MusicSet(-1), so later getId calls always have an object to
        // work on.
        if (musicSet == null) {
            musicSet = new MusicSet(-1);
        }
        editList = (List) BundleUtil.get("EditMusicList", true);
        focusMusic = getIntent().getParcelableExtra("music");

        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        View view = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(view, layoutParams);
        selectAllCheck = view.findViewById(R.id.main_info_selectall);
        // Taps are ignored when the list is empty. Otherwise the check state flips and the adapter
        // selects or clears everything to match it.
        selectAllCheck.setOnClickListener(v -> {
            if (adapter.getItemCount() == 0) {
                return;
            }
            v.setSelected(!v.isSelected());
            adapter.selectAll(v.isSelected());
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MusicEditAdapter(recyclerView, getLayoutInflater(), musicSet, musicSet.getId() > 0);
        adapter.setSelectionListener(this);
        // The focused song is preselected before the adapter is attached, so it shows as checked
        // on the first bind.
        if (focusMusic != null) {
            adapter.addSelected(focusMusic);
        }
        recyclerView.setAdapter(adapter);

        RecyclerIndexBar recyclerIndexBar = rootView.findViewById(R.id.recyclerview_index);
        indexBarHelper = new IndexBarHelper(recyclerView, recyclerIndexBar);
        emptyViewHelper = new EmptyViewModel(recyclerView, rootView.findViewById(R.id.layout_list_empty));
        emptyViewHelper.setEmptyText(this.getString(R.string.music_empty));

        searchClear = findViewById(R.id.search_edit_clear);
        searchClear.setOnClickListener(v -> searchEdit.setText(""));
        searchEdit = rootView.findViewById(R.id.search_edit_text);
        EditTextUtil.setMaxLength(searchEdit, 120);
        searchEdit.addTextChangedListener(this);
        new MusicEditMenu(this, musicSet, findViewById(R.id.music_edit_layout)).bindItems();
        loadData();
        // Sets the toolbar title right away. On the database path the data arrives later, and
        // onDataLoaded updates the title again.
        onItemSelected(adapter.getSelectedMusic().size());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_edit;
    }

    /**
     * Both TextWatcher callbacks are left empty; all filtering happens in afterTextChanged, once
     * the edit is complete.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
