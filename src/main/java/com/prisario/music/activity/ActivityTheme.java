/*
 * An activity for browsing picture skins: a looping pager shows large previews, a horizontal
 * thumbnail list mirrors it, and category tabs follow the list. ThemeManager loads the categories,
 * and their themes are flattened into one list that both adapters share. List positions run one
 * ahead of theme indices, because a leading item opens the image picker. A picked image is cropped
 * into a custom theme. currentTheme holds the previewed skin, and updateViewState chooses the
 * flipper child and edit-menu visibility for it. Saving either loads the theme's bitmaps directly
 * or downloads it first, and it becomes the global theme only once its bitmaps have loaded.
 */
package com.prisario.music.activity;

import app.audio.controller.MusicUtil;
import app.color.AdHelper;
import app.color.AppActions;
import app.theme.ThemeCategory;
import app.theme.ThemeManager;
import app.theme.ThemeStub;
import app.ui.EdgeSpacingDecoration;
import app.update.ThemeUpdateHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import data.BackgroundTask;

import executor.ThreadPool;

import com.google.android.material.tabs.TabLayout;
import com.prisario.crop.CropHelper;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.ThemeListAdapter;
import com.prisario.music.adapter.ThemePageAdapter;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.ThemeViewPagerContainer;
import com.prisario.music.view.viewpager.LoopPagerAdapter;
import com.prisario.music.view.viewpager.ViewPager;

import cover.CoverUri;

import image.AlbumArtLoader;

import listener.ColorPickListener;

import java.util.ArrayList;
import java.util.List;

import skin.SkinTheme;

import transform.PageEffect;

import util.BillingEventSink;
import util.CollectionUtils;
import util.DensityUtil;
import util.DrawableUtil;
import util.IntParser;
import util.ScreenUtil;
import util.StatusBarUtil;
import util.TaskExecutor;
import util.ToastUtil;

import download.DownloadListener;
import download.DownloadManager;

public class ActivityTheme extends BaseActivity {
	/**
	 * The theme being previewed. It stays null until loading finishes or the user makes a pick,
	 * and applyTheme(SkinTheme) uses it in place of the material it is passed.
	 */
	private PictureColorTheme currentTheme;
	private ViewPager viewPager;
	private ThemePageAdapter pagerAdapter;
    private ThemeListAdapter pictureAdapter;
    private MenuItem editMenuItem;
    private ViewFlipper viewFlipper;
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    /**
     * Themes of all categories flattened in category order. The category lists hold the same
     * objects, so index maths here must match the category sizes.
     */
    private List themes;
    private List categories;
    private LinearLayoutManager linearLayoutManager;
    private PageEffect pageEffect;
    private MaskImageView blurView;
	@Override
	protected int getTransitionStyle(SkinTheme color) {
		// Returns the same constant whatever skin is passed.
		return 0x1A000000;
	}
    @Override
    protected View getRootView() {
        return findViewById(R.id.translucent_linear_layout);
    }

