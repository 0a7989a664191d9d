/*
 * Lists the music sets of one kind, chosen by setId, in a RecyclerView that switches between a
 * list and a grid. initView reads setId and an optional artist from the arguments, builds the
 * header, section helper, adapter, empty view and index bar, then calls reloadData.
 * loadInBackground fetches the sets into a TagViewHolder, and onDataLoaded passes them to the
 * adapter, empty view, index bar and header count. SectionHelper maps adapter positions to banner,
 * footer and data rows, both for the adapter and for the grid's span lookup. Item taps save the
 * scroll position, which is restored after each load and on resume.
 */
package player.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.BaseMusicAdapter;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SpaceItemDecoration;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.io.File;
import java.util.List;

import app.color.AdHelper;
import app.color.EqualityUtils;
import app.color.MusicPreferences;
import app.color.RtlTextUtils;
import app.color.SectionHelper;

import app.dialog2.MusicSetMenuDialog;

import app.ui.AlbumSortHeader;
import app.ui.EmptyViewModel;
import app.ui.FolderFooterViewHolder;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;

import app.dialog3.BaseFragment;

import data.MusicDatabase;

import event.MediaChangedEvent;
import event.MusicSetChangedEvent;
import app.event.SortChangedEvent;

import v5.ListItemSize;

import popup.menu.MusicListPopup;

import com.prisario.music.view.recycle.BaseRecyclerAdapter;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.tag.TagViewHolder;

import util.BundleUtil;
import util.CollectionUtils;
import util.DensityUtil;
import util.DimenUtil;
import util.PathUtil;
import util.PermissionUtil;
import util.ScreenUtil;
import util.ViewUtil;

