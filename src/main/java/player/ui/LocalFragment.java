/*
 * Hosts the local music screen: a toolbar, a tab strip and a ViewPager2 whose pages come from a
 * list of tab ids loaded through TabHelper. The inner adapter turns each enabled position into a
 * tab id and builds that page's title and fragment from it. The selected tab is stored in
 * MusicPreferences as a tab id: onPause saves it and initView maps it back to a position.
 * Location-view requests and playlist queries go to whichever child page is current, found by its
 * fragment tag. An AppWallFragment passed as an event toggles the app-wall menu item.
 */
package player.ui;

import app.color.ToolbarUtils;
import app.color.MusicPreferences;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.TabFragmentAdapter;
import com.prisario.music.view.AppWallView;
import com.prisario.music.view.MyTabLayout;
import com.prisario.music.view.LocationProvider;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.List;
import java.util.Objects;

import skin.SkinTheme;

import app.dialog3.BaseFragment;

import util.ViewUtil;
import util.StatusBarUtil;

import v5.ListItemSize;

import dialog.DialogHelper;

import f6.AppWallFragment;

/*
 * 本地音乐界面
 */
public class LocalFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private Toolbar toolbar;
    private MyTabLayout tabLayout;
    private ViewPager2 pager;
    private LocalPagerAdapter pagerAdapter;
    private List pageIds;

    private MenuItem appWallItem;

    public static LocalFragment newInstance() {
        return new LocalFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The status bar spacer is fitted only when the host is not ActivityTheme; inside
        // ActivityTheme it is left as laid out.
        if (!(activity instanceof ActivityTheme)) {
            StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        }

        toolbar = view.findViewById(R.id.main_toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        toolbar.setTitle(R.string.music_player);
        // The navigation icon opens the sliding menu only when the host is MainActivity; taps
        // under any other host do nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showSlidingMenu();
                }
            }
        });
        ToolbarUtils.autoSizeTitle(toolbar);
        toolbar.inflateMenu(R.menu.menu_fragment_local);
        // The click goes to onClick, which acts only when the clicked view's id is menu_search, so
        // the action view must carry that id.
        toolbar.getMenu().findItem(R.id.menu_search).getActionView().setOnClickListener(this);
        // Cached for onEventReceived, which skips the update while this is still null, so any
        // event that arrives before initView changes nothing.
        appWallItem = toolbar.getMenu().findItem(R.id.menu_appwall);
        pager = view.findViewById(R.id.pager);
        // pageIds must be set before the adapter is created, because its count, titles and
        // fragments are all read from it.
        pageIds = app.ui.TabHelper.loadTabs();
        pagerAdapter = new LocalPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.tab_layout);
        pagerAdapter.attachTabs(tabLayout, pager);

        tabLayout.addOnTabSelectedListener(this);

        // The menu item is looked up again on every callback, and each step is null-checked; the
        // scale animation starts 300 ms after the callback.
        tabLayout.setOnWindowVisibilityCallback(() -> {
            Menu menu = toolbar.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.menu_appwall);
                if (item != null) {
                    final AppWallView appWallView = (AppWallView) item.getActionView();
                    if (appWallView != null) {
                        appWallView.postDelayed(() -> appWallView.playScaleAnimation(), 300);
                    }
                }
            }
        });
        // The saved tab id is turned into a pager position among the enabled tabs; passing false
        // jumps to that page without a smooth scroll.
        int tabId = MusicPreferences.getInstance().getTabId();
        int position = app.ui.TabHelper.getEnabledPosition(pageIds, tabId);
        pager.setCurrentItem(position, false);
        // onTabSelected is called explicitly for the start page, posted so that it reads the
        // pager's current item after setCurrentItem has been applied. This gives the start page
        // the same UI refresh and guide check as a user selection.
        pager.post(() -> onTabSelected(tabLayout.getTabAt(pager.getCurrentItem())));
        // A new AppWallFragment instance is passed as an event, so the app-wall item gets its
        // first visibility through the same path as later events.
        onEventReceived(new AppWallFragment());
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (tabLayout != null) {
            // Reselects the tab that matches the pager's current page once the tab layout has been
            // laid out, so the strip stays in step with the pager.
            final TabLayout.Tab tab = tabLayout.getTabAt(pager.getCurrentItem());
            if (tab != null) {
                ViewUtil.runOnLayout(tabLayout, () -> tab.select());
            }
        }
    }

    @Override
    public void showLocationView(final LocationProvider locationProvider, final RecyclerLocationView locationView) {
        super.showLocationView(locationProvider, locationView);
        if (pager != null) {
            // Posted so that the child lookup runs after the pager's pending work; the current
            // child then handles the request, and a MusicSetFragment3 also sets up its location
            // view.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    // Every page fragment has to be a BaseFragment here, or the cast throws.
                    BaseFragment fragment = (BaseFragment) getCurrentFragment();
                    if (fragment != null) {
                        fragment.showLocationView(locationProvider, locationView);
                        if (fragment instanceof MusicSetFragment3) {
                            ((MusicSetFragment3) fragment).setupLocationView();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        // Only under ActivityTheme is the root painted with the theme's translucent color.
        if (activity instanceof ActivityTheme) {
            ViewUtil.setBackgroundColor(rootView, skinTheme.getTranslucentColor());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_search) {
            ActivitySearch.start(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape uses MODE_AUTO and every other orientation uses MODE_SCROLLABLE; after the
        // relayout the selected tab is selected again. If that tab is null, requireNonNull throws,
        // and the catch only prints the error.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabLayout.setTabMode(TabLayout.MODE_AUTO);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        if (tabLayout != null) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
                        Objects.requireNonNull(tab).select();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DialogHelper.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page is saved as a tab id rather than a position; initView maps the id back to a
        // position through getEnabledPosition.
        int position = pager.getCurrentItem();
        if (pageIds != null) {
            int tabId = app.ui.TabHelper.getEnabledId(pageIds, position);
            MusicPreferences.getInstance().setTabId(tabId);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((BaseActivity) activity).refreshUi();
        if (pageIds != null) {
            int tabId = app.ui.TabHelper.getEnabledId(pageIds, tab.getPosition());
            // On tab id 0 under MainActivity, the isGide flag is cleared before showFragmentPage
            // runs, so the page is shown only once while the flag is set.
            if (tabId == 0) {
                if (activity instanceof MainActivity && MusicPreferences.getInstance().isGide()) {
                    MusicPreferences.getInstance().setGide(false);
                    ((MainActivity) activity).showFragmentPage();
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Each adapter method maps positions through the outer pageIds, and the page count is
     * TabHelper.countEnabled of that list.
     */
    private final class LocalPagerAdapter extends TabFragmentAdapter {

        public LocalPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public String getTabTitle(int position) {
            return app.ui.TabHelper.getTitle(activity, app.ui.TabHelper.getEnabledId(pageIds, position));
        }

        @Override
        public Fragment createFragment(int position) {
            return app.ui.TabHelper.createFragment(activity, app.ui.TabHelper.getEnabledId(pageIds, position));
        }

        @Override
        public int getItemCount() {
            return app.ui.TabHelper.countEnabled(pageIds);
        }
    }

    /**
     * Rebuilds the tag the adapter gives the current page from the pager id and the current item;
     * returns null when no fragment has that tag or when the lookup throws.
     */
    public Fragment getCurrentFragment() {
        try {
            return getChildFragmentManager().findFragmentByTag(pagerAdapter.createFragmentTag(pager.getId(),
                    pager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns playlists only when the current page is a PlaylistFragment, and null otherwise.
     */
    public List<?> getCurrentPlaylists() {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof PlaylistFragment) {
            return ((PlaylistFragment) fragment).getPlaylists();
        }
        return null;
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof AppWallFragment) {
            if (appWallItem != null) {
                // The item is visible only when ListItemSize.enabled is true and the host is not
                // ActivityTheme.
                appWallItem.setVisible(ListItemSize.enabled && !(activity instanceof ActivityTheme));
            }
        }
    }
}
