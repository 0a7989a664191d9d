/*
 * Supplies the concrete row height and cover loading for the set-editing adapter. Grid rows get a
 * height worked out from the screen width, the span count, a banner dimension and padding. Every
 * other case uses the standard list item height. Covers are loaded with defaults chosen by folder
 * path or set id.
 */
package com.prisario.music.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;
import util.DensityUtil;
import util.DimenUtil;
import util.PathUtil;
import util.ScreenUtil;
import v5.ListItemSize;

public class MusicSetEditGridAdapter extends MusicSetEditBaseAdapter {

    public MusicSetEditGridAdapter(ActivityMusicSetEdit activity, RecyclerView recyclerView,
                                   List musics,
                                   List selectMusics) {
        super(activity, recyclerView, musics, selectMusics);
    }

    @Override
    protected int getItemHeight(int viewType) {
        // A computed height is used only for grid type 2 under a GridLayoutManager. Anything else
        // falls through to the list height.
        if (viewType == 2) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                // grid cell: square image sized by span count, plus banner and paddings
                int checkPadding = DensityUtil.dp2px(activity, gridMode ? 8 : 2) * 2;
                int imagePadding = DensityUtil.dp2px(activity, gridMode ? 16 : 2) * 2;
                int spanCount = ((GridLayoutManager) manager).getSpanCount();
                // The screen width, less one imagePadding for each span, is split evenly. With a
                // 1080 px screen, span 3 and imagePadding 96 px, this gives (1080 - 2*96 - 96) / 3
                // = 264 px for the square side. Integer division drops any remainder.
                int width = (ScreenUtil.getScreenWidth(activity)
                        - (spanCount - 1) * imagePadding
                        - imagePadding) / spanCount;
                int height = DimenUtil.getPixelSize(activity, R.dimen.music_grid_banner_height);
                // The cell is the square image plus the banner strip plus the doubled check
                // padding.
                return width + height + checkPadding;
            }
        }
        return ListItemSize.getItemHeight(activity);
    }

    @Override
    protected void loadCover(ImageView imageView, MusicSet set, int position) {
        if (set.getId() == -6) {
            // Folder sets (id -6) take their fallback artwork from the folder's parent path.
            ArtworkDefaults defaults = ArtworkDefaults.forFolder(PathUtil.getParentPath(set.getPath()));
            AlbumArtLoader.load(imageView, set, defaults);
        } else {
            // Every other set takes its fallback artwork by set id.
            AlbumArtLoader.load(imageView, set, ArtworkDefaults.forSetId(set.getId()));
        }
    }
}
