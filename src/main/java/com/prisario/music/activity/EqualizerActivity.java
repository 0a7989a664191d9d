/*
 * Hosts an equalizer page and a sound effect page in a ViewPager2 bound to a TabLayout, and
 * remembers the last tab in MusicPreferences. applyTheme styles the custom controls by flag.
 * Touches on page 0 go first through the equalizer fragment's touch handler and only then through
 * normal dispatch. The fragments are created once in initView, handed to the adapter, and later
 * reached by fragment tag, so getFragment returns null until the pager has added them.
 */
package com.prisario.music.activity;

import app.color.AdHelper;
import app.color.MusicPreferences;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.player.control.EqualizerFormat;
import app.player.control.MainThreadHelper;
import feature.FeatureFlags;
import androidx.appcompat.content.res.AppCompatResources;
import skin.SkinTheme;
import app.ui.TouchSelectHandler;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.TabFragmentAdapter;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

import player.ui.EqualizerFragment;
import player.ui.SoundEffectFragment;

import util.AppConfig;
import util.ColorUtil;
import util.DensityUtil;
import util.DimenUtil;
import util.DrawableUtil;
import util.StatusBarUtil;
import util.ViewUtil;

/**
 * 均衡器页面 activity：
 * - ViewPager2 承载均衡器与音量两个 Fragment，并与 TabLayout 绑定标题
 * - 主题同步、滑动冲突控制
 */
