/*
 * Drives a list header that shows an item count, a sort button and, for some categories, a
 * two-state view toggle. The constructor hides the header. It wires the toggle to the per-category
 * value stored in MusicPreferences and broadcasts a SortChangedEvent through AudioController
 * whenever the value flips. updateCount later shows or hides the header depending on whether there
 * is anything to count.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import app.dialog2.SortOptionDialog;
import app.event.SortChangedEvent;

import com.prisario.music.activity.base.BaseActivity;

public class AlbumSortHeader {
    private final View rootView;
    private final BaseActivity activity;
    private final TextView countText;
    private final int category;
    private final View viewAsButton;
    private final String categoryName;

    public AlbumSortHeader(BaseActivity activity, View rootView, int category) {
        this.activity = activity;
        this.rootView = rootView;
        this.category = category;
        // Stays hidden until updateCount receives a positive count.
        this.rootView.setVisibility(View.GONE);
        this.countText = rootView.findViewById(R.id.album_count);
        this.viewAsButton = rootView.findViewById(R.id.view_as);
        // 仅专辑(-5)、艺术家(-4)、流派(-8)支持切换显示方式
        if (category == -5 || category == -4 || category == -8) {
            viewAsButton.setSelected(MusicPreferences.getInstance().getViewAs(category) == 0);
            viewAsButton.setOnClickListener(v -> {
                // The stored value cycles between 0 and 1: a stored 1 gives (1 + 1) % 2 = 0, which
                // also marks the button selected.
                int viewAs = (MusicPreferences.getInstance().getViewAs(this.category) + 1) % 2;
                MusicPreferences.getInstance().setViewAs(this.category, viewAs);
                this.viewAsButton.setSelected(viewAs == 0);
                // Listeners receive both the category and the new value, and only after it has
                // been saved.
                AudioController.getInstance().notifyMessage(new SortChangedEvent(this.category, viewAs));
            });
        } else {
            this.viewAsButton.setVisibility(View.GONE);
        }
        // -6 gets the folders label, and any other category not listed here falls back to the
        // literal "items".
        if (category == -5) {
            this.categoryName = this.activity.getString(R.string.albums);
        } else if (category == -4) {
            this.categoryName = this.activity.getString(R.string.artists);
        } else if (category == -8) {
            this.categoryName = this.activity.getString(R.string.genres);
        } else if (category == -6) {
            this.categoryName = this.activity.getString(R.string.folders);
        } else {
            this.categoryName = "items";
        }
        // The dialog is built for the same category number, so sort choices stay separate per
        // category.
        rootView.findViewById(R.id.sort).setOnClickListener(it ->
                SortOptionDialog.newInstance(category).show(activity.getSupportFragmentManager(), null));
    }

    public void updateCount(int count) {
        if (count > 0) {
            this.rootView.setVisibility(View.VISIBLE);
            // For example, 12 with the albums label becomes "12 " followed by that label; zero or
            // a negative count hides the whole header instead.
            this.countText.setText(count + " " + categoryName);
        } else {
            this.rootView.setVisibility(View.GONE);
        }
    }
}
