/*
 * Lets the user configure one home-screen widget: it finds which widget type to edit, loads that
 * type's current WidgetState from the audio controller's remote control, and renders a live
 * preview next to theme, style and opacity pickers. initView must build every view and adapter
 * first, then calls handleIntent, which calls showWidget; showWidget inflates the style's layout,
 * tints it and syncs every picker to the state. The pickers' listeners all edit the shared
 * currentWidget in place and refresh the preview. Save pushes currentWidget back to the remote
 * control and returns RESULT_OK, with the widget id when one is known.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.QueueWidgetAdapter;
import com.prisario.music.adapter.ThemeAdapter;
import com.prisario.music.adapter.WidgetStyleAdapter;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.ZoomFrameLayout;

import picker.IntentUtil;

import listener.ColorPickListener;

import skin.SkinTheme;

import util.AppConfig;
import util.CollectionUtils;
import util.DimenUtil;
import util.DrawableUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

import app.widget.ItemSpacingDecoration;
import app.widget.WidgetBackground;
import app.widget.WidgetRegistry;
import app.widget.WidgetState;
import app.widget.WidgetStyle;

/**
 * Widget 配置 Activity：
 * - 顶部预览显示当前 Widget（支持切换样式）
 * - 主题色标：RecyclerView
 * - 透明度：SeekBar
 * - 样式选择：RecyclerView
 * - 保存：写回 WidgetState 并返回结果
 */
public class ActivityWidgetConfig extends BaseActivity {

    // 预览容器
    private ZoomFrameLayout previewContainer;
    /**
     * Stays 0 when the intent names the widget type directly; handleIntent sets it only when it
     * has to resolve the type from an AppWidgetManager id, and saveAndFinish adds the id extra
     * only when it is nonzero.
     */
    private  int widgetId = 0;

    private NestedScrollView scrollView;
    private RecyclerView themeRecycler;   // 主题色标
    private RecyclerView styleRecycler;   // 样式选择
    private ThemeAdapter themeAdapter;
    private SeekBar opacitySeekBar;
    private TextView opacityText;

    /**
     * Reassigned by every showWidget call, because each call inflates a new preview; it is null
     * when the current style's layout has no background image view.
     */
    private ImageView backgroundImage;
    private WidgetStyleAdapter styleAdapter;


    /**
     * Set in handleIntent; every listener edits it in place, and saveAndFinish sends it as the
     * result.
     */
    private WidgetState currentWidget;

    /**
     * Handles a tap on a theme swatch: it copies the swatch into the current style's theme state,
     * then updates the preview image, text colours and seek bar to match.
     */
    private final ColorPickListener themeListener = new ColorPickListener(){

        public void onBackgroundSelected(WidgetBackground item, View view, int position) {
            // 选择主题背景后，同时更新透明度 UI 与图片 alpha
            currentWidget.getStyle().getThemeState().copyFrom(item);
            themeAdapter.setSelected(item);
            if (backgroundImage != null) {
                backgroundImage.setImageResource(item.getResId());
                backgroundImage.setAlpha(item.getAlpha());
            }

            // The chosen background may switch isSpecialBackground, so text colours and flipper
            // children are recomputed on the current preview.
            applyWidgetColors(previewContainer, currentWidget.getStyle());
            // For example, alpha 0.6 with a max of 100 gives progress 60. Because this setProgress
            // is not from the user, onProgressChanged only refreshes the label and does not write
            // the alpha back.
            int progress = (int) (item.getAlpha() * opacitySeekBar.getMax());
            opacitySeekBar.setProgress(progress);
        }
        @Override
        public void onItemClick(Object item, View view, int position) {
              onBackgroundSelected((WidgetBackground) item, view, position);
        }
    };

    /**
     * Handles a tap on a style: it makes that style current, resets its theme to the style's
     * display state, and rebuilds the whole preview, because the new style may use a different
     * layout.
     */
    private final ColorPickListener styleListener = new ColorPickListener() {
        public void onStyleSelected(WidgetStyle style, View view, int position) {
              currentWidget.setStyle(style);
              styleAdapter.setSelected(style);
              // Any theme picked earlier for this style object is overwritten here, so switching
              // styles always starts from the style's display state.
              style.getThemeState().copyFrom(style.getDisplayState());
              showWidget(currentWidget);
        }

        @Override
        public void onItemClick(Object item, View view, int position) {
          onStyleSelected((WidgetStyle) item, view,position);
        }
    };