public class EqualizerActivity extends BaseActivity
        implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private ViewPager2 viewPager;
    private TabPagerAdapter pagerAdapter;
    // Fragment 列表
    private List tabFragments;
    private List tabTitles;
    /**
     * Menu icon that applies a preset to the equalizer page; its visibility follows feature flag 1
     * and the selected tab.
     */
    private ImageView menuTypeIcon;


    @Override
    protected void onResumeFragments() {
        // The host-resume call is wrapped so that a failure there, such as a cast error, is
        // printed and does not stop the resume.
        super.onResumeFragments();
        try {
            EqualizerFragment equalizerFragment = (EqualizerFragment) getFragment(0);
            if (equalizerFragment != null) equalizerFragment.onHostResumed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 触摸事件分发入口：
     * - 如果当前页是均衡器页（第 0 项），交由其触摸处理器判定是否需要拦截；
     * - 否则走默认分发逻辑。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (viewPager.getCurrentItem() == 0) {
            Fragment fragment = getFragment(0);
            if (fragment instanceof EqualizerFragment) {
                TouchSelectHandler equalizerTouchHelper = ((EqualizerFragment) fragment).getEqualizerHelper();
                if (equalizerTouchHelper != null) {
                    // When the handler consumes the event, super is skipped, so the views below
                    // never receive that event.
                    return equalizerTouchHelper.handleTouch(ev) || super.dispatchTouchEvent(ev);
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }



    @Override
    public boolean applyTheme(SkinTheme skin, Object flag, View view) {
        if ("equalizerSelectBox".equals(flag)) {
            int colorThemeId = skin.getKey();
            // The overlay is tinted with the skin key color and stacked over the selected
            // background; the unselected background is used otherwise.
            Drawable overlay = DrawableUtil.tintDrawable(AppCompatResources.getDrawable(view.getContext(), R.drawable.equalizer_selected_overlay), colorThemeId);
            Drawable selectedBg = AppCompatResources.getDrawable(view.getContext(), R.drawable.equalizer_selected);
            Drawable unselectedBg = AppCompatResources.getDrawable(view.getContext(), R.drawable.equalizer_unselected);
            Drawable bg = ColorUtil.createSelectorDrawable(unselectedBg, new LayerDrawable(new Drawable[]{selectedBg, overlay}), null);
            ((ImageView) view).setImageDrawable(bg);
            return true;
        }
        if ("equalizerRotateStepBar".equals(flag)) {
            int disableColor = DimenUtil.getColor(view.getContext(), R.color.equalizer_disable_color);
            int equalizerBgColor = DimenUtil.getColor(view.getContext(), R.color.equalizer_background_color);
            RotateStepBar rotateStepBar = (RotateStepBar) view;
            rotateStepBar.setIndicatorOverlayTintList(ColorUtil.createTintList(skin.getKey(), disableColor));
            rotateStepBar.setMainGraduationTintList(ColorUtil.createColorStateList(equalizerBgColor, skin.getKey(), disableColor));
            rotateStepBar.setExtraGraduationTintList(ColorUtil.createColorStateList(equalizerBgColor, skin.getKey(), disableColor));
            return true;
        }
        if ("equalizerSeekBar".equals(flag)) {
            int disableColor = DimenUtil.getColor(view.getContext(), R.color.equalizer_disable_color);
            int equalizerBgColor = DimenUtil.getColor(view.getContext(), R.color.equalizer_background_color);
            // Rounded corners of 4 dp, converted to pixels for the current density.
            int radius = DensityUtil.dp2px(view.getContext(), 4.0f);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbOverlayColor(ColorUtil.createTintList(skin.getKey(), disableColor));
            // Layers a rounded background track under a part built from two rounded drawables, one
            // in the skin key color and one in the disable color.
            seekBar.setProgressDrawable(DrawableUtil.createLayerDrawable(
                    DrawableUtil.createRoundDrawable(radius, equalizerBgColor),
                    ColorUtil.createEnabledDrawable(
                            DrawableUtil.createRoundDrawable(radius, skin.getKey()),
                            DrawableUtil.createRoundDrawable(radius, disableColor))));
            return true;
        }
        if ("equalizerTabLayout".equals(flag)) {
            TabLayout tabLayout = (TabLayout) view;
            int textColor = skin.getKey();
            tabLayout.setTabTextColors(skin.getSecondaryTextColor(), textColor);
            tabLayout.setSelectedTabIndicatorColor(textColor);
            // The TabLayout's first child holds the tab views; each gets a ripple in the pressed
            // color, and the instanceof check skips this when that child is not a ViewGroup.
            View slidingTabIndicator = tabLayout.getChildAt(0);
            if (slidingTabIndicator instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) slidingTabIndicator;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    ViewUtil.setBackground(vg.getChildAt(i), DrawableUtil.createRipple(Color.TRANSPARENT, skin.getPressedColor()));
                }
            }
            return true;
        }
        if ("equalizerIcon".equals(flag)) {
            int disableColor = DimenUtil.getColor(view.getContext(), R.color.equalizer_disable_color);
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(skin.getTextColor(), skin.getKey(), disableColor));
            return true;
        }
        return super.applyTheme(skin, flag, view);
    }
    /**
     * 控制 ViewPager2 是否拦截触摸事件
     */
    public void setInterceptDisabled(boolean disable) {
        if (AppConfig.DEBUG) Log.e("Equalizer", "disallowScrollViewInterceptTouchEvent :" + disable);
        viewPager.requestDisallowInterceptTouchEvent(disable);
    }

    // 便捷获取当前 Fragment（按 position）
    public Fragment getFragment(int position) {
        // Depends on the adapter's tag scheme; null before the fragment is added or when the
        // position has no fragment.
        return getSupportFragmentManager().findFragmentByTag(pagerAdapter.createFragmentTag(viewPager.getId(), position));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.equalizer_back == viewId) {
            onBackPressed();
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Saved here and read back in initView so the page reopens on the same tab.
        MusicPreferences.getInstance().setEqLastTab(tab.getPosition());
        // 仅在“均衡器”(position=0)且功能开启时显示按钮
        if (menuTypeIcon != null && FeatureFlags.isEnabled(1)) {
            menuTypeIcon.setVisibility(tab.getPosition() == 0 ? View.VISIBLE : View.INVISIBLE);
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        menuTypeIcon = (ImageView) rootView.findViewById(R.id.menu_equalizer_type);
        menuTypeIcon.setOnClickListener(v -> {
            EqualizerActivity activity = EqualizerActivity.this;
            // The preset call is posted through MainThreadHelper and only runs when page 0 is an
            // EqualizerFragment.
            MainThreadHelper.execute(activity, () -> {
                Fragment fragment = activity.getFragment(0);
                if (fragment instanceof EqualizerFragment) {
                    ((EqualizerFragment) fragment).setCurrentPreset(EqualizerFormat.getBandCount());
                }
            });

        });
        // 入口按钮显示逻辑
        if (FeatureFlags.isEnabled(1)) {
            menuTypeIcon.setVisibility(View.VISIBLE); // 先显示，是否只在曲线页显示由 onTabSelected 控制
        }

        rootView.findViewById(R.id.equalizer_back).setOnClickListener(this);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.equalizer_tab_layout);
        viewPager = (ViewPager2) rootView.findViewById(R.id.equalizer_view_pager);
        // 用 Fragment 填充
        tabFragments = new ArrayList();
        tabFragments.add(EqualizerFragment.newInstance());
        tabFragments.add(SoundEffectFragment.newInstance());
        tabTitles = new ArrayList();
        tabTitles.add(getString(R.string.equalizer));
        tabTitles.add(getString(R.string.equalizer_volum));
        pagerAdapter = new TabPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);


        // 绑定 TabLayout 与 ViewPager2
        pagerAdapter.attachTabs(tabLayout, viewPager);

        // Restored after the tabs are attached; the tab listener is added afterwards, so this
        // restore does not go through onTabSelected.
        viewPager.setCurrentItem(MusicPreferences.getInstance().getEqLastTab());

        // 监听选中态
        tabLayout.addOnTabSelectedListener(this);

        // 首次进入页面时显示广告
        if (null == savedInstanceState) {
            AdHelper.showFeatureAd(this, false);
        }

    }


    /**
     * ViewPager2 适配器：按位置返回已创建的 Fragment 与标题。
     */
    private final class TabPagerAdapter extends TabFragmentAdapter {
        /**
         * Returns the instances built in initView instead of creating new ones, reading the outer
         * activity's lists.
         */
        public TabPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public String getTabTitle(int position) {
            return (String) tabTitles.get(position);
        }

        @Override
        public Fragment createFragment(int position) {
            return (Fragment) tabFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return tabFragments.size();
        }
    }

    @Override
    protected int getLayoutId(){
        return R.layout.activity_equalizer;
    }
}
