/*
 * Builds a preview of a queue widget list. It always reports six rows with fixed sample titles and
 * artists, so no real queue data is involved. Rows are recycled through the view's tag, which
 * holds a QueueItemHolder. Every bind recolors the position, title and artist text from the
 * current WidgetStyle. setConfig swaps the style and calls notifyDataSetChanged so that visible
 * rows are rebound with the new colors.
 */
package com.prisario.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.widget.WidgetStyle;

public class QueueWidgetAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * This field is not final because setConfig replaces it, and each bind reads whichever style
     * is current.
     */
    private WidgetStyle config;

    public QueueWidgetAdapter(LayoutInflater inflater, WidgetStyle config) {
        this.inflater = inflater;
        this.config = config;
    }

    public void setConfig(WidgetStyle config) {
        this.config = config;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueueItemHolder holder;
        // A new row is inflated and its holder stored in the tag only once. Recycled rows reuse
        // that holder, so the tag must always carry a QueueItemHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.widget_queue_item, parent, false);
            holder = new QueueItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QueueItemHolder) convertView.getTag();
        }
        holder.bind(position, config);
        return convertView;
    }

    @Override
    public int getCount() {
        // The fixed count matches the six sample entries in QueueItemHolder.bind. Position 5 and
        // any higher position fall to the last sample.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data. getItemId just returns the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class QueueItemHolder {
        private final TextView positionView;
        private final TextView titleView;
        private final TextView artistView;

        public QueueItemHolder(View itemView) {
            positionView = itemView.findViewById(R.id.widget_queue_item_position);
            titleView = itemView.findViewById(R.id.widget_queue_item_title);
            artistView = itemView.findViewById(R.id.widget_queue_item_artist);
        }

        @SuppressWarnings("ConstantConditions")
        public void bind(int position, WidgetStyle config) {
            // The special-background flag from the style's theme state is passed to getTextColor
            // together with each view's id, so each text view can get its own color for the
            // current background.
            boolean day = config.getThemeState().isSpecialBackground();
            // Positions are shown one-based, so row 0 displays "1".
            positionView.setText(String.valueOf(position + 1));
            positionView.setTextColor(config.getTextColor(positionView.getId(), day));
            titleView.setTextColor(config.getTextColor(titleView.getId(), day));
            artistView.setTextColor(config.getTextColor(artistView.getId(), day));
            if (position == 0) {
                titleView.setText("Shape of You");
                artistView.setText("Ed Sheeran");
            } else if (position == 1) {
                titleView.setText("See You Again");
                artistView.setText("Wiz Khalifa & Charlie Puth");
            } else if (position == 2) {
                titleView.setText("Uptown Funk");
                artistView.setText("Bruno Mars");
            } else if (position == 3) {
                titleView.setText("Thinking Out Loud");
                artistView.setText("Ed Sheeran");
            } else if (position == 4) {
                titleView.setText("Sorry");
                artistView.setText("Justin Bieber");
            } else {
                titleView.setText("Sugar");
                artistView.setText("Maroon 5");
            }
        }
    }

}