    private final SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the thumb is dragged, the parent scroll view must not take the horizontal
            // gesture as a scroll; the flag is released on stop.
            scrollView.requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            scrollView.requestDisallowInterceptTouchEvent(false);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // The float cast avoids integer division; for example, progress 40 with a max of
                // 100 gives alpha 0.4, while int division would give 0.
                float alpha = (float) progress / seekBar.getMax();
                currentWidget.getStyle().getThemeState().setAlpha(alpha);
                // 同步更新预览背景 alpha
                if (backgroundImage != null) backgroundImage.setAlpha(alpha);
            }
            // Runs for programmatic changes too, so setProgress in showWidget and in the theme
            // listener keeps the label current.
            opacityText.setText(progress+"%");
        }
    };


    /**
     * Sizes the preview by widget type: "2*1" and "3*2" use 45% and 75% of the screen width, and
     * "4*2", "4*3" and unknown types use the screen width minus twice the side margin. "4*4" and
     * "List" are square, using the 4x4 height for both sides. For example, a 1080px screen with
     * "2*1" gives a width of 486.
     */
    private FrameLayout.LayoutParams createPreviewParams(String classify) {
        int screenWidth  = ScreenUtil.getScreenWidth(this);
        int previewWidth,previewHeightRes;
        // 按样式设定预览宽高
        if ("2*1".equals(classify))
        {
            previewWidth= (int) (screenWidth * 0.45f);
            previewHeightRes=R.dimen.widget_2x1_height;
        }
        else if ("3*2".equals(classify)){
            previewWidth= (int) (screenWidth * 0.75f);
              previewHeightRes=R.dimen.widget_3x2_height;
        }   else if ("4*2".equals(classify)){
            previewWidth= screenWidth - DimenUtil.getPixelSize(this,R.dimen.widget_preview_margin_h) * 2;
            previewHeightRes=R.dimen.widget_4x2_height;
        }   else if ("4*3".equals(classify)){
            previewWidth= screenWidth - DimenUtil.getPixelSize(this,R.dimen.widget_preview_margin_h) * 2;
            previewHeightRes=R.dimen.widget_4x3_height;
        }   else if ("4*4".equals(classify)){
            previewWidth= DimenUtil.getPixelSize(this, R.dimen.widget_4x4_height);
            previewHeightRes=R.dimen.widget_4x4_height;
        }   else if ("List".equals(classify)){
            previewWidth= DimenUtil.getPixelSize(this, R.dimen.widget_4x4_height);
            previewHeightRes=R.dimen.widget_4x4_height;
        }
        else{
            previewWidth= screenWidth - DimenUtil.getPixelSize(this,R.dimen.widget_preview_margin_h) * 2;
            // Any type not matched above, null included, falls back to the 4x1 height.
            previewHeightRes=R.dimen.widget_4x1_height;
        }
        int previewHeight = getResources().getDimensionPixelSize(previewHeightRes);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(previewWidth, previewHeight);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Hands the edited state to the remote control before the result is set and the activity
     * closes.
     */
    private void saveAndFinish() {
        AudioController.getInstance().getRemoteControl().updateWidgetTheme(currentWidget);

        Intent result = new Intent();
        if (widgetId != 0) {
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        setResult(Activity.RESULT_OK, result);
        finish();

    }


    /**
     * A widget type passed in the extras takes priority; only without it is the widget id read and
     * mapped to a type through WidgetRegistry. If neither yields a type, the activity closes
     * without loading a state.
     */
    private void handleIntent(Intent intent)
    {

        BaseBundle bundle =IntentUtil.getExtras(intent);
        String widgetClassify = bundle.getString("KEY_WIDGET_CLASSIFY", null);
        // 1) 读取 widgetId
        if (widgetClassify == null)
        {
            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetClassify=WidgetRegistry.getTypeKeyByWidgetId(this, widgetId);
        }
        if (AppConfig.DEBUG)
            Log.e("ActivityWidgetConfig","handleIntent widgetClassify:"+widgetClassify);
        // 2) 无分类则关闭，否则读当前样式
        if (widgetClassify==null)
        {
            finish();
            return;
        }
        currentWidget = AudioController.getInstance().getRemoteControl().getWidgetState(widgetClassify);
        if (AppConfig.DEBUG)
            Log.e("ActivityWidgetConfig","handleIntent widgetStyle:"+currentWidget.getStyle());
        showWidget(currentWidget);
    }


    /**
     * Rebuilds the preview from scratch and points each picker at the given state; it needs the
     * views and adapters that initView creates.
     */
    private void showWidget(WidgetState widgetState)
    {
        String widgetClassify=widgetState.getClassify();
        WidgetStyle style=widgetState.getStyle();
        WidgetBackground themeState=style.getThemeState();
        // 3) 渲染预览
        previewContainer.removeAllViews();
        int variant =style.getVariant();
        // The style's variant is used as a layout resource; attachToRoot is false so the params
        // from createPreviewParams apply when it is added.
        View preview = getLayoutInflater().inflate(variant, previewContainer, false);
        previewContainer.addView(preview, createPreviewParams(widgetClassify));
        // The queue list has no adapter yet at this point, so applyWidgetColors skips it; the
        // QueueWidgetAdapter created below receives the style through its constructor instead.
        applyWidgetColors(preview, style);

        // 让预览可见（比如播放态用 pause 图标）
        ViewFlipper playPause = previewContainer.findViewById(R.id.widget_flipper_play_pause);
        if (playPause != null) playPause.setDisplayedChild(1);
        ListView listView=  previewContainer.findViewById(R.id.widget_queue);
        if (listView!=null)
               listView.setAdapter(new QueueWidgetAdapter(getLayoutInflater(),style));

        backgroundImage = previewContainer.findViewById(R.id.widget_background_image);
        if (backgroundImage!=null){
            backgroundImage.setImageResource(themeState.getResId());
            backgroundImage.setAlpha(themeState.getAlpha());
        }

        themeAdapter.setSelected(themeState);
        // The first swatch equal to the current theme state is scrolled into view; -1 means none
        // matched and no scroll happens.
        int index = CollectionUtils.indexOf(themeAdapter.getItems(), sThemeItem -> themeState.equals(sThemeItem));
        if (index != -1) {
            RecyclerView.ItemAnimator itemAnimator = themeRecycler.getItemAnimator();
            if (itemAnimator != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) themeRecycler.getLayoutManager();
                // Change animations are turned off for long jumps: with the first visible item at
                // 2 and an index of 10 the gap is 8, which is over 5, so the duration becomes 0;
                // small gaps keep 250 ms.
                if (linearLayoutManager != null && Math.abs(linearLayoutManager.findFirstVisibleItemPosition() - index) > 5) {
                    itemAnimator.setChangeDuration(0);
                } else {
                    itemAnimator.setChangeDuration(250);
                }

            }
            themeRecycler.scrollToPosition(index);
        }
        // 5) 样式选择器：展示当前Widget 的样式选择
        styleAdapter.setItems(WidgetRegistry.getStylesForKey(this, widgetClassify));
        styleAdapter.setSelected(widgetState.getStyle());
        int selected = styleAdapter.indexOfSelected();
        if (selected >= 0) styleRecycler.scrollToPosition(selected);
         // 6) 透明度
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
        opacitySeekBar.setProgress((int) (themeState.getAlpha() * opacitySeekBar.getMax()));

        themeAdapter.setOnItemClickListener(themeListener);
        styleAdapter.setOnItemClickListener(styleListener);
        findViewById(R.id.widget_save).setOnClickListener(v -> saveAndFinish());
    }


    /**
     * Recolours known child views of a preview: TextViews get a text colour, ImageViews a tint,
     * the queue ListView's adapter gets the style, and ViewFlippers switch child. The instanceof
     * checks run in that order, and ids the layout lacks are skipped.
     */
    private void applyWidgetColors(View preview, WidgetStyle widgetStyle) {
        int[] ids = {
                R.id.widget_title,R.id.widget_artist,R.id.widget_queue_info,R.id.widget_favorite_unselected,
                R.id.widget_previous,R.id.widget_next,R.id.widget_play,R.id.widget_pause,
                R.id.widget_mode,R.id.widget_setting,R.id.widget_queue,R.id.widget_visualizer,R.id.widget_progress_flipper
        };
        boolean isSpecialTheme=widgetStyle.getThemeState().isSpecialBackground();
        // Flippers show child 1 on special backgrounds and child 0 otherwise.
        int index=isSpecialTheme?1:0;

        for (int id : ids) {
            View view = preview.findViewById(id);
            if (view==null) continue;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(widgetStyle.getTextColor(id, isSpecialTheme));
                continue;
            }
            if ((view instanceof ImageView)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(widgetStyle.getTextColor(id, isSpecialTheme)));
                continue;
            }
            if ((view instanceof ListView)){
                QueueWidgetAdapter adapter= (QueueWidgetAdapter) ((ListView) view).getAdapter();
                if (adapter!=null)
                   adapter.setConfig(widgetStyle);
                continue;
            }


            if ((view instanceof ViewFlipper)) {
               ((ViewFlipper) view).setDisplayedChild(index);
            }

        }

    }

    @Override
    protected int getTransitionStyle(SkinTheme skin) {
        // Customizable skins get their own value; the others choose between two values by skin
        // type, with types 0 and 1 sharing one.
        if (skin.isCustomizable()) {
            return 0x0D000000;
        }
        return (skin.getType() == 1 || skin.getType() == 0) ? 0x33000000 : 0x4D000000;
    }


    @Override
    protected View getRootView() {
        return findViewById(R.id.translucent_bar_layout);
    }


    @Override
    protected int getLayoutId(){
        return R.layout.activity_widget_config;
    }
    /* ---------------- Theme 应用（按钮/SeekBar） ---------------- */

    @Override
    public boolean applyTheme(SkinTheme skin, Object flag, View view) {
        if ("backButton".equals(flag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(skin.getTextColor()));
            view.setBackground(DrawableUtil.createSelector(Color.TRANSPARENT, skin.getPressedColor()));
            return true;
        }
        if ("saveButton".equals(flag)) {
            view.setBackground(DrawableUtil.createSelector(skin.getKey(), 0x33FFFFFF, 1000));
            return true;
        }
        if ("seekBar".equals(flag)) {
            // The track background is chosen by whether the skin is customizable; the progress
            // colour comes from the skin key.
            int backgroundColor = skin.isCustomizable() ? 0x26000000 : 0x26FFFFFF;
            Drawable drawable = DrawableUtil.createProgressDrawable(backgroundColor, skin.getKey(), 20);
            ((SeekBar) view).setProgressDrawable(drawable);
            return true;
        }
        return super.applyTheme(skin, flag, view);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity receives a new widget request here, so the whole state is reloaded and
        // the preview rebuilt.
        handleIntent(intent);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // 沉浸式状态栏留白
        StatusBarUtil.fitStatusBar(findViewById(R.id.status_bar_space));
        findViewById(R.id.widget_back).setOnClickListener(view -> onBackPressed());



        previewContainer = findViewById(R.id.widget_preview_container);
        scrollView=findViewById(R.id.widget_scroll_view);

        int horizontalMargin = DimenUtil.getPixelSize(this,R.dimen.widget_config_content_margin_start);
        int spaceSize=DimenUtil.getPixelSize(this,R.dimen.widget_config_item_space);

        themeRecycler= findViewById(R.id.widget_theme_recycler);
        themeRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        themeRecycler.addItemDecoration(new ItemSpacingDecoration(horizontalMargin,spaceSize));
          themeAdapter=new ThemeAdapter(getLayoutInflater());
         // The theme list is built once and shared by all styles; only the selection changes per
         // style.
         themeAdapter.setItems(WidgetRegistry.buildBackgroundThemes(true,true));
          themeRecycler.setAdapter(themeAdapter);

       styleRecycler= findViewById(R.id.widget_style_recycler);
       styleRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
       styleRecycler.addItemDecoration(new ItemSpacingDecoration(horizontalMargin,spaceSize));
         styleAdapter = new WidgetStyleAdapter(getLayoutInflater());
         styleRecycler.setAdapter(styleAdapter);

         opacitySeekBar=findViewById(R.id.widget_opacity_seek);
         opacityText=findViewById(R.id.widget_opacity_seek_text);
       handleIntent(getIntent());
    }
}
