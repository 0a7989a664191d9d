/*
 * Shows the songs of one music set in a RecyclerView, keeps the row of the current track
 * highlighted, and reacts to library, sort and theme changes. initView reads the set from the
 * fragment arguments and builds the header, section helper, adapter, empty view, index bar and
 * location view before asking for data. loadInBackground builds a MusicSetData that onDataLoaded
 * casts back and hands to the adapter, index bar and header. The set id chooses behaviour
 * throughout: -1 may use a two-column grid, -4 adds an extra header row, positive ids allow drag
 * reordering, and negative ids allow long-click editing. sectionHelper is shared by the layout,
 * the adapter and the index bar to translate between adapter positions, which include header and
 * banner rows, and indexes in the song list.
 */
package player.ui;

import app.color.EqualityUtils;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.audio.controller.MusicUtil;

import app.color.MusicPreferences;
import app.color.RtlTextUtils;
import app.color.SectionHelper;

import app.dialog2.BottomMusicSetDialog;

import app.ui.EmptyViewModel;
import app.ui.MusicSetHeader;

import executor.ThreadPool;
import data.MusicDatabase;
import sort.MusicSortNotifier;
import event.SetChangedEvent;
import event.MusicSortEvent;
import event.MediaChangedEvent;
import drag.DragCallback;
import drag.DragAdapter;
import drag.DragHolder;
import recycler.ScrollPreserver;
import image.AlbumArtLoader;
import data.BackgroundTask;
import skin.SkinTheme;
import app.theme.ThemeManager;
import app.dialog3.BaseFragment;
import util.CollectionUtils;
import util.DimenUtil;
import v5.ListItemSize;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.BaseMusicAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.ExtraHeaderView;
import com.prisario.music.view.LocationProvider;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicSetFragment3 extends BaseFragment {

    /**
     * Set being listed; it is assigned in initView, so code that runs earlier must not read it,
     * and onDataLoaded overwrites its song count after every load.
     */
    public MusicSet musicSet;
    private MusicRecyclerView recyclerView;
    private IndexBarHelper indexHelper;
    private SetMusicAdapter adapter;
    /**
     * Counts the header and banner rows and converts adapter positions to indexes in adapter.items
     * and back; the span lookup, the view types and drag moves all depend on it.
     */
    private SectionHelper sectionHelper;
    /**
     * Found in the activity's layout rather than this fragment's, so it can be null and is
     * attached and detached here explicitly.
     */
    private RecyclerLocationView locationView;
    private EmptyViewModel emptyView;
    private MusicSetHeader headerController;
    /**
     * Created only for set -4; getItemViewType treats its being non-null as the signal for the
     * header view type.
     */
    private ExtraHeaderView extraHeader;

    /**
     * The set is stored under the key "set", which readMusicSetArgument reads back; putting it in
     * the arguments lets it survive fragment recreation.
     */
    public static MusicSetFragment3 newInstance(MusicSet musicSet) {
        MusicSetFragment3 musicSetFragment = new MusicSetFragment3();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        musicSetFragment.setArguments(bundle);
        return musicSetFragment;
    }

    /**
     * With no arguments or no stored set, this falls back to the default set from EqualityUtils.
     */
    private MusicSet readMusicSetArgument() {
        Bundle arguments = getArguments();
        MusicSet set = arguments != null ? arguments.getParcelable("set") : null;
        return set == null ? EqualityUtils.getDefaultMusicSet(activity) : set;
    }

    /**
     * For set -1 a new layout manager is built on every call, following the view-as preference (1
     * means a two-column grid, anything else a vertical list); other sets get a vertical list only
     * when none is attached yet.
     */
    private void updateLayoutManager(boolean grid) {
        RecyclerView.LayoutManager oldLayoutManager = recyclerView.getLayoutManager();
        boolean hasLayoutManager = oldLayoutManager != null;
        boolean layoutChanged = false;
        if (musicSet.getId() == -1) {
            layoutChanged = true;
            if (MusicPreferences.getInstance().getViewAs(musicSet.getId()) == 1) {
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
                // In the two-span grid a header or banner row returns 2 and fills its row, while
                // songs take one column each; with a header at position 0, songs at positions 1
                // and 2 share the next row.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // headers and ad banners take the full row
                        if (sectionHelper.isHeader(position) || sectionHelper.isBannerPosition(position)) {
                            return 2;
                        }
                        return 1;
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            }
        } else if (!hasLayoutManager) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        // On the first call from initView no manager was attached yet and indexHelper has not been
        // created, so this check also keeps the refresh from running before indexHelper exists.
        if (hasLayoutManager && layoutChanged) {
            indexHelper.refresh();
        }
    }

    /**
     * Moves the shared location view onto this list at the highlighted adapter position.
     */
    public void setupLocationView() {
        if (locationView != null) {
            locationView.setRecyclerView(recyclerView);
            locationView.setPosition(adapter.playingPosition);
        }
    }

    @Override
    public void onMusicChanged(final Music music) {
        // Sets -2 and -11 are loaded again 500 ms after a track change; the post is skipped while
        // there is no view.
        if (musicSet.getId() == -2 || musicSet.getId() == -11) {
            if (recyclerView != null) {
                recyclerView.postDelayed(() -> MusicSetFragment3.this.loadData(), 500L);
            }
        }
        // Moving the highlight always happens, for every set, through the fragment's named task
        // runner.
        runTask(new BackgroundTask.NamedTask("updateMusicSelection") {
            @Override
            public void run() {
                adapter.setPlayingMusic(music);
            }
        }, true);
    }

    public void detachLocationView() {
        if (locationView != null) {
            locationView.detachRecyclerView(recyclerView);
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    /** The library or its sort changed (a sort dialog notifies the lists this way): lists again. */
    @Override
    public void onDataChanged() {
        reloadData();
    }

    /**
     * musicCount is the size of the list at load time; extraList stays null for every set but -4,
     * and onDataLoaded passes it on only when extraHeader exists, which is also only for -4.
     */
    @Override
    protected MusicSetData loadInBackground(Object arg) {
        MusicSetData data = new MusicSetData();
        ArrayList musicList = MusicDatabase.getInstance().getMusicList(musicSet);
        data.musicCount = musicList.size();
        data.musicList = musicList;
        // set -4 also shows an extra header list
        if (musicSet.getId() == -4) {
            data.extraList = MusicDatabase.getInstance().getAlbumsByArtist(musicSet.getName());
        }
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music;
    }

    /**
     * Order matters here: musicSet must be read first, sectionHelper must exist before the span
     * lookup can run, indexHelper is built after the first layout manager, and reloadData comes
     * last so every view is ready when results arrive.
     */
    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        musicSet = readMusicSetArgument();
        headerController = new MusicSetHeader((BaseActivity) activity, view.findViewById(R.id.header_content), musicSet);
        headerController.setSongListProvider(() -> adapter.items);
        // The second argument is false only for set -1, the one set that may show a grid.
        sectionHelper = new SectionHelper(activity, musicSet.getId() != -1);
        sectionHelper.setGridSupported(musicSet.getId() == -1);
        recyclerView = view.findViewById(R.id.recyclerview);
        updateLayoutManager(isVisible());
        // The extra header for set -4 occupies one header row, so every later song moves down one
        // adapter position.
        if (musicSet.getId() == -4) {
            extraHeader = new ExtraHeaderView((BaseActivity) activity);
            sectionHelper.setHeaderCount(1);
        } else if (musicSet.getId() == -1 || musicSet.getId() == -6) {
            headerController.setVisible(true);
        }
        recyclerView.setHasFixedSize(true);
        adapter = new SetMusicAdapter(inflater);
        // Negative sets use stable ids, and getItemId below gives them their position as id.
        adapter.setHasStableIds(musicSet.getId() < 0);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // Sets -1 and -3 get an extra line and a rescan button, positive sets a button that opens
        // the song picker, and every other set shows no button.
        if (musicSet.getId() > 0 || musicSet.getId() == -1 || musicSet.getId() == -3) {
            if (musicSet.getId() == -1 || musicSet.getId() == -3) {
                emptyView.setShowExtra(true);
                emptyView.setButtonText((((BaseActivity) activity).getString(R.string.rescan_library)));
            }
            emptyView.setShowButton(true);
            emptyView.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (musicSet.getId() == -1 || musicSet.getId() == -3) {
                        ScanMusicActivity.open2(activity, true);
                    } else {
                        ActivityMusicSelect.start(activity, musicSet);
                    }
                }
            });
        }
        // Stays in loading state until onDataLoaded clears it.
        emptyView.setLoading(true);
        // user-created sets can be reordered by dragging
        if (musicSet.getId() > 0) {
            // The predicate accepts every position; the swap happens in onItemMove and releasing
            // the row saves the new order through onItemClear.
            new ItemTouchHelper(new DragCallback(position -> true)).attachToRecyclerView(recyclerView);
        }
        RecyclerIndexBar indexBar = view.findViewById(R.id.recyclerview_index);
        indexHelper = new IndexBarHelper(recyclerView, indexBar);
        indexHelper.setSectionHelper(sectionHelper);
        locationView = ((BaseActivity) activity).findViewById(R.id.recyclerview_location);
        setupLocationView();
        reloadData();
    }

    /**
     * setData resets playingPosition to -1 and reloads the sort type, so setPlayingMusic must run
     * after it to highlight the current track again.
     */
    @Override
    protected void onDataLoaded(Object arg, Object data) {
        emptyView.setLoading(false);
        MusicSetData musicSetData = (MusicSetData) data;
        adapter.setData(musicSetData.musicList);
        musicSet.setMusicCount(musicSetData.musicCount);
        adapter.setPlayingMusic(AudioController.getInstance().getCurrentMusic());
        // getItemCount includes header and banner rows, so for set -4 the list is never counted
        // empty.
        boolean isEmpty = adapter.getItemCount() == 0;
        emptyView.setEmpty(isEmpty);
        indexHelper.update(musicSet, adapter.items);
        headerController.updateCount(musicSetData.musicCount);
        if (extraHeader != null) {
            extraHeader.setMusicList(musicSetData.extraList);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        // The scroll offset is saved and restored around a possible layout manager swap so the
        // list keeps its place.
        Point point = ScrollPreserver.saveScrollPosition(recyclerView);
        updateLayoutManager(isVisible);
        ScrollPreserver.restoreScrollPosition(recyclerView, point);
    }

    /**
     * The parameter shadows the field; only the field is made visible here, and the provider is
     * bound to this list only in ActivityAlbumMusic or ActivityShortcutLauncher when the mapped
     * type is -4, -5 or -8, otherwise it is unbound with nulls.
     */
    @Override
    public void showLocationView(LocationProvider provider, RecyclerLocationView locationView) {
        if (this.locationView != null) {
            this.locationView.setAllowShown(true);
        }
        if (provider != null) {
            // map the set id to the type that decides whether the location target is shown
            int currentType = 1;
            // Mapping: id -5 with an empty name gives -5, with a name -4; id -4 gives -4; -8 and
            // -6 keep their ids; -3, -2, -11 and positive ids stay 1; any other id below 1 gives
            // -1, so set -1 in ActivityAlbumMusic is unbound.
            if (musicSet.getId() == -5) {
                if (TextUtils.isEmpty(musicSet.getName())) {
                    currentType = -5;
                } else {
                    currentType = -4;
                }
            } else if (musicSet.getId() != -4) {
                if (musicSet.getId() == -8) {
                    currentType = -8;
                } else if (musicSet.getId() == -6) {
                    currentType = -6;
                } else if (musicSet.getId() != -3
                        && musicSet.getId() != -2
                        && musicSet.getId() != -11
                        && musicSet.getId() < 1) {
                    currentType = -1;
                }
            } else {
                currentType = -4;
            }
            if (activity instanceof ActivityAlbumMusic || activity instanceof ActivityShortcutLauncher) {
                if (currentType == -4 || currentType == -5 || currentType == -8) {
                    provider.bindRecyclerView(recyclerView, musicSet);
                    return;
                }
            }
            provider.bindRecyclerView(null, null);
        }
    }

    /**
     * Rows read the adapter's colors at bind time, so the colors are copied in and every row is
     * rebound; before initView the adapter is null and nothing happens.
     */
    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        if (adapter != null) {
            adapter.themeColor = skinTheme.getKey();
            adapter.textColor = skinTheme.getTextColor();
            adapter.subTextColor = skinTheme.getSecondaryTextColor();
            adapter.notifyDataSetChanged();
            emptyView.applyTheme(skinTheme);
        }
    }

    /**
     * Helpers are released and the shared location view is detached before the base class tears
     * down the view.
     */
    @Override
    public void onDestroyView() {
        sectionHelper.release();
        indexHelper.release();
        detachLocationView();
        super.onDestroyView();
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        // A change to this set only reloads the sort type and refreshes the index bar without
        // listing again; changes to other sets are ignored.
        if (event instanceof SetChangedEvent) {
            int setId = ((SetChangedEvent) event).getSetId();
            if (setId == musicSet.getId()) {
                adapter.sortType = MusicPreferences.getInstance().getSortStyle(setId);
                indexHelper.update(musicSet, adapter.items);
                return;
            }
        } else if (event instanceof MusicSortEvent) {
            reloadData();
        } else if (event instanceof MediaChangedEvent) {
            reloadData();
        }
    }

    /**
     * Carries one load result from loadInBackground to onDataLoaded.
     */
    private class MusicSetData {
        List musicList;
        int musicCount;
        List extraList;
    }

    /**
     * Holds the songs as items; playingPosition is an adapter position, not a list index, and -1
     * means no row is highlighted.
     */
    private class SetMusicAdapter extends BaseMusicAdapter implements DragAdapter {
        private List items;
        /**
         * Set by each drag move and cleared by saveOrder, so one drag session causes at most one
         * database write.
         */
        private boolean orderChanged;
        private int playingPosition = -1;
        private int themeColor;
        private int textColor;
        private int subTextColor;
        private LayoutInflater inflater;
        private String sortType;

        /**
         * Resource colors act as defaults until applyTheme replaces them.
         */
        SetMusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            themeColor = ((BaseActivity) activity).getResources().getColor(R.color.color_theme);
            textColor = ((BaseActivity) activity).getResources().getColor(R.color.color_text_1);
            subTextColor = ((BaseActivity) activity).getResources().getColor(R.color.color_text_2);
        }

        /**
         * Positions are converted to list indexes first, so a move onto a header or banner row
         * gives an invalid index and is dropped without changing anything.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            int fromIndex = sectionHelper.toDataIndex(fromPosition);
            int toIndex = sectionHelper.toDataIndex(toPosition);
            if (CollectionUtils.isInvalidIndex(items, fromIndex) || CollectionUtils.isInvalidIndex(items, toIndex)) {
                return;
            }
            // The highlight follows the swapped rows: with the playing song at 3, a move from 3 to
            // 4 puts playingPosition at 4, and a move from 4 to 3 puts it at 4 too.
            int oldPlayingPosition = playingPosition;
            if (oldPlayingPosition == fromPosition) {
                playingPosition = toPosition;
            } else if (oldPlayingPosition == toPosition) {
                playingPosition = fromPosition;
            }
            Collections.swap(items, fromIndex, toIndex);
            orderChanged = true;
        }

        /**
         * View type 2 is the extra header, which uses the album list height instead of the song
         * row height.
         */
        @Override
        protected int getItemHeight(int viewType) {
            if (viewType == 2) {
                return DimenUtil.getPixelSize(activity, R.dimen.album_recycler_height);
            }
            return ListItemSize.getItemHeight(activity);
        }

        /**
         * items is null until the first setData; sectionHelper adds its header and banner rows to
         * the song count.
         */
        @Override
        public int getItemCount() {
            return sectionHelper.getTotalCount(CollectionUtils.size(items));
        }

        /**
         * Negative sets use the adapter position as id; other sets use the base adapter's id.
         */
        @Override
        public long getItemId(int position) {
            if (musicSet.getId() < 0) {
                return position;
            }
            return super.getItemId(position);
        }

        // 2: extra header, 5000: native ad banner, 3: music row
        @Override
        public int getItemViewType(int position) {
            // A header row only gets type 2 when extraHeader exists.
            if (sectionHelper.isHeader(position) && extraHeader != null) {
                return 2;
            }
            if (sectionHelper.isBannerPosition(position)) {
                return 5000;
            }
            return 3;
        }

        /**
         * Banner rows are themed and returned early; other rows are registered with ThemeManager,
         * and header rows need no data.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 5000) {
                SectionHelper.BannerViewHolder bannerViewHolder = (SectionHelper.BannerViewHolder) holder;
                bannerViewHolder.applyTheme(ThemeManager.getInstance().getCurrentTheme());
                return;
            }
            ThemeManager.getInstance().registerView(holder.itemView);
            if (holder.getItemViewType() == 2) {
                return;
            }
            Music music = (Music) items.get(sectionHelper.toDataIndex(position));
            MusicItemHolder musicItemHolder = (MusicItemHolder) holder;
            boolean isPlaying = false;
            // The top spacer is shown only for position 0 inside ActivityAlbumMusic.
            if (position == 0 && activity instanceof ActivityAlbumMusic) {
                musicItemHolder.space.setVisibility(View.VISIBLE);
            } else {
                musicItemHolder.space.setVisibility(View.GONE);
            }
            if (position == playingPosition) {
                isPlaying = true;
            }
            musicItemHolder.bind(music, isPlaying);
        }

        /**
         * The header holder wraps the one view owned by extraHeader.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new HeaderHolder(extraHeader.getView());
            }
            if (viewType == 5000) {
                return new SectionHelper.BannerViewHolder(sectionHelper.inflateBannerView(R.layout.layout_native_banner_item));
            }
            return new MusicItemHolder(inflater.inflate(R.layout.fragment_music_item, parent, false));
        }

        /**
         * The list is copied before it goes to the thread pool, so drags made during the write do
         * not change what is saved; the sort change is announced at once and the MusicSortEvent
         * only after the write, which onEventReceived answers with a reload.
         */
        public void saveOrder() {
            if (!orderChanged) {
                return;
            }
            orderChanged = false;
            List list = new ArrayList<>(items);
            int setId = musicSet.getId();
            MusicSortNotifier.notifySortChanged(setId);
            ThreadPool.getExecutor().execute(() -> {
                MusicDatabase.getInstance().saveSetMusics(list, setId);
                AudioController.getInstance().notifyMessage(new MusicSortEvent(1));
            });
        }

        /**
         * The sort type is read again here because bind uses it to choose the text in each row.
         */
        public void setData(List musicList) {
            this.items = musicList;
            playingPosition = -1;
            sortType = MusicPreferences.getInstance().getSortStyle(musicSet.getId());
            notifyDataSetChanged();
        }

        /**
         * Rows are notified only when the position changed and lies in 0..getItemCount()-1, so -1
         * clears the old row without notifying a new one; the payload tells whether the row is now
         * playing.
         */
        void updateSelection(int position) {
            int old = playingPosition;
            if (old != position) {
                playingPosition = position;
                if (old >= 0 && old < getItemCount()) {
                    notifyItemChanged(old, Boolean.FALSE);
                }
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position, Boolean.TRUE);
                }
            }
        }

        /**
         * The index is -1 when the list is empty or the song is not in it; sectionHelper maps it
         * to an adapter position, and updateSelection skips positions outside the list.
         */
        void setPlayingMusic(Music music) {
            int contentIndex = CollectionUtils.size(items) == 0 ? -1 : items.indexOf(music);
            int position = sectionHelper.toAdapterPosition(contentIndex);
            updateSelection(position);
            if (locationView != null) {
                locationView.setPosition(position);
            }
        }
    }

    /**
     * Long-click opens the editor only for negative sets, and drag applies only to positive sets.
     */
    private class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragHolder, View.OnLongClickListener {
        Music music;
        Space space;
        ImageView coverImage;
        View menuButton;
        TextView titleView;
        TextView extraView;
        PlayStateView stateView;
        TextView sizeView;

        MusicItemHolder(View itemView) {
            super(itemView);
            space = itemView.findViewById(R.id.space);
            coverImage = itemView.findViewById(R.id.music_item_image);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            stateView = itemView.findViewById(R.id.music_item_state);
            sizeView = itemView.findViewById(R.id.music_item_size);
            itemView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            RtlTextUtils.setRtlAlignment(titleView, extraView);
            if (musicSet.getId() < 0) {
                itemView.setOnLongClickListener(this);
            }
        }

        /**
         * Dims the row while it is dragged; onItemClear restores it.
         */
        @Override
        public void onItemSelected() {
            this.itemView.setAlpha(0.8f);
        }

        /**
         * Runs when the drag ends, so the order is saved once per drag instead of on every step.
         */
        @Override
        public void onItemClear() {
            this.itemView.setAlpha(1.0f);
            adapter.saveOrder();
        }

        /**
         * The size line shows formatted values for the sort types "size", "date" and "duration"
         * and is hidden for any other sort.
         */
        public void bind(Music music, boolean isPlaying) {
            this.music = music;
            AlbumArtLoader.load(coverImage, music);
            titleView.setText(music.getTitle());
            extraView.setText(music.getArtist());
            if ("size".equals(adapter.sortType)) {
                sizeView.setText(MusicUtil.formatFileSize(activity, music.getDateAdded()));
                sizeView.setVisibility(View.VISIBLE);
            } else if ("date".equals(adapter.sortType)) {
                sizeView.setText(MusicUtil.formatDate(music.getLastPlayed()));
                sizeView.setVisibility(View.VISIBLE);
            } else if ("duration".equals(adapter.sortType)) {
                sizeView.setText(MusicUtil.formatDuration(music.getTrackNumber()));
                sizeView.setVisibility(View.VISIBLE);
            } else {
                sizeView.setVisibility(View.GONE);
            }
            updateState(isPlaying);
        }

        /**
         * Only the title color and the state view differ between playing and idle rows; the artist
         * line keeps the secondary color.
         */
        public void updateState(boolean isPlaying) {
            if (isPlaying) {
                this.titleView.setTextColor(adapter.themeColor);
                this.extraView.setTextColor(adapter.subTextColor);
                stateView.setVisibility(true);
            } else {
                this.titleView.setTextColor(adapter.textColor);
                this.extraView.setTextColor(adapter.subTextColor);
                stateView.setVisibility(false);
            }
        }

        /**
         * A row click passes a copy of the list to AudioController with mode 1 and opens the
         * player when the track-click preference is on, otherwise mode 2 without opening it.
         */
        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                BottomMusicSetDialog.newInstance(music, musicSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else {
                ArrayList items = new ArrayList<>(adapter.items);
                if (MusicPreferences.getInstance().isTrackClickOperation()) {
                    AudioController.getInstance().setMusicWithSet(musicSet, items, music, 1);
                    AndroidUtil.start(activity, MusicPlayActivity.class);
                } else {
                    AudioController.getInstance().setMusicWithSet(musicSet, items, music, 2);
                }
            }
        }

        /**
         * Gives the editor the row's top offset and consumes the click so no normal click follows.
         */
        @Override
        public boolean onLongClick(View v) {
            ActivityEdit.start(activity, musicSet, music, v.getTop());
            return true;
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
