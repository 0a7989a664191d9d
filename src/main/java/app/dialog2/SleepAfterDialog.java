/*
 * Dialog for setting a sleep timer with an hour wheel and a minute wheel. The wheels start at the
 * timer's current duration, and each change recomputes the total minutes, enables the start button
 * only above zero, restyles it when that flips, and vibrates briefly. Start passes the minutes to
 * SleepTimer; stop cancels the timer. The dialog also listens to SleepTimer from view creation
 * until onDestroyView so the stop button can show the time left.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.MusicUtil;
import app.audio.controller.SleepTimer;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.view.wheelview.WheelView;

import wheel.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.SkinTheme;
import app.theme.ThemeManager;

import base.BaseDataDialog;

import timer.SleepTimerCallback;

import util.DensityUtil;
import util.DrawableUtil;
import util.ToastUtil;
import util.ViewUtil;

public class SleepAfterDialog extends BaseDataDialog implements View.OnClickListener, SleepTimer.SleepTimerListener, OnWheelChangedListener {

    private WheelView hourWheel;
    private WheelView minuteWheel;
    /**
     * The total chosen duration in minutes: hours times 60 plus minutes.
     */
    private int selectedMinutes;
    private TextView stopText;
    /**
     * This start button is the view enabled only while selectedMinutes is above zero.
     */
    private TextView setText;

    public static SleepAfterDialog newInstance() {
        return new SleepAfterDialog();
    }

    @Override
    public void onWheelScrollStarted(WheelView wheelView) {

    }

    private void initWheels() {
        // The zero-padded entries keep wheel text two characters wide. Hours run from "00" to "23"
        // and minutes from "00" to "59", so a list index equals its numeric value.
        List<String> headDatas = Arrays.asList(new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09"});
        ArrayList<String> hourList = new ArrayList<>(24);
        hourList.addAll(headDatas);
        for (int i = 10; i <= 23; i++) {
            hourList.add(String.valueOf(i));
        }
        ArrayList<String> minuteList = new ArrayList<>(60);
        minuteList.addAll(headDatas);
        for (int i = 10; i <= 59; i++) {
            minuteList.add(String.valueOf(i));
        }
        ArrayList<String> secondList = new ArrayList<>(minuteList);
        hourWheel.setData(hourList);
        minuteWheel.setData(minuteList);

        int duration = SleepTimer.getInstance().getDurationMinutes();
        selectedMinutes = duration;
        // A stored duration of 90 puts the hour wheel at index 1 and the minute wheel at index 30.
        int hour = duration / 60;
        int minute = duration % 60;
        hourWheel.setDefaultPosition(hour);
        minuteWheel.setDefaultPosition(minute);

        // The start button is restyled only when its enabled state actually changes.
        if ((selectedMinutes > 0) != setText.isEnabled()) {
            ViewUtil.setEnabled(setText, selectedMinutes > 0);
            SkinTheme skinTheme = ThemeManager.getInstance().getCurrentTheme();
            styleStartButton(setText, skinTheme);
        }
    }

    private void styleStartButton(View startButton, SkinTheme skinTheme) {
        // A 48dp radius gives the pill-shaped outline used in both states.
        int radius = DensityUtil.dp2px(startButton.getContext(), 48.0F);
        if (!startButton.isEnabled()) {
            // Disabled: plain rounded background in the translucent theme color
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(radius);
            int startColor = skinTheme.getKey();
            // Alpha 153 of 255 makes the disabled fill about 60 percent opaque.
            int gradientColor = ColorUtils.setAlphaComponent(startColor, 153);
            bg.setColor(gradientColor);
            ViewUtil.setBackground(startButton, bg);
        } else {
            // When enabled, the button uses the solid theme color, with a faint white overlay as
            // the pressed state.
            ViewUtil.setBackground(startButton, DrawableUtil.createSelector(skinTheme.getKey(), 0x1affffff, radius));
        }
    }

    @Override
    protected float[] getCornerRadii() {
        float[] ra = new float[8];
        // Only the first four of the eight values get 16dp and the rest stay 0, so only the first
        // two corner pairs are rounded.
        Arrays.fill(ra, 0, 4, DensityUtil.dp2px(activity, 16));
        return ra;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.dialog_sleep_after, null);
        hourWheel = view.findViewById(R.id.hour_wheel_view);
        minuteWheel = view.findViewById(R.id.minute_wheel_view);

        hourWheel.setCyclicEnabled(false);
        // Minutes wrap from 59 back to 00, but the hour wheel stops at both ends.
        minuteWheel.setCyclicEnabled(true);
        hourWheel.setOnWheelChangedListener(this);
        minuteWheel.setOnWheelChangedListener(this);

        stopText = view.findViewById(R.id.stop_tv);
        stopText.setOnClickListener(this);
        setText = view.findViewById(R.id.set_tv);
        setText.setOnClickListener(this);
        // The start button text is set to white (-1).
        setText.setTextColor(-1);

        initWheels();
        SleepTimer.getInstance().addListener(this);
        // Called once at once so the stop label reflects a timer that is already running when the
        // dialog opens.
        onStateChanged(SleepTimer.getInstance().getState(), SleepTimer.getInstance().getRemainingMillis());
        return view;
    }


    public void vibrateFeedback() {
        Vibrator vibrator = (Vibrator) ((BMusicActivity) activity).getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // The pattern waits 0 ms and vibrates for 50 ms, and the -1 repeat index means it
            // plays once.
            vibrator.vibrate(new long[]{0, 50}, -1);
        }
    }

    @Override
    public void onWheelScrolling(WheelView wheelView, int i) {

    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        if ("wheelView".equals(tag) && view instanceof WheelView) {
            WheelView wheelView = (WheelView) view;
            wheelView.setTypeface(Typeface.DEFAULT_BOLD);
            wheelView.setSelectedTextColor(skinTheme.getTextColor());
            wheelView.setTextColor(skinTheme.getSecondaryTextColor());
            wheelView.setVisibleItemCount(3);
            wheelView.setIndicatorColor(0);
            return true;
        }

        if ("dialogButtonCancel".equals(tag)) {
            // Customizable themes get dark translucent colors; the others get light translucent
            // ones and white text.
            int strokeColor = skinTheme.isCustomizable() ? 0x1a000000 : 0x1affffff;
            int backgroundColor = skinTheme.isCustomizable() ? 0x0d000000 : 0x33ffffff;
            int alpha = DensityUtil.dp2px(activity, 48.0F);
            int radius = DensityUtil.dp2px(view.getContext(), alpha);
            int textColor = skinTheme.isCustomizable() ? 0x8a000000 : -1;
            ViewUtil.setBackground(view, DrawableUtil.createSelector(backgroundColor, strokeColor, radius));
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(textColor);
            }
            return true;
        }

        if ("dialogButtonStart".equals(tag)) {
            styleStartButton(view, skinTheme);
            return true;
        }

        return super.applyTheme(skinTheme, tag, view);
    }

    @Override
    public void onStateChanged(int state, long millis) {
        // State 0 adds the remaining time in brackets to the stop label, and state 2 goes back to
        // the plain label. Any other state leaves the text unchanged.
        switch (state) {
            case 0:
                String stopBaseText = getResources().getString(R.string.stop);
                String text = stopBaseText + "(" + MusicUtil.formatDuration(millis) + ")";
                stopText.setText(text);
                break;
            case 2:
                stopText.setText(getResources().getString(R.string.stop));
                break;
        }
    }

    @Override
    public void onWheelChanged(WheelView wheelView, int i) {
        String hour = (String) hourWheel.getCurrentItem();
        String minute = (String) minuteWheel.getCurrentItem();
        // The totals are parsed from the wheels' strings, so "01" and "30" give 90 minutes. Both
        // wheels are read on every change, whichever one moved.
        selectedMinutes = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);

        if ((selectedMinutes > 0) != setText.isEnabled()) {
            ViewUtil.setEnabled(setText, selectedMinutes > 0);
            SkinTheme skinTheme = ThemeManager.getInstance().getCurrentTheme();
            styleStartButton(setText, skinTheme);
        }

        Vibrator vibrator = (Vibrator) ((BMusicActivity) activity).getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(new long[]{0, 50}, -1);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.stop_tv) {
            dismiss();
            SleepTimer.getInstance().cancel();
            ToastUtil.show(activity, R.string.sleep_cancel);
        } else if (view.getId() == R.id.set_tv) {
            // This check also guards against a click when the total is zero, such as "00" and
            // "00".
            if (selectedMinutes <= 0) {
                return;
            }
            dismiss();
            // The dialog closes before the timer starts with the chosen number of minutes.
            SleepTimer.getInstance().start(activity, selectedMinutes, TimeUnit.MINUTES, new SleepTimerCallback());
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with addListener in onCreateContentView, so no timer callback reaches views
        // that have been torn down.
        SleepTimer.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onWheelScrollFinished(WheelView wheelView, int i) {

    }
}
