/*
 * Lists playlists: the three built-in sets (favorite, recent, added) go into a header row, and the
 * sets returned by MusicDatabase.getMusicSets(false) become draggable rows below it. A background
 * load with the key PARAMS_UPDATE_COUNT refreshes only the header counts; any other key also
 * reloads the row list. Dragging a row swaps it in the list and writes the new sort order to the
 * database in the background. The scroll position is saved through BundleUtil when a playlist is
 * opened and applied again after the next full load.
 */
package player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;
import app.color.EqualityUtils;

import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PlaylistHeaderView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import event.MusicSortEvent;
import event.MediaChangedEvent;
import event.RefreshEvent;

import com.prisario.music.view.recycle.BaseRecyclerAdapter;
import drag.DragCallback;
import drag.DragHolder;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.dialog3.BaseFragment;

import app.dialog2.MusicSetMenuDialog;

import util.BundleUtil;
import util.TaskExecutor;

import data.BackgroundTask;
import data.MusicDatabase;

/*
 * 播放列表
 */
public class PlaylistFragment extends BaseFragment {

    private MusicRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PlaylistAdapter adapter;
    private com.prisario.music.view.PlaylistHeaderView headerHelper;
    private app.ui.EmptyViewModel emptyState;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    /**
     * Records the adapter position and top offset of the first attached child under keys that
     * restoreScrollPosition reads. At the exact top, position 0 with offset 0, nothing is written.
     */
    private void saveScrollPosition() {
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            int offset = view.getTop();
            int position = layoutManager.getPosition(view);
            if (offset != 0 || position != 0) {
                BundleUtil.put("FragmentPlaylist_lastOffset", offset);
                BundleUtil.put("FragmentPlaylist_lastPosition", position);
            }
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        // Waits 500 ms, then runs only the count update, which refreshes the header without
        // reloading the rows.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                executeTask("PARAMS_UPDATE_COUNT");
            }
        }, 500L);
    }

    @Override
    public void reloadData() {
        loadData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlist;
    }

    @Override
    protected Object loadInBackground(Object params) {
        // Every call first updates each of the three built-in sets through
        // MusicDatabase.updateMusicSet. The count key returns just those three; any other key
        // returns a two-element list of the built-ins and the user sets, which onDataLoaded
        // unpacks by index.
        List<MusicSet> basicList = new ArrayList<>(3);
        MusicSet musicSetFavorite = EqualityUtils.createFavoriteSet(activity);
        MusicDatabase.getInstance().updateMusicSet(musicSetFavorite);
        basicList.add(musicSetFavorite);

        MusicSet musicSetRecent = EqualityUtils.createRecentSet(activity);
        MusicDatabase.getInstance().updateMusicSet(musicSetRecent);
        basicList.add(musicSetRecent);

        MusicSet musicSetAdd = EqualityUtils.createAddedSet(activity);
        MusicDatabase.getInstance().updateMusicSet(musicSetAdd);
        basicList.add(musicSetAdd);

        if ("PARAMS_UPDATE_COUNT".equals(params)) {
            return basicList;
        }

        List<List<MusicSet>> list = new ArrayList<>();
        List<MusicSet> fivePlays = MusicDatabase.getInstance().getMusicSets(false);
        list.add(basicList);
        list.add(fivePlays);
        return list;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        headerHelper = new PlaylistHeaderView((BaseActivity) activity);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new PlaylistAdapter(inflater);
        recyclerView.setAdapter(adapter);

        emptyState = new app.ui.EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // Stays in the loading state until the first full load reaches onDataLoaded; count updates
        // do not clear it.
        emptyState.setLoading(true);

        // the header row at position 0 cannot be dragged
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback(position -> position > 0));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Called last, after the adapter and header helper exist, because onDataLoaded uses both.
        reloadData();
    }


    @Override
    @SuppressWarnings("rawtypes")
    protected void onDataLoaded(Object params, Object data) {
        // A count result only updates the header counts; it leaves the loading state, the rows and
        // the scroll position alone.
        if ("PARAMS_UPDATE_COUNT".equals(params)) {
            headerHelper.updateCounts((List<MusicSet>) data);
            return;
        }
        emptyState.setLoading(false);
        List list = (List) data;
        List<MusicSet> basicList = (List<MusicSet>) list.get(0);
        List<MusicSet> fivePlays = (List<MusicSet>) list.get(1);
        // The header receives the three built-ins and the number of user sets; only the user sets
        // go to the adapter, and the saved scroll is applied after that.
        headerHelper.updateData(basicList, fivePlays.size());
        if (adapter != null) {
            adapter.setData(fivePlays);
        }
        restoreScrollPosition();
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<?> getPlaylists() {
        if (adapter != null) {
            // Returns the adapter's own list of user sets, without the built-ins; it is null until
            // the first full load.
            return adapter.items;
        }
        return null;
    }

    protected void restoreScrollPosition() {
        Object position = BundleUtil.get("FragmentPlaylist_lastPosition", true);
        Object offset = BundleUtil.get("FragmentPlaylist_lastOffset", true);
        // Scrolls only when both the position and the offset are stored.
        if (position != null && offset != null) {
            int positionInt = (int) position;
            int offsetInt = (int) offset;
            layoutManager.scrollToPositionWithOffset(positionInt, offsetInt);
        }
    }

    @Override
    public void onEventReceived(Object event) {
        // Each of these three event types triggers a full reload; other events are ignored.
        if (event instanceof RefreshEvent) {
            reloadData();
        } else if (event instanceof MusicSortEvent) {
            reloadData();
        } else if (event instanceof MediaChangedEvent) {
            reloadData();
        }
    }

    /**
     * Adapter position 0 is the header, and user set i is at position i + 1, so the header row is
     * still there when the list is empty.
     */
    private class PlaylistAdapter extends RecyclerView.Adapter implements drag.DragAdapter {
        private LayoutInflater inflater;
        private List<MusicSet> items;

        PlaylistAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Nothing happens when there is no list or when either adapter position is past the
            // last row.
            if (items == null || fromPosition >= getItemCount() || toPosition >= getItemCount()) {
                return;
            }
            // Adapter positions are shifted down by one for the header: moving from position 2 to
            // 1 swaps items[1] and items[0]. Each set then gets sort index + 1, for example 1, 2,
            // 3, and a copy of the order is handed to the background write.
            Collections.swap(items, fromPosition - 1, toPosition - 1);
            final List<MusicSet> sorted = new ArrayList<>(items);
            for (int i = 0; i < sorted.size(); i++) {
                sorted.get(i).setSort(i + 1);
            }
            BackgroundTask.execute(new Runnable() {
                @Override
                public void run() {
                    MusicDatabase.getInstance().updateMusicSetOrder(sorted);
                }
            });
        }

        public int getDataSize() {
            return items != null ? items.size() : 0;
        }

        public void setData(List<MusicSet> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row for the header.
            return getDataSize() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder, header included, is registered with ThemeManager before the type
            // check.
            ThemeManager.getInstance().registerView(holder.itemView);
            if (holder.getItemViewType() == 0) {
                return;
            }
            PlaylistItemHolder itemHolder = (PlaylistItemHolder) holder;
            // Minus one for the header row.
            itemHolder.bind(items.get(position - 1));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                // The header view is built by the header helper; every other view type inflates a
                // playlist row.
                return new HeaderHolder(headerHelper.createView());
            }
            return new PlaylistItemHolder(inflater.inflate(R.layout.fragment_playlist_item, parent, false));
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {

        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    private class PlaylistItemHolder extends BaseRecyclerAdapter.BaseHolder implements DragHolder, View.OnClickListener {
        ImageView imageView;
        View menuView;
        TextView titleView;
        TextView countView;
        MusicSet musicSet;

        PlaylistItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            countView = itemView.findViewById(R.id.music_item_count);

            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            // Restores full opacity when a drag ends; onItemSelected drops it to 0.8 while the row
            // is being dragged.
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        public void bind(MusicSet musicSet) {
            this.musicSet = musicSet;
            // The fallback artwork is chosen from the set's id.
            AlbumArtLoader.load(imageView, musicSet, ArtworkDefaults.forSetId(musicSet.getId()));
            titleView.setText(musicSet.getName());
            countView.setText(MusicUtil.formatDuration(musicSet.getDuration()));
            // Resets the alpha so that a recycled holder does not keep its drag opacity.
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onClick(View view) {
            // The menu button opens the set's menu dialog; a click anywhere else on the row saves
            // the scroll position first, then opens the playlist.
            if (view == menuView) {
                // 显示菜单
                MusicSetMenuDialog.newInstance(musicSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                return;
            }
            saveScrollPosition();
            ActivityPlaylistMusic.start(activity, musicSet);
        }
    }
}
