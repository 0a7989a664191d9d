package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter of page holders: it creates a holder per page, binds it, and after a data change
 * binds again only the pages whose item changed.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    private final List<PageViewHolder> pages = new ArrayList<>();

    public abstract PageViewHolder createItem(int position);

    public abstract void bindItem(PageViewHolder holder);

    /** Whether the item at the holder's position is no longer the one it shows. */
    public abstract boolean isItemChanged(PageViewHolder holder);

    /** The holders of the pages alive now. */
    public List<PageViewHolder> getPages() {
        return pages;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageViewHolder holder = createItem(position);
        holder.position = position;
        container.addView(holder.view);
        pages.add(holder);
        bindItem(holder);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        PageViewHolder holder = (PageViewHolder) object;
        container.removeView(holder.view);
        pages.remove(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((PageViewHolder) object).view == view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        PageViewHolder holder = (PageViewHolder) object;
        if (holder.position >= getCount()) {
            return POSITION_NONE;
        }
        if (isItemChanged(holder)) {
            bindItem(holder);
        }
        return POSITION_UNCHANGED;
    }

    /** A page: its view and its position in the adapter. */
    public static class PageViewHolder {
        public final View view;
        private int position;

        public PageViewHolder(View view) {
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }
}
