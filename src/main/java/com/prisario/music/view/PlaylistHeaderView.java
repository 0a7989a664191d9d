/*
 * Keeps the built-in sets and the playlist count, and builds the header's views lazily. createView
 * makes the root and the playlist title once and calls rebuild. updateData replaces the data and
 * rebuilds only once the view exists, so data given before createView shows when the view is made.
 * rebuild recreates one clickable row per set plus the playlist title, recording each row's count
 * view in order so updateCounts can change count texts in place without recreating rows.
 */
package com.prisario.music.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.audio.controller.MusicUtil;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import util.DensityUtil;

/**
 * The header of the playlist tab: a row per built-in set (favourites, recently played, recently added)
 * with its song count, which opens the set, and the title of the playlists below with their number.
 */
public class PlaylistHeaderView {

    private final BaseActivity activity;
    private final List<MusicSet> sets = new ArrayList<>();
    /**
     * Entry i is the count view of the row for sets[i]; the list is cleared and refilled on every
     * rebuild.
     */
    private final List<TextView> countViews = new ArrayList<>();
    private LinearLayout rootView;
    private TextView playlistTitle;
    private int playlistCount;

    public PlaylistHeaderView(BaseActivity activity) {
        this.activity = activity;
    }

    /** The header's view, made on first use and kept up to date by the update calls. */
    public View createView() {
        if (rootView == null) {
            rootView = new LinearLayout(activity);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            playlistTitle = createText(16);
            rebuild();
        }
        return rootView;
    }

    public void updateData(List<MusicSet> basicSets, int playlistCount) {
        sets.clear();
        // Copied into this class's list, so later changes to the caller's list do not reach the
        // header.
        sets.addAll(basicSets);
        this.playlistCount = playlistCount;
        if (rootView != null) {
            rebuild();
        }
    }

    /** New song counts of the built-in sets. */
    public void updateCounts(List<MusicSet> basicSets) {
        // Pairs only up to the shorter list: extra sets are ignored and no rows are added or
        // removed. Only the count text changes; names stay, and a row's click still opens the set
        // captured when it was built.
        for (int i = 0; i < basicSets.size() && i < sets.size(); i++) {
            sets.set(i, basicSets.get(i));
            if (i < countViews.size()) {
                countViews.get(i).setText(getCountText(basicSets.get(i)));
            }
        }
    }

    private void rebuild() {
        // Removes the playlist title too; the same TextView is added back at the end.
        rootView.removeAllViews();
        countViews.clear();
        int padding = DensityUtil.dp2px(activity, 16);
        for (MusicSet set : sets) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            TextView title = createText(16);
            title.setText(set.getName());
            // Zero width with weight 1 lets the title take the free space and pushes the count to
            // the right end.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView count = createText(13);
            count.setText(getCountText(set));
            row.addView(count);
            countViews.add(count);
            row.setOnClickListener(v -> ActivityPlaylistMusic.start(activity, set));
            row.setTag("itemBackground");
            count.setTag("itemTextExtraColor");
            rootView.addView(row);
        }
        playlistTitle.setPadding(padding, padding, padding, padding / 2);
        playlistTitle.setText(activity.getString(R.string.playlists) + " (" + playlistCount + ")");
        // The playlist title always comes after all set rows.
        rootView.addView(playlistTitle);
    }

    private String getCountText(MusicSet set) {
        return MusicUtil.getSongCountText(activity, R.string.song_count_x, set.getCount());
    }

    private TextView createText(int sp) {
        TextView textView = new TextView(activity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTag("itemTextColor");
        return textView;
    }
}
