/*
 * Hosts the detail screen for one music set: a toolbar with a menu, a collapsing header, and a
 * child MusicSetFragment3 that holds the list. The set and an ad-menu flag arrive as arguments
 * from newInstance; initView reads them, builds the header, adds the child on first creation only,
 * and triggers a load. loadInBackground passes the set to MusicDatabase.updateMusicSet and returns
 * the same object, and onDataLoaded then refreshes title, artwork, empty view and menu items from
 * the field. MusicSetEvent renames update the title when either the old or the new set matches the
 * one shown.
 */
package player.ui;

import app.color.EqualityUtils;
import app.color.ToolbarUtils;
import app.ui.AppBarAlphaListener;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.ViewUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton2;
import com.prisario.music.view.LocationProvider;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import event.MusicSetEvent;

import image.AlbumArtLoader;
import artwork.ArtworkDefaults;

import skin.SkinTheme;
import app.theme.ThemeManager;

import app.dialog3.BaseFragment;

import popup.menu.MusicSetPopup;

import util.ScreenUtil;

import data.MusicDatabase;

public class MusicSetFragment2 extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private MaskImageView albumImage;
    private MusicSet musicSet;
    private CustomFloatingActionButton2 floatButton;
    private CoordinatorLayout coordinatorLayout;
    private boolean showAdver;

    private MenuItem appWallItem;
    private MenuItem addItem;

    /**
     * Add is visible only for sets with id 1 or more and at least one song, so id -4 with 10 songs
     * hides it; the app-wall item follows showAdver.
     */
    private void updateMenuItems() {
        if (null != addItem) {
            addItem.setVisible(musicSet.getId() >= 1 && musicSet.getCount() > 0);
        }
        if (null != appWallItem) {
            appWallItem.setVisible(showAdver);
        }
    }

    /**
     * Arguments are kept by the fragment framework across recreation, so the set and flag are read
     * back from the Bundle rather than passed in through fields.
     */
    public static MusicSetFragment2 newInstance(MusicSet musicSet, boolean showAdver) {
        MusicSetFragment2 musicSetFragment = new MusicSetFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_MUSIC_SET", musicSet);
        bundle.putBoolean("KEY_SHOW_ADVER", showAdver);
        musicSetFragment.setArguments(bundle);
        return musicSetFragment;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            musicSet = bundle.getParcelable("KEY_MUSIC_SET");
            showAdver = bundle.getBoolean("KEY_SHOW_ADVER", false);
        } else {
            showAdver = true;
            musicSet = EqualityUtils.getDefaultMusicSet(activity);
        }
    }

    @Override
    public void reloadData() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }



    @Override
    protected Object loadInBackground(Object data) {
        MusicDatabase.getInstance().updateMusicSet(musicSet);
        return musicSet;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle save) {
        loadArguments();
        toolbar =  view.findViewById(R.id.toolbar);
        toolbar.setTitle(EqualityUtils.getTitle(musicSet));
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        ToolbarUtils.autoSizeTitle(toolbar);

        toolbar.inflateMenu(R.menu.menu_activity_album_music);
        appWallItem = toolbar.getMenu().findItem(R.id.menu_appwall);
        addItem = toolbar.getMenu().findItem(R.id.menu_add);
        toolbar.setOnMenuItemClickListener(this);
        updateMenuItems();

        coordinatorLayout =  view.findViewById(R.id.coordinator_layout);
        collapsingToolbar =  view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setContentScrimColor(0);
        collapsingToolbar.setStatusBarScrimColor(0);
        albumImage =  view.findViewById(R.id.musicset_album);

        appBarLayout =  rootView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarAlphaListener(albumImage));
        // only these set types get the tall header with artwork
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // The header takes 60% of the screen height: on a 2000 px screen it is 1200 px tall.
            layoutParams.height = (int) (0.6f * ScreenUtil.getScreenHeight(activity));
            collapsingToolbar.setLayoutParams(layoutParams);
            floatButton = view.findViewById(R.id.main_float_button);
            floatButton.hide();
            albumImage.setMaskColor(0x33000000);
            AlbumArtLoader.load(albumImage, musicSet, ArtworkDefaults.forSetId(musicSet.getId()));
        } else {
            // Other sets get no collapsing title, and onDataLoaded uses that as its test for
            // whether to load artwork.
            collapsingToolbar.setTitleEnabled(false);
        }

        // Only on first creation; after recreation the child fragment manager restores the child
        // itself.
        if (save == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_fragment_container, MusicSetFragment3.newInstance(musicSet), MusicSetFragment3.class.getSimpleName()).commit();
        }
        reloadData();
    }

    @Override
    protected void onDataLoaded(Object data, Object previousConstraint) {
        // Artwork is reloaded only for the tall-header sets, and only while the activity is not
        // destroyed.
        if (collapsingToolbar.isTitleEnabled() && !((BaseActivity) activity).isDestroyed()) {
            AlbumArtLoader.load(albumImage, musicSet, ArtworkDefaults.forSetId(musicSet.getId()));
        }
        toolbar.setTitle(EqualityUtils.getTitle(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());
        // The coordinator layout is shown only when the set has no songs, that is, a count of 0 or
        // less.
        ViewUtil.setVisible(coordinatorLayout, musicSet.getCount() <= 0);
        updateMenuItems();
    }

    @Override
    public void showLocationView(LocationProvider locationGetter, RecyclerLocationView locationView) {
        // When a float button exists, it replaces the location provider passed in by the caller.
        if (floatButton != null) {
            locationGetter = floatButton;
        }
        View rootView = this.rootView;
        if (rootView != null) {
            LocationProvider finalLocationGetter = locationGetter;
            // Posted so the lookup happens after the commit from initView has run; if getHost is
            // null by then, the fragment has left its host and nothing is done.
            rootView.post(new Runnable() {
                public void run() {
                    if (MusicSetFragment2.this.getHost() != null) {
                        BaseFragment fragment =  (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_fragment_container);
                        if (fragment != null) {
                            fragment.showLocationView(finalLocationGetter, locationView);
                        } else {
                            // With no child, the provider is unbound and the location view is kept
                            // hidden.
                            finalLocationGetter.bindRecyclerView(null, null);
                            locationView.setAllowShown(false);
                        }
                    }
                }
            });
        }
    }

    public void collapseAppBar() {
        // Collapses the header without animation.
        appBarLayout.setExpanded(false, false);
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        if (this.floatButton != null) {
            this.floatButton.setBackgroundTintList(ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().getKey()));
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                ActivityMusicSelect.start(activity, musicSet);
                break;
            case R.id.menu_search:
                ActivitySearch.start(activity);
                break;
            case R.id.menu_more:
                // If the more item has no view inside the toolbar, the click is reported unhandled
                // and no popup opens.
                if(null == toolbar.findViewById(item.getItemId())){
                    return false;
                }
                new MusicSetPopup((BaseActivity) activity, musicSet).show(toolbar);
                break;
        }
        return true;
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof MusicSetEvent) {
            MusicSetEvent musicSetEvent = (MusicSetEvent) event;
            MusicSet oldSet = musicSetEvent.getOldSet();
            MusicSet newSet = musicSetEvent.getNewSet();
            // A match on either the old or the new set counts; only the name is copied onto the
            // shown set before the titles are refreshed.
            if (oldSet.equals(musicSet) || newSet.equals(musicSet)) {
                musicSet.setName(newSet.getName());
                toolbar.setTitle(EqualityUtils.getTitle(musicSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }
}
