/*
 * Lets the user edit a picture-based theme: pick and crop a background image, then set the dark
 * mask's opacity and the blur sample size while a live preview shows the library and mini-player
 * fragments. The original theme and an editable copy live in a view model so they survive
 * recreation. Each change either restyles the background at once or starts a background render of
 * the bitmap. Results are stamped with their start time, and stale ones are dropped. Saving hands
 * both themes to SaveThemeTask.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.crop.CropHelper;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.ColorSelectView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.ScaleRelativeLayout;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.index.RecyclerLocationView;

import app.dialog3.BaseFragment;

import player.ui.LocalFragment;
import player.ui.MiniControlFragment;

import app.audio.controller.MusicUtil;

import skin.SkinTheme;
import app.theme.ThemeManager;

import cover.CoverUri;

import data.BackgroundTask;

import app.theme.ThemeBitmaps;

import util.BundleUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ScreenUtil;
import util.StatusBarUtil;

import viewmodel.DataViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ActivityThemeEdit extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private SeekBar seekBarAlpha;
    private SeekBar seekBarBlur;
    private ScaleRelativeLayout scaleRelativeLayout;
    private View backgroundView;
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;
    /**
     * Start time of the newest render applied so far; older results arriving later are ignored.
     */
    private long lastUpdateTime;
    /**
     * Theme being edited; SaveThemeTask replaces it with editTheme and reads both fields directly.
     */
    PictureColorTheme sourceTheme;
    PictureColorTheme editTheme;

    public static void start(Context context, PictureColorTheme pictureColorTheme) {
        Intent intent = new Intent(context, ActivityThemeEdit.class);
        // The theme is passed through BundleUtil under "SourceTheme" rather than as an intent
        // extra; initData reads it back.
        BundleUtil.put("SourceTheme", pictureColorTheme);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Slot 0 holds the source theme and slot 1 the edited copy, so a recreated activity keeps
        // unsaved edits instead of starting over.
        DataViewModel viewModel = new ViewModelProvider(this).get(DataViewModel.class);
        sourceTheme = (PictureColorTheme) viewModel.get(0);
        editTheme = (PictureColorTheme) viewModel.get(1);
        if (sourceTheme == null) {
            sourceTheme = (PictureColorTheme) BundleUtil.get("SourceTheme", true);
            // With nothing passed in, the current theme is edited.
            if (sourceTheme == null) sourceTheme = (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
            viewModel.put(0, sourceTheme);
        }
        if (editTheme == null) {
            // Both themes share one bitmap. If the source has none yet, the copy loads it and
            // hands it back to the source, so it is loaded only once.
            editTheme = sourceTheme.copyTheme(false);
            if (sourceTheme.getBitmap() != null) editTheme.setBitmap(sourceTheme.getBitmap());
            else {
                editTheme.loadBitmaps(this);
                sourceTheme.setBitmap(editTheme.getBitmap());
            }
            viewModel.put(1, editTheme);
        }
        return super.initData(savedInstanceState);
    }

    protected void refreshPreview() {
        // The current time is both the task tag and the stamp onDataLoaded uses to order results.
        executeTask(System.currentTimeMillis());
    }

    @Override
    protected void onDataLoaded(Object tag, Object obj) {
        long time = (Long) tag;
        // Renders may finish out of order. If tasks start at 100 and 200 and 200 finishes first,
        // lastUpdateTime becomes 200 and the later result for 100 is dropped. Equal stamps still
        // pass.
        if (lastUpdateTime > time) return;
        lastUpdateTime = time;
        Bitmap bitmap = (Bitmap) obj;
        // A null bitmap keeps the previous one, but the theme is still reapplied.
        if (bitmap != null) editTheme.setBitmap(bitmap);
        applyTheme(editTheme);
    }

    @Override
    public boolean applyTheme(SkinTheme style, Object typeTag, View view) {
        // View tags handled here get the theme's key color. Returning true marks the view as
        // styled so the base class skips it.
        if ("seekBar".equals(typeTag)) {
            int radius = DensityUtil.dp2px(this, 8.0f);
            Drawable drawable = DrawableUtil.createProgressDrawable(452984831, style.getKey(), radius);
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(drawable);
            seekBar.setThumbColor(style.getKey());
            return true;
        }
        if ("colorSelectView".equals(typeTag)) {
            ((ColorSelectView) view).setColor(style.getKey());
            return true;
        }
        return super.applyTheme(style, typeTag, view);
    }

    @Override
    protected Object loadInBackground(Object colorObj) {
        // The argument is ignored: the bitmap is rebuilt from editTheme's current state and sample
        // size, so it reflects the latest slider values.
        return ThemeBitmaps.createThemeBitmap(this, editTheme, editTheme.getSampleSize());
    }

    @Override
    public void applyTheme(SkinTheme colorTheme) {
        // Fragments are themed after the root view in a posted runnable. They always receive
        // editTheme, whatever theme was passed in.
        ThemeManager.getInstance().applyTheme(rootView, colorTheme, this);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.applyTheme(editTheme);
                }
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_bottom_control_container);
                if (fragment != null) {
                    fragment.applyTheme(editTheme);
                }
            }
        });
    }

    private void applyPicturePath(String path) {
        // A new picture resets custom color, mode, key and thumbnail before the preview is
        // rendered again.
        editTheme.setPath(path);
        editTheme.setUri(path);
        editTheme.setCustomColor(0);
        editTheme.setMode(-144337);
        editTheme.setKey(-144337);
        editTheme.setThumbnail(null);
        refreshPreview();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1:
                // A picture was picked: crop it to the screen size
                if (resultCode == Activity.RESULT_OK && data != null) runOnUiThread(() -> {
                    // Screen width and height give both the crop aspect ratio and the maximum
                    // output size, so the result matches the screen's shape.
                    int lable = ScreenUtil.getScreenWidth(this);
                    int length = ScreenUtil.getScreenHeight(this);
                    CropHelper.Options config = new CropHelper.Options();
                    config.setMaxHeight(length);
                    CropHelper.of(data.getData(), Uri.fromFile(CoverUri.getCropFile())).withAspectRatio(lable, length).withMaxSize(lable, length).withOptions(config).start(this, 2);
                });
                break;
            case 2:
                // The cropped picture becomes the theme background
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final Uri output = CropHelper.getOutput(data);
                    String path = null;
                    if (output != null) path = output.getPath();
                    if (path != null) applyPicturePath(path);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.image_edit_change_picture == view.getId()) {
            // Request code 1 is handled in onActivityResult, which then starts the crop with code
            // 2.
            MusicUtil.pickImage(this, 1);
        } else if (R.id.crop_image_close == view.getId()) {
            finish();
        } else if (R.id.crop_image_save == view.getId()) {
            saveTheme();
        } else if (R.id.crop_image_restore == view.getId()) {
            // Restore resets sample size and mask color. The bars are then set from the alpha
            // channel and the sample size, with setProgress rather than the setProgressInner used
            // in initView.
            editTheme.setSampleSize(0);
            editTheme.setMaskColor(805306368);
            float alphaProgress = (float) (Color.alpha(editTheme.getMaskColor())) / (float) seekBarAlpha.getMax();
            seekBarAlpha.setProgress((int) (alphaProgress * seekBarAlpha.getMax()));
            float blurProgress = (float) editTheme.getSampleSize() / (float) seekBarBlur.getMax();
            seekBarBlur.setProgress((int) (blurProgress * seekBarBlur.getMax()));
            refreshPreview();
        }
    }

    private void saveTheme() {
        // The screen is left before the save starts. The task gets the Application as the context
        // for loading bitmaps.
        onBackPressed();
        Application application = getApplication();
        BackgroundTask.execute(new SaveThemeTask(this, application));
    }

    @Override
    public void refreshUi() {
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Both containers are checked in turn, so the bottom control container's
                    // result is applied last and decides the final state of the float button and
                    // location view.
                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (fragment != null) {
                        fragment.showLocationView(floatButton, locationView);
                    } else {
                        floatButton.bindRecyclerView(null, (MusicSet) null);
                        locationView.setAllowShown(false);
                    }
                    fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_bottom_control_container);
                    if (fragment != null) {
                        fragment.showLocationView(floatButton, locationView);
                    } else {
                        floatButton.bindRecyclerView(null, (MusicSet) null);
                        locationView.setAllowShown(false);
                    }
                }
            });
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        backgroundView = view.findViewById(R.id.image_edit_background);

        floatButton = findViewById(R.id.main_float_button);
        // The float button and location view stay hidden until refreshUi finds a fragment to bind
        // them to.
        floatButton.hide(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        scaleRelativeLayout = view.findViewById(R.id.scale_relative_layout);
        scaleRelativeLayout.setInterceptTouchEvent(true);
        // Real library and mini-player fragments fill the preview so the edited theme shows on
        // actual screens. commitAllowingStateLoss lets the transaction run even after the state is
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, LocalFragment.newInstance(), LocalFragment.class.getSimpleName()).replace(R.id.main_bottom_control_container, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName()).commitAllowingStateLoss();

        seekBarAlpha = view.findViewById(R.id.image_edit_alpha);
        seekBarBlur = view.findViewById(R.id.image_edit_blur);

        // A range of 0–255 matches a color's alpha channel, so progress equals the mask alpha.
        seekBarAlpha.setMax(255);
        float alphaProgress = (float) (android.graphics.Color.alpha(editTheme.getMaskColor())) / (float) seekBarAlpha.getMax();
        seekBarAlpha.setProgressInner((int) (alphaProgress * seekBarAlpha.getMax()));
        // Blur progress maps directly to the sample size, capped at 50. A sample size of 10 shows
        // as progress 10 of 50.
        seekBarBlur.setMax(50);
        float blurProgress = (float) editTheme.getSampleSize() / (float) seekBarBlur.getMax();
        seekBarBlur.setProgressInner((int) (blurProgress * seekBarBlur.getMax()));

        view.findViewById(R.id.image_edit_change_picture).setOnClickListener(this);
        view.findViewById(R.id.crop_image_close).setOnClickListener(this);
        view.findViewById(R.id.crop_image_save).setOnClickListener(this);
        view.findViewById(R.id.crop_image_restore).setOnClickListener(this);
        // Listeners are attached only after the initial progress is set, and onProgressChanged
        // acts only on user changes anyway.
        seekBarAlpha.setOnSeekBarChangeListener(this);
        seekBarBlur.setOnSeekBarChangeListener(this);
        // First render; until it completes the preview has no themed bitmap applied.
        refreshPreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags matter, so progress set by code does not change the theme again.
        if (fromUser) {
            if (seekBar == seekBarAlpha) {
                // Alpha goes into a black mask. Progress 128 gives argb(128, 0, 0, 0), a
                // half-transparent black over the picture. This is applied to the background
                // directly, without a background render.
                editTheme.setMaskColor(Color.argb(progress, 0, 0, 0));
                backgroundView.setBackground(editTheme.getBitmapDrawable());
            } else if (seekBar == seekBarBlur) {
                // Blur changes the bitmap itself, so it needs a new background render.
                editTheme.setSampleSize(progress);
                refreshPreview();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_edit;
    }
}