public class MusicSetFragment extends BaseFragment {
    /**
     * Which kind of set is listed; initView reads it from the arguments with -5 as the default,
     * and many branches compare against it.
     */
    public int setId;
    /**
     * Artist name from the "artist" argument; with setId -5 it narrows the list to that artist's
     * albums.
     */
    public String artistFilter;
    private MusicRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private IndexBarHelper indexController;
    private EmptyViewModel emptyLayout;
    private AlbumSortHeader headerHelper;
    private SectionHelper sectionHelper;
    private MusicSetAdapter adapter;
    /**
     * Added only in grid mode and kept so it can be removed before another is added.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * Only setId goes into the arguments; initView also reads an "artist" argument, which this
     * factory does not set.
     */
    public static MusicSetFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("setId", id);
        MusicSetFragment fragment = new MusicSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TagViewHolder loadInBackground(Object obj) {
        // Slot 0 holds the list of sets and slot 1 its size, which becomes the header count.
        TagViewHolder holder = new TagViewHolder(2);
        if (setId == -5 && artistFilter != null) {
            List<MusicSet> albumList = MusicDatabase.getInstance().getAlbumsByArtist(this.artistFilter);
            holder.put(0, albumList);
            holder.put(1, albumList.size());
            return holder;
        }
        List<MusicSet> musicSets = MusicDatabase.getInstance().getMusicSets(setId);
        holder.put(0, musicSets);
        // The size is stored before the -6 extras are added, so the header leaves them out: with
        // 10 sets and both preferences on, the adapter gets 12 items and the header shows 10. Slot
        // 0 holds the same list object, so the later additions still reach the adapter.
        holder.put(1, musicSets.size());
        if (setId == -6) {
            // Both preferences default to true; the directory entry goes first and the
            // hidden-folders entry last.
            if (MusicPreferences.getInstance().getBoolean("show_directory", true)) {
                musicSets.add(0, EqualityUtils.createDirectorySet(activity));
            }
            if (MusicPreferences.getInstance().getBoolean("show_hidden_folders", true)) {
                musicSets.add(EqualityUtils.createHiddenFoldersSet(activity));
            }
        }
        return holder;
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

    public void updateLayoutManager() {
        if (this.recyclerView != null) {
            // Set -6 always uses the list layout; other sets use their stored view-as choice,
            // where 1 selects the grid.
            final int viewAs = this.setId == -6 ? 0 : MusicPreferences.getInstance().getViewAs(this.setId);
            // Removes the old decoration first so repeated calls do not stack spacing.
            if (this.itemDecoration != null) {
                this.recyclerView.removeItemDecoration(this.itemDecoration);
                this.itemDecoration = null;
            }
            if (viewAs == 1) {
                applyItemPadding();
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, isLandscape ? 3 : 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Banner positions fill a whole row; every other item takes one column.
                        return sectionHelper.isBannerPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                layoutManager = gridLayoutManager;
                // setGridMode only records the flag; getItemViewType and onCreateViewHolder read
                // it.
                adapter.setGridMode(true);
            } else {
                // List mode clears the padding that applyItemPadding set.
                recyclerView.setPadding(0, 0, 0, 0);
                layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
                adapter.setGridMode(false);
            }
            recyclerView.setLayoutManager(layoutManager);
            // Null on the first call from initView, which creates the index bar afterwards.
            if (indexController != null) {
                indexController.refresh();
            }
        }
    }

    public void showMenu(View anchor) {
        new MusicListPopup((BaseActivity) activity, setId, adapter.items).show(anchor);
    }

    /**
     * Landscape uses 16 dp at the sides and 8 dp at top and bottom; portrait uses 2 dp all round.
     * The same values go to the decoration and to the RecyclerView padding, and getItemHeight
     * repeats them.
     */
    private void applyItemPadding() {
        int horizontalPadding;
        int verticalPadding;
        if (isLandscape) {
            horizontalPadding = DensityUtil.dp2px(activity, 16.0F);
            verticalPadding = DensityUtil.dp2px(activity, 8.0F);
        } else {
            horizontalPadding = verticalPadding = DensityUtil.dp2px(activity, 2.0F);
        }
        this.itemDecoration = new SpaceItemDecoration(horizontalPadding, verticalPadding);
        this.recyclerView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.recyclerView.addItemDecoration(this.itemDecoration);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Without arguments, or without the key, setId falls back to -5.
            setId = getArguments().getInt("setId", -5);
            artistFilter = getArguments().getString("artist", null);
        } else {
            setId = -5;
        }
        headerHelper = new AlbumSortHeader((BaseActivity) activity, view.findViewById(R.id.header_content), setId);
        sectionHelper = new SectionHelper(activity, true);
        sectionHelper.setBannerEnabled(false);
        if (setId == -6) {
            // Set -6 lists get one footer row, view type 12.
            sectionHelper.setFooterCount(1);
        }
        recyclerView = view.findViewById(R.id.recyclerview);
        // Must exist before updateLayoutManager, which calls setGridMode on it.
        adapter = new MusicSetAdapter(inflater);
        // Stable ids here equal the adapter position, as getItemId returns it.
        adapter.setHasStableIds(true);
        updateLayoutManager();
        emptyLayout = new EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // The extra text and the rescan button are shown only for the unfiltered list.
        if (artistFilter == null) {
            emptyLayout.setShowExtra(true);
            emptyLayout.setShowButton(true);
        }
        emptyLayout.setButtonText(((BaseActivity) activity).getString(R.string.rescan_library));
        emptyLayout.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanMusicActivity.open2(activity, true);
            }
        });
        // The loading state stays until onDataLoaded clears it.
        emptyLayout.setLoading(true);
        recyclerView.setAdapter(adapter);
        indexController = new IndexBarHelper(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        indexController.setSectionHelper(sectionHelper);
        ((BaseActivity) activity).refreshUi();
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object obj, Object data) {
        TagViewHolder holder = (TagViewHolder) data;
        emptyLayout.setLoading(false);
        if (adapter != null) {
            adapter.setItems((List) holder.get(0));
            // getItemCount counts the rows SectionHelper reports, not just the raw list size.
            if (adapter.getItemCount() == 0) {
                emptyLayout.showEmpty();
            } else {
                emptyLayout.hide();
            }
            indexController.update(setId, (List) holder.get(0));
            headerHelper.updateCount((Integer) holder.get(1));
        }
        // Restores only after the items are set, so the target position exists.
        restoreScrollPosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only grid mode depends on orientation: padding and span count are rebuilt from
        // isLandscape, while list mode needs neither.
        if (adapter != null && adapter.gridMode) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            applyItemPadding();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(isLandscape ? 3 : 2);
            }
        }
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        if (adapter != null) {
            // Rebinding lets onBindViewHolder re-theme banner rows and register item views with
            // ThemeManager again.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Helpers are released before the base class tears the view down.
        sectionHelper.release();
        indexController.release();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

    @Override
    public void onEventReceived(Object eventObj) {
        super.onEventReceived(eventObj);
        // Media or set changes reload the data; a sort change for this setId only rebuilds the
        // layout manager, which reads the view-as choice again.
        if (!(eventObj instanceof MediaChangedEvent) && !(eventObj instanceof MusicSetChangedEvent)) {
            if ((eventObj instanceof SortChangedEvent) && setId == ((SortChangedEvent) eventObj).getSetId()) {
                updateLayoutManager();
            }
        } else {
            loadData();
        }
    }

    private void restoreScrollPosition() {
        Object position = BundleUtil.get("FragmentAlbum_lastPosition", true);
        Object offset = BundleUtil.get("FragmentAlbum_lastOffset", true);
        // GridLayoutManager extends LinearLayoutManager, so the restore also applies in grid mode;
        // both saved values must be present.
        if (position != null && offset != null && layoutManager instanceof LinearLayoutManager) {
            int scrollPosition = (Integer) position;
            int scrollOffset = (Integer) offset;
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    private void saveScrollPosition() {
        // Records the first attached child's top edge and its adapter position; at the very top
        // (0, 0) nothing is saved, so any earlier saved position stays.
        View firstChildView = layoutManager.getChildAt(0);
        if (firstChildView != null) {
            int scrollOffset = firstChildView.getTop();
            int scrollPosition = layoutManager.getPosition(firstChildView);
            if (scrollOffset != 0 || scrollPosition != 0) {
                BundleUtil.put("FragmentAlbum_lastOffset", scrollOffset);
                BundleUtil.put("FragmentAlbum_lastPosition", scrollPosition);
            }
        }
    }

    private class MusicSetAdapter extends BaseMusicAdapter {
        private List items;
        private LayoutInflater inflater;
        private boolean gridMode;

        MusicSetAdapter(LayoutInflater layoutInflater) {
            inflater = layoutInflater;
        }

        @Override
        protected int getItemHeight(int itemViewType) {
            // A grid cell's height is the column width plus the banner-height dimension plus the
            // vertical margins. If dp2px(2) gives 4 px in portrait, both margins are 8; with 2
            // columns on a 1080 px screen, (1080 - 8 - 8) / 2 = 532, so the height is 532 + banner
            // height + 8.
            if (itemViewType == 2) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                    int itemMarginVhTb = DensityUtil.dp2px(activity, isLandscape ? 8.0F : 2.0F) * 2;
                    int itemMarginHl = DensityUtil.dp2px(activity, isLandscape ? 16.0F : 2.0F) * 2;
                    int itemSpanCount = gridLayoutManager.getSpanCount();
                    int fit = (ScreenUtil.getScreenWidth(activity) - itemMarginHl - itemMarginHl * (itemSpanCount - 1)) / itemSpanCount;
                    return fit + DimenUtil.getPixelSize(activity, R.dimen.music_grid_banner_height) + itemMarginVhTb;
                }
            }
            return ListItemSize.getItemHeight(activity);
        }

        @Override
        public int getItemCount() {
            // SectionHelper adds its banner and footer rows to the list size; a null list counts
            // as zero.
            return sectionHelper.getTotalCount(CollectionUtils.size(items));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // View types: 5000 for banners, 12 for the footer, 2 for grid items, otherwise the
            // base adapter's type.
            if (sectionHelper.isBannerPosition(position)) {
                return 5000;
            } else if (sectionHelper.isFooterPosition(position, CollectionUtils.size(items))) {
                return 12;
            }
            if (gridMode) {
                return 2;
            }
            return super.getItemViewType(position);
        }

        public void setItems(List list) {
            items = list;
            notifyDataSetChanged();
        }

        void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // The footer row has nothing to bind.
            if (holder.getItemViewType() == 12) {
                return;
            } else if (holder.getItemViewType() == 5000) {
                ((SectionHelper.BannerViewHolder) holder).applyTheme(ThemeManager.getInstance().getCurrentTheme());
            } else {
                // Registers the row for theming, then binds the set at the data index that
                // SectionHelper maps from adapter position i.
                ThemeManager.getInstance().registerView(holder.itemView);
                ((MusicSetViewHolder) holder).bind((MusicSet) items.get(sectionHelper.toDataIndex(i)));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 5000) {
                SectionHelper.BannerViewHolder holder = new SectionHelper.BannerViewHolder(sectionHelper.inflateBannerView(R.layout.layout_native_banner_item));
                holder.applyTheme(ThemeManager.getInstance().getCurrentTheme());
                return holder;
            } else if (viewType == 12) {
                FolderFooterViewHolder footerHolder = new FolderFooterViewHolder(inflater.inflate(R.layout.fragment_folder_footer, parent, false));
                footerHolder.applyTheme(ThemeManager.getInstance().getCurrentTheme());
                return footerHolder;
            } else {
                int layoutId;
                // Grid mode takes precedence; otherwise set -6 uses the folder row layout and
                // everything else the album row layout.
                if (gridMode) {
                    layoutId = R.layout.fragment_album_grid_item;
                } else if (setId == -6) {
                    layoutId = R.layout.fragment_folder_list_item;
                } else {
                    layoutId = R.layout.fragment_album_list_item;
                }
                View view = inflater.inflate(layoutId, parent, false);
                return new MusicSetViewHolder(view);
            }
        }
    }

    private class MusicSetViewHolder extends BaseRecyclerAdapter.BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView titleText;
        TextView artistText;
        TextView descText;
        ImageView coverImage;
        ImageView menuButton;
        MusicSet musicSet;

        MusicSetViewHolder(View root) {
            super(root);
            this.coverImage = (ImageView) root.findViewById(R.id.music_item_image);
            this.menuButton = (ImageView) root.findViewById(R.id.music_item_menu);
            this.titleText = (TextView) root.findViewById(R.id.music_item_title);
            this.artistText = (TextView) root.findViewById(R.id.music_item_artist);
            this.descText = (TextView) root.findViewById(R.id.music_item_des);
            this.menuButton.setOnClickListener(this);
            RtlTextUtils.setRtlAlignment(this.titleText, this.artistText);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            // Artist text is cut in the middle for set -5 and at the end for all others.
            if (setId == -5) {
                this.artistText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                this.artistText.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        public void bind(MusicSet set) {
            musicSet = set;
            ArtworkDefaults defaultCover;
            // For a -6 set the name is a path: the title shows its last segment, so
            // "/storage/Music/Rock" shows "Rock", and the default cover comes from
            // PathUtil.getParentPath of that path.
            if (set.getId() == -6) {
                defaultCover = ArtworkDefaults.forFolder(PathUtil.getParentPath(set.getName()));
                titleText.setText(new File(set.getName()).getName());
            } else {
                defaultCover = ArtworkDefaults.forSetId(musicSet.getId());
                titleText.setText(set.getName());
            }
            AlbumArtLoader.load(coverImage, set, defaultCover);
            // The flag is true only for ids -14 and -16 and is passed as the visibility argument
            // for the artist text and the menu button.
            boolean hideExtras = musicSet.getId() == -14 || musicSet.getId() == -16;
            ViewUtil.setVisible(artistText, hideExtras);
            ViewUtil.setVisible(menuButton, hideExtras);
            if (descText != null) {
                ViewUtil.setVisible(descText, true);
            }
            ListItemSize.bindDescription(artistText, descText, musicSet);
        }

        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                // The set menu opens only when PermissionUtil.isAllowed returns true.
                if (PermissionUtil.isAllowed()) {
                    MusicSetMenuDialog.newInstance(musicSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                }
            } else {
                // Saved before leaving, so the list can return to this row.
                saveScrollPosition();
                // Sets -16 and -14 open their own screens, and only the other branches go on to
                // call AdHelper.showFeatureAd.
                if (musicSet.getId() == -16) {
                    ActivityMusicDirectory.launch(activity);
                } else if (musicSet.getId() == -14) {
                    ActivityHiddenFolders.start(activity);
                } else {
                    if (musicSet.getId() == -6) {
                        ActivityPlaylistMusic.start(activity, musicSet);
                    } else {
                        ActivityAlbumMusic.start(activity, musicSet, false, true);
                    }
                    AdHelper.showFeatureAd(activity, true);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long press opens the edit screen with the whole list for every set except -14 and
            // -16, and always consumes the press.
            if (musicSet.getId() != -14 && musicSet.getId() != -16) {
                ActivityMusicSetEdit.startEdit(activity, setId, adapter.items, musicSet, v.getTop());
            }
            return true;
        }
    }
}