    @Override
    public boolean applyTheme(SkinTheme themeMaterial, Object key, View view) {
        // Keys handled here return true to mark the view as styled; any other key goes to the base
        // class.
        if ("applyButton".equals(key)) {
            int radius = DensityUtil.dp2px(this, 100.0f);
            Drawable d1 = DrawableUtil.createSelector(themeMaterial.getKey(), 0x33FFFFFF, radius);
            view.setBackground(d1);
            return true;
        }
        if ("progressBar".equals(key)) {
            int radius = DensityUtil.dp2px(this, 100.0f);
            Drawable d = DrawableUtil.createProgressDrawable(0x33000000, themeMaterial.getKey(), radius);
            ((ProgressBar) view).setProgressDrawable(d);
            return true;
        }
        if ("bottomLayout".equals(key)) {
            // The shape is built only when the view has no background yet, so later theme changes
            // keep the first shape rather than replacing it.
            if (view.getBackground() == null) {
                float radius = DensityUtil.dp2px(this, 12.0f);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(0x1A000000);
                // GradientDrawable takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners get the 12dp rounding.
                shape.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                view.setBackground(shape);
            }
            return true;
        }
        return super.applyTheme(themeMaterial, key, view);
    }
    @Override
    public void applyTheme(SkinTheme themeMaterial) {
        // A previewed theme wins over the passed material. When nothing is previewed, the cast
        // requires the material to be a PictureColorTheme.
        PictureColorTheme theme = this.currentTheme;
        if (theme == null) {
            theme = (PictureColorTheme) themeMaterial;
        }
        super.applyTheme(theme);

        // The source is either a ready Drawable or something CoverUri can load as an image, with
        // default_pic_v as the placeholder.
        Object object = theme.getSource();
        if (object instanceof Drawable) {
            CoverUri.loadDrawable(blurView, (Drawable) object);
        } else {
            CoverUri.loadImage(blurView, object, R.drawable.default_pic_v);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the image pick started from the leading list item. Its result starts a
        // crop, with request code 2, into CoverUri's crop file, limited to the screen size and
        // aspect ratio.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                runOnUiThread(() -> {
                    int w = ScreenUtil.getScreenWidth(this);
                    int h = ScreenUtil.getScreenHeight(this);
                    final CropHelper.Options options = new CropHelper.Options();
                    options.setMaxHeight(h);
                    CropHelper.of(data.getData(), Uri.fromFile(CoverUri.getCropFile()))
                            .withMaxSize(w, h)
                            .withAspectRatio(w, h)
                            .withOptions(options)
                            .start(this, 2);
                });
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            Uri outputUri = CropHelper.getOutput(data);
            String aux = outputUri != null ? outputUri.getPath() : null;
            if (aux != null) {
                addCustomTheme(aux);
            }
        }
    }
    /**
     * Builds a theme from the cropped file and loads it asynchronously. Only when the bitmaps load
     * is it registered with ThemeManager and shown at the front of the lists.
     */
    private void addCustomTheme(String string) {
        PictureColorTheme theme = ThemeManager.createTheme(string);
        applyThemeAsync(theme, new BillingEventSink.Callback() {
            @Override
            public void onResult(Object result) {
                onThemeAdded((Boolean) result);
            }

            /**
             * 添加主题回调
             *
             * @param result 是否添加成功
             */
            public void onThemeAdded(Boolean result) {
                if (result) {
                    ThemeManager.getInstance().addTheme(theme);
                    if (categories != null && ActivityTheme.this.themes != null) {
                        // The copy goes into the first visible category. If there is none, the
                        // theme is still registered with ThemeManager, but the lists on screen are
                        // left unchanged.
                        ThemeCategory category = (ThemeCategory) CollectionUtils.find(categories, item -> ((ThemeCategory) item).isVisible());
                        if (category == null) {
                            return;
                        }
                        PictureColorTheme theme1 = theme.copyTheme(false);
                        category.getThemes().add(0, theme1);
                        // Inserting at index 0 shifts every later theme by one. The tabs are
                        // rebuilt because their start offsets change, and the list inserts at
                        // position 1 because list positions are the theme index plus one.
                        themes.add(0, theme1);
                        rebuildTabs();
                        pagerAdapter.notifyDataSetChanged();
                        pictureAdapter.notifyItemInserted(1);
                        scrollToPosition(0);
                    }
                }
            }
        });
    }

    /**
     * Bitmaps load on a pool thread, and the rest runs on the UI thread. On success the theme
     * becomes current here, in the list adapter and in ThemeManager; on failure a toast shows and
     * the previous theme stays. updateViewState runs either way, and the callback receives the
     * Boolean result.
     */
    private void applyThemeAsync(PictureColorTheme themeMaterial, BillingEventSink.Callback callback) {
        ThreadPool.getExecutor().execute(() -> {
            boolean bitmapsLoaded = themeMaterial.loadBitmaps(this);
            runOnUiThread(() -> {
                if (bitmapsLoaded) {
                    currentTheme = themeMaterial;
                    // Pager colours are refreshed only once the theme list has been loaded.
                    if (!CollectionUtils.isEmpty(themes)) {
                        pagerAdapter.refreshColors();
                    }
                    pictureAdapter.setCurrentTheme(themeMaterial);
                    ThemeManager.getInstance().setCurrentTheme(themeMaterial);
                } else {
                    ToastUtil.show(this, R.string.failed);
                }
                updateViewState(themeMaterial);
                if (callback != null) {
                    callback.onResult(bitmapsLoaded);
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels theme loading registered for this activity and releases the download manager
        // before the base teardown.
        ThemeManager.getInstance().cancelLoadThemes(this);
        DownloadManager.release();
        super.onDestroy();
    }
    @Override
    public void onEventReceived(Object object) {
        super.onEventReceived(object);
        // A ThemeStub event triggers a full reload of categories and lists.
        if (object instanceof ThemeStub) {
            loadThemes();
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
    	StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(view1 -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_theme);
        editMenuItem = toolbar.getMenu().findItem(R.id.menu_edit);
        toolbar.setOnMenuItemClickListener(menuItem -> {
            if (currentTheme != null && currentTheme.getType() == PictureColorTheme.TYPE_LOCAL) {
                ActivityThemeEdit.start(ActivityTheme.this, currentTheme);
            }
            return true;
        });

    	blurView = findViewById(R.id.blur_view);
    	viewFlipper = findViewById(R.id.view_flipper);
        progressBar = findViewById(R.id.progress_bar);
    	findViewById(R.id.save_button).setOnClickListener(v -> saveCurrentTheme());

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setScrollODirectionRatio(0.5f);
        pagerAdapter = new ThemePageAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        pageEffect = new PageEffect(this);
        // This limit also bounds which pages scrollToPosition gives an offset effect.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, pageEffect, 0);
        viewPager.addOnPageChangeListener(pageChangeListener);
        ((ThemeViewPagerContainer) view.findViewById(R.id.view_pager_container)).setTouchProxyView(viewPager);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(this));
        recyclerView.addOnScrollListener(recyclerScrollListener);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        pictureAdapter = new ThemeListAdapter(this);
        pictureAdapter.setListener(themeClickListener);
        recyclerView.setAdapter(pictureAdapter);
    	tabLayout = findViewById(R.id.tab_layout);
        // Loading completes in a callback that uses both adapters, so they must be created above
        // first.
        loadThemes();

        // The feature ad is shown only on first creation, not after the activity is recreated.
        if (savedInstanceState == null) {
            AdHelper.showFeatureAd(this, false);
        }
    }
    /**
     * 加载皮肤数据
     */
    private void loadThemes() {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.loadThemes(this, false, result -> {
            // Only status 1 applies the result; any other status leaves the current lists as they
            // are.
            if (result.getStatus() == 1) {
                this.categories = (List) result.getData();
                applyLoadedThemes(themeManager);
            }
        });
    }
    /**
     * 加载皮肤
     */
    private void applyLoadedThemes(ThemeManager themeManager) {
        // Any preview is replaced by the saved theme. The entry in the category lists that equals
        // it receives the saved theme's key, so the list and the pager mark the same theme.
        this.currentTheme = themeManager.loadSavedTheme();
        List newSubList = new ArrayList();
        for (Object category : categories) {
            List<PictureColorTheme> themes = ((ThemeCategory) category).getThemes();
            for (PictureColorTheme theme : themes) {
                if (currentTheme.equals(theme)) {
                    theme.setKey(currentTheme.getKey());
                }
                newSubList.add(theme);
            }
        }

        this.themes = newSubList;
        pictureAdapter.setItems(newSubList);
        pagerAdapter.setThemes(newSubList);
        pictureAdapter.setCurrentTheme(currentTheme);

        applyTheme(currentTheme);
    	rebuildTabs();
    	// The position is the index in the flattened list. For category sizes 4 and 6, with the
    	// saved theme third in the second category, it is 4+2=6, and the list scrolls to 7 to
    	// allow for the leading item.
    	int position = findThemePosition(categories, currentTheme);
        linearLayoutManager.scrollToPosition(position + 1);
        scrollToPosition(position);
        updateViewState(currentTheme);
    }
    /**
     * 调整ViewPager的位置,使其滑至position对应的皮肤
     * @param position 滑块坐标
     */
    private void scrollToPosition(int position) {
        // Jumps without animation. After the pager lays out, each cached page gets its effect from
        // its distance to the target: with limit 2 and target 3, the page at 5 has offset 2 and is
        // transformed, while the page at 6 is reset.
        viewPager.setCurrentItem(position, false);
        viewPager.post(() -> {
            for (LoopPagerAdapter.PageViewHolder holder : pagerAdapter.getPages()) {
                int offset = holder.getPosition() - position;
                if (Math.abs(offset) <= viewPager.getOffscreenPageLimit()) {
                    pageEffect.applyOffset(holder.view, offset);
                } else {
                    pageEffect.reset(holder.view);
                }
            }
        });
    }
    /**
     * 设置分类标签
     */
    private void rebuildTabs() {
        // Tabs are rebuilt from scratch. Each tab scrolls the list to the first item of its
        // category: the running sum of earlier sizes plus one for the leading item, with the first
        // tab at 0. For sizes 3 and 5, the tabs go to 0, 4 and 9.
        tabLayout.removeAllTabs();
        int categoryIndex = findCategoryIndex(categories, currentTheme);
        int startPosition = 0;
        for (int i = 0; i < categories.size(); i++) {
            ThemeCategory category = (ThemeCategory) categories.get(i);
            TabLayout.Tab tab = tabLayout.newTab().setText(category.getDisplayName(this));
            final int position = startPosition > 0 ? startPosition + 1 : 0;
            tab.view.setOnClickListener(view -> linearLayoutManager.scrollToPositionWithOffset(position, 0));
            tabLayout.addTab(tab);
            startPosition += category.getThemes().size();
            // Clears the tooltip that a tab would otherwise show on long press.
            TooltipCompat.setTooltipText(tab.view, null);
            if (categoryIndex == i) {
                // Selects the category that holds currentTheme. findCategoryIndex falls back to 0
                // when no category has it.
                tabLayout.selectTab(tab);
            }
        }
    }

    /**
     * 主题皮肤点击事件
     */
    private final ColorPickListener themeClickListener = new ColorPickListener() {
        @Override
        public void onItemClick(Object source, View view, int position) {
            onThemeSelected((PictureColorTheme) source, view, position);
        }
        public void onThemeSelected(PictureColorTheme theme, View view, int position) {
            // A null source is the leading add item, which opens the image picker with request 1.
            if (theme == null) {
                MusicUtil.pickImage(ActivityTheme.this, 1);
                return;
            }
            // Picking the current theme does nothing. Otherwise the pick only previews the theme;
            // nothing is saved until the save button is pressed.
            if (!theme.equals(currentTheme)) {
                currentTheme = theme;
                pictureAdapter.setCurrentTheme(theme);
                scrollToPosition(position);
                updateViewState(theme);
                applyTheme(theme);
            }
        }
    };

    /**
     * ViewPager 滑动监听
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimplePageChangeListener() {
        @Override
        public void onPageChanged(int position, boolean userInput) {
            // Page changes not made by the user, such as setCurrentItem in scrollToPosition, are
            // skipped, so the pager and the list don't drive each other.
            if (!userInput) {
                return;
            }
            PictureColorTheme theme = pagerAdapter.getTheme(position);
            if (theme == null) {
                return;
            }
            if (!theme.equals(currentTheme)) {
                currentTheme = theme;
                pictureAdapter.setCurrentTheme(currentTheme);
                // For the first three themes the list scrolls to its start; beyond that it scrolls
                // to position+1, the matching list item.
                linearLayoutManager.scrollToPosition(position <= 2 ? 0 : position + 1);
                updateViewState(theme);
                applyTheme(theme);
            }
        }
    };
    /**
     * RecycleView 滑动监听
     */
    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The first fully visible list item minus one gives a theme index. When the leading
            // item is first, the index is -1, and the tab changes only if a theme comes back.
            int firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            PictureColorTheme theme = pagerAdapter.getTheme(firstVisibleItem - 1);
            if (theme != null) {
                int index = findCategoryIndex(categories, theme);
                TabLayout.Tab tab = tabLayout.getTabAt(index);
                if (tab != null) {
                    tab.select();
                }
            }
        }
    };

    /**
     * Returns the index in the flattened list by adding the sizes of earlier categories. A missing
     * theme returns 0, the same as the first theme.
     */
    private int findThemePosition(List themes, PictureColorTheme theme) {
        if (themes == null || theme == null) {
            return 0;
        }
        int defaultValue = 0;
        for (int i = 0; i < themes.size(); i++) {
            ThemeCategory category = (ThemeCategory) themes.get(i);
            int index = category.getThemes().indexOf(theme);
            if (index >= 0) {
                return defaultValue + index;
            }
            defaultValue += category.getThemes().size();
        }
        return 0;
    }

    private int findCategoryIndex(List themes, PictureColorTheme theme) {
        if (themes == null || theme == null) {
            return 0;
        }
        for (int i = 0; i < themes.size(); i++) {
            ThemeCategory themeCategory = (ThemeCategory) themes.get(i);
            if (themeCategory.getThemes().contains(theme)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Flipper child 2 is shown when the global theme is not in dark mode and equals this theme.
     * Types 1 or 2 show child 1, and anything else shows child 0. The edit item is visible only
     * for type 3.
     */
    private void updateViewState(PictureColorTheme theme) {
        SkinTheme skinTheme = ThemeManager.getInstance().getCurrentTheme();
        int themeType = ThemeUpdateHelper.getThemeColorIndex(theme);
        int index;
        if (!skinTheme.isDarkMode() && theme.equals(skinTheme)) {
            index = 2;
        } else if (themeType == 1 || themeType == 2) {
            index = 1;
        } else {
            index = 0;
        }
        editMenuItem.setVisible(themeType == 3);
        viewFlipper.setDisplayedChild(index);
    }
    /**
     * 保存皮肤
     */
    private void saveCurrentTheme() {
        if (currentTheme == null) {
            return;
        }
        // Type 3 themes are applied directly. Other types are first downloaded from their path,
        // with the flipper on child 1 while the download runs.
        int themeType = ThemeUpdateHelper.getThemeColorIndex(currentTheme);
        if (themeType == 3) {
            applyThemeAsync(currentTheme, null);
        } else {
            ThemeUpdateHelper.startUpdate(currentTheme.getPath(), downloadListener);
            viewFlipper.setDisplayedChild(1);
        }
    }

    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadProgress(String path, long downloadedBytes, long totalBytes) {
            // Each callback ignores downloads that aren't for the theme now previewed, so the
            // progress bar always tracks the current preview.
            boolean isTheme = ThemeUpdateHelper.isSameTheme(path, currentTheme);
            if (isTheme) {
                // The float division keeps fractions: with max 100 and 512 of 2048 bytes, the bar
                // is set to 25 rather than 0.
                progressBar.setProgress((int) (progressBar.getMax() * (downloadedBytes / (float) totalBytes)));
            }
        }

        @Override
        public void onDownloadStart(String path) {
            boolean isTheme = ThemeUpdateHelper.isSameTheme(path, currentTheme);
            if (isTheme) {
                progressBar.setProgress(0);
            }
        }

        @Override
        public void onDownloadFinished(String path, int state) {
            boolean isTheme = ThemeUpdateHelper.isSameTheme(path, currentTheme);
            if (isTheme) {
                // State 0 fills the bar and applies the theme, state 1 resets the bar and shows
                // child 0, and state 2 shows the update dialog.
                if (state == 0) {
                    progressBar.setProgress(progressBar.getMax());
                    applyThemeAsync(currentTheme, null);
                } else if (state == 1) {
                    progressBar.setProgress(0);
                    viewFlipper.setDisplayedChild(0);
                } else if (state == 2) {
                    AppActions.showUpdateDialog(ActivityTheme.this);
                }
            }
        }
    };

    /**
     * 删除皮肤
     */
    public void deleteTheme(PictureColorTheme theme) {
        // Removes the theme from ThemeManager. If it was the global theme, a default theme's
        // bitmaps load in the background, it is set as current on the posting thread, and the
        // lists reload; otherwise the lists reload at once.
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.removeTheme(theme);
        Context context = getApplicationContext();
        if (IntParser.isEqual(theme, ThemeManager.getInstance().getCurrentTheme())) {
            SkinTheme defaultTheme = themeManager.createDefaultTheme();
            BackgroundTask.execute(() -> {
                defaultTheme.loadBitmaps(context);
                TaskExecutor.getInstance().post(() -> {
                    ThemeManager.getInstance().setCurrentTheme(defaultTheme);
                    loadThemes();
                });
            });
        } else {
            loadThemes();
        }
    }

	@Override
	protected int getLayoutId() {
		return R.layout.activity_theme;
	}
}
