/*
 * Shows a full-screen OpenGL audio visualizer driven by waveform frames from VisualizerManager.
 * The activity registers as a listener and marks its tag active only while resumed. Each frame is
 * passed on together with whether playback is running. Tapping the visualizer cycles its type and
 * stores the choice, and tapping the surrounding view closes the screen with a scale animation.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.glvisualizer.GLVisualizerManager;
import com.prisario.music.model.glvisualizer.OpenGLVisualizer;
import com.lb.library.AndroidUtil;

import app.color.MusicPreferences;

import app.audio.controller.AudioController;

import skin.SkinTheme;

import util.LaunchInitializer;

import app.player.control.VisualizerManager;

public class ActivityVisualizerFull extends BaseActivity implements View.OnClickListener, VisualizerManager.VisualizerListener {

    public OpenGLVisualizer visualizer;

    public static void start(Activity activity) {
        AndroidUtil.start(activity, ActivityVisualizerFull.class);
        // The scale-in animation pairs with the scale-out animation in finish.
        activity.overridePendingTransition(R.anim.b_menu_scale_in, 0);
    }

    @Override
    public void onCaptureState(boolean enable) {

    }

    @Override
    public void onWaveform(byte[] data) {
        // The playing state goes with every frame, so the visualizer can tell paused audio from
        // live audio.
        visualizer.processFrame(AudioController.getInstance().isPlaying(), data);
    }

    @Override
    public void applyTheme(SkinTheme colorTheme) {

    }

    @Override
    protected boolean isThemeEnabled() {
        // Theming is disabled because the screen is drawn entirely by the GL view.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.b_menu_scale_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.glvisualizer_full) {
            finish();
        } else if (v.getId() == R.id.glvisualizer) {
            visualizer.toggle();
            // The new type is stored so initView restores it next time.
            MusicPreferences.getInstance().setGlVisualizer(visualizer.getType());
        }
    }

    @Override
    public void onDestroy() {
        GLVisualizerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VisualizerManager.removeListener(this);
        // Unregistering and clearing the active tag here stops waveform delivery while the GL view
        // is paused.
        VisualizerManager.setTagActive("ActivityVisualizerFull", false);
        visualizer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        visualizer.onResume();
        // The visualizer resumes and resets before the listener is added, so the first frame
        // reaches a freshly reset view.
        visualizer.reset();
        VisualizerManager.setTagActive("ActivityVisualizerFull", true);
        VisualizerManager.addListener(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        LaunchInitializer.init(this);

        visualizer = view.findViewById(R.id.glvisualizer);
        visualizer.setType(MusicPreferences.getInstance().getGlVisualizer());
        visualizer.setOnClickListener(this);
        View back = findViewById(R.id.glvisualizer_full);
        back.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visualizer_full;
    }
}
