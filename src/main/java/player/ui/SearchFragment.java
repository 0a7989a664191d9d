/*
 * Shows a searchable library view. A load builds five groups (songs, albums, artists, folders,
 * playlists) from MusicDatabase, and the query typed into a SearchView filters the MusicAdapter
 * that displays them. initView builds the toolbar search field and the list, then starts the first
 * load through reloadData. BaseFragment's executeTask hands the current groups to loadInBackground
 * and its result to onDataLoaded. A click hides the keyboard and then plays a song, opens a set's
 * screen or shows a menu dialog, and the empty view is recomputed after each load and each filter
 * change.
 */
package player.ui;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.MusicPreferences;
import app.dialog2.BottomMusicSetDialog;
import app.dialog2.MusicSetMenuDialog;
import app.ui.EmptyViewModel;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityPlaylistMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SearchView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.MusicAdapter;
import app.adapter.MusicGroup;
import l7.MusicItem;
import item.MusicListItem;
import l7.MusicSetItem;

import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;

import app.dialog3.BaseFragment;

import util.CollectionUtils;
import util.EditTextUtil;
import util.KeyboardUtil;
import util.StatusBarUtil;

import data.MusicDatabase;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener, MusicAdapter.OnItemClickListener {
    /**
     * Set covering all songs; it feeds the Songs group and is passed to the song menu dialog.
     */
    private MusicSet musicSet = MusicSet.createAll();

    private SearchView searchView;
    private MusicAdapter adapter;
    private EmptyViewModel emptyLayout;

    /**
     * Does nothing before initView creates the adapter; after that, the empty view is shown only
     * when the adapter reports zero items.
     */
    private void updateEmptyState() {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                emptyLayout.hide();
            } else {
                emptyLayout.showEmpty();
            }
        }
    }

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Builds the play queue from the first group, the Songs group. With mavList true it takes
     * group.getSongs(), otherwise group.getItems(), and maps each MusicItem to its Music. It
     * returns null when there are no groups, when the chosen list is empty, or when its first
     * element is not a MusicItem; only the first element's type is checked.
     */
    private List collectSongs(MusicAdapter adapter, boolean mavList) {
        List<MusicGroup> groups = adapter.getGroups();
        if (CollectionUtils.size(groups) == 0) {
            return null;
        }
        MusicGroup group = groups.get(0);
        List items = mavList ? group.getSongs() : group.getItems();
        if (CollectionUtils.size(items) == 0) {
            return null;
        }
        if (!(items.get(0) instanceof MusicItem)) {
            return null;
        }
        return CollectionUtils.map(items, o -> ((MusicItem) o).getMusic());
    }

    @Override
    public void onMusicChanged(Music newMusic) {
        // 更新adapter
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        // 异步清除焦点
        ViewGroup contentView = (ViewGroup) ((BaseActivity) activity).findViewById(android.R.id.content);
        // The focus clear is posted with a 50 ms delay instead of running inside this call.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.clearFocus();
            }
        }, 50);
    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void loadData() {
        // Copies the current groups so loadInBackground can read each one's expanded flag; on the
        // first load the adapter has none, so an empty list is passed.
        List<MusicGroup> groups = new ArrayList<>();
        if (adapter.getGroupCount() > 0) {
            groups.addAll(adapter.getGroups());
        }
        super.executeTask(groups);
    }

    @Override
    protected Object loadInBackground(Object param) {
        List<MusicGroup> groups = (List<MusicGroup>) param;
        // Group i keeps the expanded flag of group i in the previous list, and starts expanded
        // when that list has no entry at index i. Example: the first load passes an empty list, so
        // all five groups start expanded; if Albums (index 1) was then collapsed, a reload sees
        // groups.get(1) collapsed and keeps it collapsed.
        List<MusicGroup> results = new ArrayList<>(4);
        MusicGroup musicGroup = new MusicGroup(R.string.songs);
        musicGroup.setSongs(MusicDatabase.getInstance().getMusicList(musicSet));
        musicGroup.setExpanded((groups.size() <= 0 || groups.get(0).isExpanded()));
        results.add(musicGroup);

        // Albums, artists and folders are fetched with the ids -5, -4 and -6; playlists use the
        // boolean overload.
        ArrayList albums = MusicDatabase.getInstance().getMusicSets(-5);
        MusicGroup albumGroup = new MusicGroup(R.string.albums);
        albumGroup.setItems(albums);
        albumGroup.setExpanded(groups.size() <= 1 || groups.get(1).isExpanded());
        results.add(albumGroup);

        ArrayList artists = MusicDatabase.getInstance().getMusicSets(-4);
        MusicGroup artistGroup = new MusicGroup(R.string.artists);
        artistGroup.setItems(artists);
        artistGroup.setExpanded(groups.size() <= 2 || groups.get(2).isExpanded());
        results.add(artistGroup);

        ArrayList folders = MusicDatabase.getInstance().getMusicSets(-6);
        MusicGroup foldersGroup = new MusicGroup(R.string.folders);
        foldersGroup.setItems(folders);
        foldersGroup.setExpanded(groups.size() <= 3 || groups.get(3).isExpanded());
        results.add(foldersGroup);

        ArrayList playlists = MusicDatabase.getInstance().getMusicSets(true);
        MusicGroup playlistGroup = new MusicGroup(R.string.playlists);
        playlistGroup.setItems(playlists);
        playlistGroup.setExpanded(groups.size() <= 4 || groups.get(4).isExpanded());
        results.add(playlistGroup);
        return results;
    }

    @Override
    public void hideSoftInput() {
        // Hides the search field's keyboard before BaseFragment's own handling runs.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        super.hideSoftInput();
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon calls hideSoftInput, which hides the search keyboard and
                // then runs BaseFragment's version.
                hideSoftInput();
            }
        });

        searchView = new SearchView(activity);
        searchView.setOnQueryTextListener(this);
        // Runs 100 ms later, after the addView call below has placed the SearchView in the
        // toolbar, then focuses its edit text and opens the keyboard.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View editText = searchView.getEditText();
                editText.requestFocus();
                KeyboardUtil.showKeyboard(editText, activity);
            }
        }, 100);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbar.addView(searchView, layoutParams);

        RecyclerView recyclerView = (MusicRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new MusicAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Starts in the loading state; onDataLoaded turns loading off and then chooses between the
        // empty view and the list.
        emptyLayout = new EmptyViewModel(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyLayout.setLoading(true);

        // Starts the first load, then applies the current track to the adapter.
        reloadData();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
    }

    @Override
    protected void onDataLoaded(Object param, Object results) {
        emptyLayout.setLoading(false);
        List<MusicGroup> groups = (List<MusicGroup>) results;
        adapter.setGroups(groups);
        updateEmptyState();
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        // Registers the search view with ThemeManager. Type "editTextBackground" tints the
        // background with a LightingColorFilter that multiplies by the theme text color, type
        // "editText" applies the key and text colors, and any other type returns false.
        super.applyTheme(theme);
        ThemeManager.getInstance().registerView(searchView, new ThemeListener() {
            @Override
            public boolean applyTheme(SkinTheme theme, Object type, View view) {
                if ("editTextBackground".equals(type)) {
                    view.getBackground().setColorFilter(new LightingColorFilter(theme.getTextColor(), 1));
                    return true;
                }
                if ("editText".equals(type)) {
                    EditText editText = (EditText) view;
                    EditTextUtil.applyColors(editText, theme.getKey(), theme.getTextColor());
                    return true;
                }
                return false;
            }
        });
        // The adapter is null if the theme arrives before initView. Otherwise both accent and
        // highlight take theme.getKey(), and every row is rebound.
        if (adapter != null) {
            adapter.textColor = theme.getTextColor();
            adapter.accentColor = theme.getKey();
            adapter.highlightColor = theme.getKey();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only hides the keyboard; the list is already filtered on each text change.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query is trimmed and lowercased before filtering, so "  Rock " becomes "rock"; the
        // empty view then follows the filtered item count.
        adapter.filter(newText.trim().toLowerCase());
        updateEmptyState();
        return false;
    }

    @Override
    public void onItemClick(View view, MusicListItem item) {
        // The keyboard is hidden on every click. A tap on the row's menu icon opens a dialog, and
        // any other tap plays the song or opens the set.
        KeyboardUtil.hideKeyboard(searchView.getEditText(), activity);
        if (item.isMusic()) {
            Music music = ((MusicItem) item).getMusic();
            if (view.getId() == R.id.music_item_menu) {
                BottomMusicSetDialog.newInstance(music, musicSet).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else {
                // A getQueueForSearching() value of 1 builds the queue from getSongs(), and any
                // other value from getItems(); the clicked music is then started in that list
                // through setMusicAt with the argument 2.
                int queueType = MusicPreferences.getInstance().getQueueForSearching();
                final List songs = collectSongs(adapter, queueType == 1);
                AudioController.getInstance().setMusicAt(songs, music, 2);
            }
        } else {
            MusicSet set = ((MusicSetItem) item).getMusicSet();
            if (view.getId() == R.id.music_item_menu) {
                MusicSetMenuDialog.newInstance(set).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            } else {
                // Sets with id -6 open ActivityPlaylistMusic; every other set opens
                // ActivityAlbumMusic.
                if (set.getId() == -6) {
                    ActivityPlaylistMusic.start(activity, set);
                } else {
                    ActivityAlbumMusic.start(activity, set, false, true);
                }
            }
        }
    }
}
