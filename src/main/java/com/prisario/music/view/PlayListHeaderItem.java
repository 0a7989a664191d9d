/*
 * Builds a playlist header from an inflated layout holding an album image, two icons, a song-count
 * label and a title. Initial images and texts come from styled XML attributes read once in init.
 * The setters let code change each part afterwards. The title area's height can be read back, or
 * forced through its layout params.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.ui.attrs.StyleableAttrs;
import androidx.appcompat.content.res.AppCompatResources;

public class PlayListHeaderItem extends FrameLayout {

    private ImageView albumView, topIconView, bottomIconView;
    private TextView songCountView, titleView;
    private View titleLayout;

    public PlayListHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayListHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Both constructors route here, and the views found below must exist in the inflated layout,
     * or the setters will fail. The TypedArray indices follow the order of
     * StyleableAttrs.PLAYLIST_HEADER_ITEM: 0 album, 1 bottom icon, 2 song count, 3 title, 4 top
     * icon.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_playlist_header_item, this);
        albumView = (ImageView) findViewById(R.id.playlist_header_album);
        topIconView = (ImageView) findViewById(R.id.playlist_header_top_icon);
        songCountView = (TextView) findViewById(R.id.playlist_header_song_count);
        bottomIconView = (ImageView) findViewById(R.id.playlist_header_bottom_icon);
        titleView = (TextView) findViewById(R.id.playlist_header_title);
        titleLayout = findViewById(R.id.title_layout);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.PLAYLIST_HEADER_ITEM);
            // A resource id of 0 means the attribute was not set, so the layout's own image is
            // kept.
            int albumId = array.getResourceId(0, 0);
            if (albumId != 0) {
                // AppCompatResources is used so vector drawables also load here.
                Drawable drawable = AppCompatResources.getDrawable(getContext(), albumId);
                albumView.setImageDrawable(drawable);
            }
            int topIconId = array.getResourceId(4, 0);
            if (topIconId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(getContext(), topIconId);
                topIconView.setImageDrawable(drawable);
            }
            int bottomIconId = array.getResourceId(1, 0);
            if (bottomIconId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(getContext(), bottomIconId);
                bottomIconView.setImageDrawable(drawable);
            }
            // A missing string comes back null, and the text from the layout is then left
            // untouched.
            String songCount = array.getString(2);
            if (songCount != null) {
                songCountView.setText(songCount);
            }
            String title = array.getString(3);
            if (title != null) {
                titleView.setText(title);
            }
            // The TypedArray must be recycled after its last read.
            array.recycle();
        }
    }

    /**
     * Returns 0 until the title area has been laid out.
     */
    public int getTitleLayoutHeight() {
        return titleLayout.getHeight();
    }

    public void setAlbum(int albumId) {
        albumView.setImageResource(albumId);
    }

    public void setBottompIcon(int iconId) {
        bottomIconView.setImageResource(iconId);
    }

    public void setSongCount(String count) {
        songCountView.setText(count);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Triggers a new layout only when the height actually changes, which keeps repeated calls with
     * the same value cheap. The layout params must already be present.
     */
    public void setTitleLayoutHeight(int height) {
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        if (height != params.height) {
            params.height = height;
            titleLayout.setLayoutParams(params);
        }
    }

    public void setTopIcon(int iconId) {
        topIconView.setImageResource(iconId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

}
