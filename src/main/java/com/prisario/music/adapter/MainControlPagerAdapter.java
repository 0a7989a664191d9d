/*
 * Feeds a looping pager of now-playing cards, one per song in musicList, each showing album art,
 * the title and either the artist or a swipe hint. The hint replaces the artist only while canLoop
 * holds, that is, when loopEnabled and cycleEnabled are both set and there is more than one page.
 * Changing either flag rewrites the artist line of existing pages without rebinding them. Tapping
 * a card goes to the click listener if one is set, and otherwise starts MusicPlayActivity.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MarqueeTextView;
import com.prisario.music.view.viewpager.LoopPagerAdapter;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;
import app.audio.controller.MusicUtil;
import app.color.MusicPreferences;
import image.AlbumArtLoader;
import skin.SkinTheme;
import app.theme.ThemeManager;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MainControlPagerAdapter extends LoopPagerAdapter {
    private List musicList;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;
    private boolean cycleEnabled;
    private boolean loopEnabled;

    public MainControlPagerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        // Takes its initial value from the sliding-switch preference. loopEnabled starts false, so
        // no hint shows until setLoopEnabled(true).
        this.cycleEnabled = MusicPreferences.getInstance().isSlidingSwitch();
    }

    private boolean canLoop() {
        return loopEnabled && cycleEnabled && getCount() > 1;
    }

    private void updateHolderLoop() {
        for (PageViewHolder pageViewHolder : (List<PageViewHolder>) getPages()) {
            ((ControlItemHolder) pageViewHolder).showArtist(canLoop());
        }
    }

    public void rebindHolders() {
        for (PageViewHolder pageViewHolder : (List<PageViewHolder>) getPages()) {
            ControlItemHolder holder = (ControlItemHolder) pageViewHolder;
            // Each page rebinds from its own position, so musicList must still have an entry at
            // every existing page position.
            holder.bind((Music) musicList.get(holder.getPosition()), canLoop());
        }
    }

    public void scrollToMusic(LoopViewPager viewPager, Music music) {
        int index = MusicUtil.indexOfMusic(musicList, music);
        // Jumps without animation, and only when the found index differs from the current page.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @SuppressWarnings("unchecked")
    public void setMusicList(List musicList) {
        // A two-song list is copied twice into a new four-entry list, so [A, B] becomes [A, B, A,
        // B]. Lists of other sizes are kept by reference. getCount and every page position refer
        // to the stored list.
        if (CollectionUtils.size(musicList) == 2) {
            this.musicList = new ArrayList(4);
            this.musicList.addAll(musicList);
            this.musicList.addAll(musicList);
        } else {
            this.musicList = musicList;
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCycleEnabled(boolean cycleEnabled) {
        this.cycleEnabled = cycleEnabled;
        updateHolderLoop();
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        updateHolderLoop();
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(musicList);
    }

    @Override
    public boolean isItemChanged(PageViewHolder pageViewHolder) {
        ControlItemHolder holder = (ControlItemHolder) pageViewHolder;
        Music music = (Music) musicList.get(pageViewHolder.getPosition());
        // A page that has never been bound counts as changed. Otherwise pages match by song id, so
        // a different song object with the same id is not rebound.
        if (holder.music == null) {
            return true;
        }
        return music.getId() != holder.music.getId();
    }

    @Override
    public void bindItem(PageViewHolder pageViewHolder) {
        Music music = (Music) musicList.get(pageViewHolder.getPosition());
        ControlItemHolder holder = (ControlItemHolder) pageViewHolder;
        holder.bind(music, canLoop());
    }

    @Override
    public PageViewHolder createItem(int position) {
        // Inflated without a parent, so the layout params on the item's root element are not
        // applied.
        return new ControlItemHolder(inflater.inflate(R.layout.fragment_main_control_pager_item, null));
    }

    public Music getMusic(int position) {
        return (Music) musicList.get(position);
    }

    public boolean isCycleEnabled() {
        return cycleEnabled;
    }

    private class ControlItemHolder extends PageViewHolder implements View.OnClickListener {
        MarqueeTextView titleView;
        MarqueeTextView artistView;
        ImageView albumView;
        Music music;

        ControlItemHolder(View itemView) {
            super(itemView);
            titleView = (MarqueeTextView) itemView.findViewById(R.id.item_main_control_title);
            artistView = (MarqueeTextView) itemView.findViewById(R.id.item_main_control_artist);
            albumView = itemView.findViewById(R.id.item_main_control_album);

            // disable marquee in pager.
            titleView.setHorizontalScrollable(false);
            artistView.setHorizontalScrollable(false);
            itemView.setOnClickListener(this);
        }

        void bind(Music music, boolean canLoop) {
            this.music = music;
            AlbumArtLoader.load(albumView, music);
            titleView.setText(music.getTitle());
            showArtist(canLoop);
            ThemeManager.getInstance().registerView(view);
        }

        void showArtist(boolean canLoop) {
            if (canLoop) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                TextView textView = artistView;
                Music music1 = this.music;
                // Before the first bind there is no song, so the label falls back to "unknown".
                String artist = music1 != null ? music1.getArtist() : "unknown";
                textView.setText(artist);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            } else {
                // Without a listener, a tap opens the full player screen from the view's context.
                AndroidUtil.start(v.getContext(), MusicPlayActivity.class);
            }
        }
    }

    public void applySkin(SkinTheme skinTheme) {
        for (PageViewHolder pageViewHolder : (List<PageViewHolder>) getPages()) {
            // Reapplies the skin to every page the base adapter currently holds.
            ThemeManager.getInstance().applyTheme(pageViewHolder.view, skinTheme, null);
        }
    }

}
