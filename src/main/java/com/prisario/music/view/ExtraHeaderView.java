/*
 * Builds a vertical header in code: a title with the album count and a horizontal RecyclerView of
 * album cards, backed by an album list this class owns. setMusicList refills that list, updates
 * the title, hides the whole header when the list is empty and refreshes the adapter. The
 * constructor calls it with null, so the header starts hidden. Each card remembers the album it
 * was last bound to, and a click opens ActivityAlbumMusic for that album. The card layouts are
 * registered with ThemeManager, and their child views carry string tags.
 */
package com.prisario.music.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import artwork.ArtworkDefaults;
import app.theme.ThemeManager;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import image.AlbumArtLoader;
import util.DensityUtil;

/**
 * The header of an artist's songs: the artist's albums in a row, each opening the album.
 */
public class ExtraHeaderView {

    private final BaseActivity activity;
    private final LinearLayout rootView;
    private final TextView titleView;
    /**
     * Read by the adapter; only setMusicList changes it, and each change is followed by
     * notifyDataSetChanged.
     */
    private final List<MusicSet> albums = new ArrayList<>();
    private final RecyclerView.Adapter<AlbumHolder> adapter;

    public ExtraHeaderView(BaseActivity activity) {
        this.activity = activity;
        // 12 dp, used for the title and halved for the list padding.
        int padding = DensityUtil.dp2px(activity, 12);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setTag("itemTextColor");
        rootView.addView(titleView);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        // Lets the first and last cards scroll into the padding instead of being clipped at it.
        recyclerView.setClipToPadding(false);
        adapter = new RecyclerView.Adapter<AlbumHolder>() {
            @NonNull
            @Override
            public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new AlbumHolder();
            }

            @Override
            public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
                holder.bind(albums.get(position));
            }

            @Override
            public int getItemCount() {
                return albums.size();
            }
        };
        recyclerView.setAdapter(adapter);
        rootView.addView(recyclerView);
        // Starts with an empty list, so the title shows "(0)" and the header is gone until albums
        // arrive.
        setMusicList(null);
    }

    public View getView() {
        return rootView;
    }

    /** The artist's albums (sets); none hides the header. */
    public void setMusicList(List albumSets) {
        albums.clear();
        if (albumSets != null) {
            // Each element is cast to MusicSet; an element of another type throws
            // ClassCastException part way, leaving the list partly filled and the title,
            // visibility and adapter not updated.
            for (Object set : albumSets) {
                albums.add((MusicSet) set);
            }
        }
        // With three albums the title reads the albums string followed by " (3)".
        titleView.setText(activity.getString(R.string.albums) + " (" + albums.size() + ")");
        rootView.setVisibility(albums.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private class AlbumHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView nameView;
        /**
         * Set in bind and read by the click listener at click time, so a recycled card opens the
         * album it currently shows.
         */
        private MusicSet album;

        AlbumHolder() {
            super(new LinearLayout(activity));
            // Art is a 96 dp square, and the name is held to that width on one line.
            int size = DensityUtil.dp2px(activity, 96);
            int margin = DensityUtil.dp2px(activity, 6);
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(margin, margin, margin, margin);
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag("itemImageBackgroundColor");
            layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
            nameView = new TextView(activity);
            nameView.setMaxWidth(size);
            nameView.setSingleLine(true);
            nameView.setTag("itemTextColor");
            layout.addView(nameView);
            // Registered once when the card is created, not on each bind.
            ThemeManager.getInstance().registerView(layout);
            layout.setOnClickListener(v -> ActivityAlbumMusic.start(activity, album, false, true));
        }

        void bind(MusicSet album) {
            this.album = album;
            // Loads the album's art into the card, with a fallback taken from ArtworkDefaults.
            AlbumArtLoader.load(imageView, album, ArtworkDefaults.forSetId(-5));
            nameView.setText(album.getName());
        }
    }
}
