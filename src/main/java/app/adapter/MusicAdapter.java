/*
 * Shows search results as one flat list, in which each group with matches adds a header row and,
 * while the group is expanded, its matching items. A query passed to filter is pushed down to
 * every group; buildRows then flattens the groups into rows, and the whole list is redrawn.
 * setGroups and a header click take the same rebuild path. For each position, the view type, the
 * holder and the binding are all chosen by whether the row holds a MusicGroup or an item. Item
 * rows highlight the stored query and mark the song now playing with the accent color.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;
import app.theme.ThemeManager;

import image.AlbumArtLoader;

import java.util.ArrayList;
import java.util.List;

import item.MusicListItem;
import l7.MusicItem;
import l7.MusicSetItem;

/**
 * The search list: a header row per group, then the group's matching items while it is expanded.
 */
public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives item-row clicks. The view passed is either the row itself or its menu button, so
     * callers can tell the two apart.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, MusicListItem item);
    }

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;

    private final LayoutInflater inflater;
    private final List<MusicGroup> groups = new ArrayList<>();
    /**
     * Flat display list rebuilt by buildRows: MusicGroup objects for headers and MusicListItem
     * objects for items, in screen order.
     */
    private final List<Object> rows = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Last query given to filter. It is kept so setGroups can reapply it and item rows can
     * highlight it.
     */
    private String query;
    /**
     * These colors are read on each bind: text for ordinary titles, accent for headers and the
     * playing song, highlight for query matches.
     */
    public int textColor;
    public int accentColor;
    public int highlightColor;

    public MusicAdapter(Activity activity) {
        this.inflater = activity.getLayoutInflater();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, and the rows follow changes to it only after the next filter
     * or setGroups call.
     */
    public List<MusicGroup> getGroups() {
        return groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public void setGroups(List<MusicGroup> newGroups) {
        groups.clear();
        if (newGroups != null) {
            groups.addAll(newGroups);
        }
        // Reapplies the last query, so replaced groups show already filtered.
        filter(query);
    }

    public void filter(String query) {
        this.query = query;
        for (MusicGroup group : groups) {
            group.filter(query);
        }
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * A group with no matching item gets no header at all. A collapsed group keeps its header but
     * adds none of its items.
     */
    private void buildRows() {
        rows.clear();
        for (MusicGroup group : groups) {
            if (group.getItems().isEmpty()) {
                continue;
            }
            rows.add(group);
            if (group.isExpanded()) {
                rows.addAll(group.getItems());
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof MusicGroup ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.layout_search_group, parent, false));
        }
        View itemView = inflater.inflate(R.layout.layout_search_item, parent, false);
        // Item rows, not headers, are handed to the theme manager when they are inflated.
        ThemeManager.getInstance().registerView(itemView);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).bind((MusicGroup) rows.get(position));
        } else {
            ((ItemHolder) holder).bind((MusicListItem) rows.get(position));
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private MusicGroup group;

        GroupHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_item_title);
            itemView.setOnClickListener(this);
        }

        void bind(MusicGroup group) {
            this.group = group;
            // The header shows the title and the match count; for example, a title of Songs with 3
            // matching items reads "Songs (3)".
            titleView.setText(itemView.getContext().getString(group.getTitleRes()) + " (" + group.getItems().size() + ")");
            titleView.setTextColor(accentColor);
        }

        @Override
        public void onClick(View v) {
            // Toggling folds or unfolds the group. The rebuild shifts every row below it, which is
            // why the whole data set is reported changed.
            group.setExpanded(!group.isExpanded());
            buildRows();
            notifyDataSetChanged();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private MusicListItem item;

        ItemHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            // The menu button shares this listener, so a click on it reports the menu view rather
            // than the row.
            itemView.findViewById(R.id.music_item_menu).setOnClickListener(this);
        }

        void bind(MusicListItem item) {
            this.item = item;
            // Only single songs can match the current music, so set items are never drawn as
            // playing.
            boolean playing = item instanceof MusicItem
                    && ((MusicItem) item).getMusic().equals(AudioController.getInstance().getCurrentMusic());
            titleView.setText(MusicUtil.highlightMatch(item.getTitle(), query, highlightColor));
            titleView.setTextColor(playing ? accentColor : textColor);
            artistView.setText(MusicUtil.highlightMatch(item.getDescription(), query, highlightColor));
            // Artwork is loaded from the song itself or from its set, depending on the item's
            // kind.
            if (item instanceof MusicItem) {
                AlbumArtLoader.load(albumView, ((MusicItem) item).getMusic(), 4);
            } else {
                AlbumArtLoader.load(albumView, ((MusicSetItem) item).getMusicSet(), 4);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, item);
            }
        }
    }
}
