/*
 * Feeds a RecyclerView with a clickable header at position 0, followed by one row per theme in the
 * items list, so adapter positions run one ahead of list indices. Each theme row loads its picture
 * and shows a check mark when its theme equals the current theme, which starts as the
 * ThemeManager's current theme. Changing the current theme rebinds rows with an "updateState"
 * payload, so only the check marks refresh and images are not reloaded. Clicks go to the optional
 * ColorPickListener, and long presses on local themes open a SkinMenuDialog.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.dialog2.SkinMenuDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.theme.PictureColorTheme;
import listener.ColorPickListener;
import app.theme.ThemeManager;

import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter {
    private final BaseActivity activity;
    private List items;
    private final LayoutInflater inflater;
    private PictureColorTheme currentTheme;
    private ColorPickListener listener;

    public ThemeListAdapter(BaseActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.currentTheme = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
    }

    /**
     * Stores the given list as is and rebinds every row; a null list still leaves the header,
     * because getItemCount counts it separately.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header: three themes give 4, and a null or empty list gives 1.
        return util.CollectionUtils.size(items) + 1;
    }

    public void setCurrentTheme(PictureColorTheme currentTheme) {
        // Compares by reference, so passing the same instance again triggers no refresh.
        if (this.currentTheme != currentTheme) {
            this.currentTheme = currentTheme;
            int count = getItemCount();
            // A count of 1 means only the header exists, so there are no check marks to update.
            if (count > 1) {
                notifyItemRangeChanged(1, count, "updateState");
            }
        }
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Partial rebind: theme rows only recompute their check mark, and header rows ignore the
        // payload; any other payload list goes to the full bind below.
        if (payloads.contains("updateState")) {
            int type = holder.getItemViewType();
            if (type == 2) {
                ((ThemeItemHolder) holder).o();
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ThemeHeaderHolder(inflater.inflate(R.layout.activity_theme_item_header, parent, false));
        } else {
            return new ThemeItemHolder(inflater.inflate(R.layout.activity_theme_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        // The header has nothing to bind, and it also has no list entry.
        if (type == 1) return;

        // Subtracts one for the header, so adapter position 1 reads list index 0.
        PictureColorTheme colorTheme = (PictureColorTheme) items.get(position - 1);
        ((ThemeItemHolder) holder).n(colorTheme);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    private class ThemeHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ThemeHeaderHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The header reports a null theme with index 0, which lets the listener tell it
                // apart from the first theme, which also reports index 0.
                listener.onItemClick(null, v, 0);
            }
        }
    }

    private class ThemeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private PictureColorTheme theme;
        private final ImageView imageView;
        private final ImageView checkView;

        ThemeItemHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.theme_image);
            checkView = view.findViewById(R.id.theme_check);
            view.setOnLongClickListener(this);
            view.setOnClickListener(this);
        }

        /**
         * The theme must be stored before o() runs, because o() reads it.
         */
        void n(PictureColorTheme colorTheme) {
            this.theme = colorTheme;
            theme.loadImage(imageView);
            o();
        }

        void o() {
            checkView.setVisibility(theme.equals(currentTheme) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Converts the adapter position back to a list index, so the row at position 3
                // reports index 2.
                listener.onItemClick(theme, v, getAdapterPosition() - 1);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (theme.getType() == PictureColorTheme.TYPE_LOCAL) {
                SkinMenuDialog.newInstance(theme).show(activity.getSupportFragmentManager(), null);
                return true;
            }
            // Returning false leaves long presses on non-local themes unhandled.
            return false;
        }

    }
}
