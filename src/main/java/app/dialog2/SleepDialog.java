/*
 * Sets a sleep timer either from four preset buttons (15, 30, 45 or 60 minutes) or from an hour
 * wheel and a minute wheel, and chooses what happens when the timer ends. Each wheel change
 * recomputes the total minutes, enables the start button only for a total above zero and vibrates
 * briefly. Presets and start dismiss the dialog and start SleepTimer with a new
 * SleepTimerCallback. The end action, stop playing or exit, is picked from a popup and stored in
 * MusicPreferences; a separate toggle stores the timer-after-play flag.
 */
package app.dialog2;

import app.audio.controller.AudioController;
import app.audio.controller.SleepTimer;
import app.color.MusicPreferences;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import basepopup.MenuPopup;
import basepopup.PopupItem;

import skin.SkinTheme;
import app.theme.ThemeManager;

import base.BaseDataDialog;

import timer.SleepTimerCallback;

import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import wheel.OnWheelChangedListener;

public class SleepDialog extends BaseDataDialog implements View.OnClickListener, OnWheelChangedListener {

    private TextView startButton;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private ImageView operationToggle;
    private TextView operationText;
    /**
     * Total chosen on the wheels, hour*60+minute. It is 0 until a wheel changes, matching both
     * wheels starting at 00.
     */
    private int minutes;

    public static SleepDialog newInstance() {
        return new SleepDialog();
    }

    @Override
    protected float[] getCornerRadii() {
        float[] radii = new float[8];
        // Only the first four of the eight radius values get 16dp; the rest stay 0.
        Arrays.fill(radii, 0, 4, DensityUtil.dp2px(activity, 16));
        return radii;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sleep, null);

        hourWheel = view.findViewById(R.id.hour_wheel_view);
        minuteWheel = view.findViewById(R.id.minute_wheel_view);
        hourWheel.setOnWheelChangedListener(this);
        minuteWheel.setOnWheelChangedListener(this);
        // Hours stop at 00 and 23, while minutes wrap from 59 back to 00.
        hourWheel.setCyclicEnabled(false);
        minuteWheel.setCyclicEnabled(true);
        setupWheels();

        operationText = view.findViewById(R.id.sleep_item_operation_text);
        operationToggle = view.findViewById(R.id.sleep_operation_2_select);
        // The toggle mirrors the stored timer-after-play flag, and onClick keeps the two in step.
        operationToggle.setSelected(MusicPreferences.getInstance().isTimerAfterPlay());

        view.findViewById(R.id.time_15_layout).setOnClickListener(this);
        view.findViewById(R.id.time_30_layout).setOnClickListener(this);
        view.findViewById(R.id.time_45_layout).setOnClickListener(this);
        view.findViewById(R.id.time_60_layout).setOnClickListener(this);
        view.findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        view.findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);
        view.findViewById(R.id.cancel_tv).setOnClickListener(this);

        startButton = view.findViewById(R.id.start_tv);
        startButton.setTextColor(0xffffffff);
        startButton.setOnClickListener(this);
        updateOperationText();
        // Start begins disabled because both wheels start at 00. The style call must come after
        // setEnabled, since applyStartButtonStyle chooses its look from isEnabled().
        ViewUtil.setEnabled(startButton, false);
        applyStartButtonStyle(startButton, ThemeManager.getInstance().getCurrentTheme());
        return view;
    }

    private void setupWheels() {
        // Both lists open with the ten zero-padded labels 00-09, then plain numbers follow. That
        // gives 10+14 = 24 hour labels (00-23) and 10+50 = 60 minute labels (00-59). parseInt
        // later reads "07" as 7.
        List<String> hourRange = Arrays.asList("00", "01", "02", "03", "04", "05", "06", "07", "08", "09");
        List<String> hours = new ArrayList<>(24);
        hours.addAll(hourRange);
        for (int i = 10; i <= 23; i++) {
            hours.add(String.valueOf(i));
        }
        List<String> minuteRange = new ArrayList<>(60);
        minuteRange.addAll(hourRange);
        for (int i = 10; i <= 59; i++) {
            minuteRange.add(String.valueOf(i));
        }
        hourWheel.setData(hours);
        minuteWheel.setData(minuteRange);
        hourWheel.setDefaultPosition(0);
        minuteWheel.setDefaultPosition(0);
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) ((BMusicActivity) activity).getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Pattern {0, 50} means no delay, then 50 ms of vibration. Repeat index -1 plays it
            // once.
            vibrator.vibrate(new long[]{0, 50}, -1);
        }
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object skinTag, View skinView) {
        // Wheels get bold text, the theme text color for the selected row and the disabled item
        // color for the others. Three rows are visible and the indicator is transparent.
        if ("wheelView".equals(skinTag) && skinView instanceof WheelView) {
            WheelView wheelView = (WheelView) skinView;
            wheelView.setTypeface(Typeface.DEFAULT_BOLD);
            wheelView.setSelectedTextColor(theme.getTextColor());
            wheelView.setTextColor(theme.getItemTextDisableColor());
            wheelView.setVisibleItemCount(3);
            wheelView.setIndicatorColor(Color.TRANSPARENT);
            return true;
        } else if ("timeSelect".equals(skinTag)) {
            // timeSelect and timeSelect2 differ only in their normal color, a faint 0x0D-alpha
            // fill versus transparent. Both use theme.getPressedColor() when pressed.
            int cornerRadius = DensityUtil.dp2px(skinView.getContext(), 8);
            ViewUtil.setBackground(skinView,
                    DrawableUtil.createSelector(theme.isCustomizable() ? 0x0D000000 : 0x0DFFFFFF,
                            theme.getPressedColor(), cornerRadius));
            return true;
        } else if ("timeSelect2".equals(skinTag)) {
            int cornerRadius = DensityUtil.dp2px(skinView.getContext(), 8);
            ViewUtil.setBackground(skinView,
                    DrawableUtil.createSelector(Color.TRANSPARENT,
                            theme.getPressedColor(), cornerRadius));
            return true;
        } else if ("dialogButtonCancel".equals(skinTag)) {
            int selectColor = theme.isCustomizable() ? 0x1A000000 : 0x1AFFFFFF;
            int normalColor = theme.isCustomizable() ? 0x0D000000 : 0x33FFFFFF;
            int cornerRadius = DensityUtil.dp2px(skinView.getContext(), (DensityUtil.dp2px(activity, 48)));
            int textColor = theme.isCustomizable() ? 0x8a000000: 0xffffffff;
            ViewUtil.setBackground(skinView, DrawableUtil.createSelector(normalColor, selectColor, cornerRadius));
            if (skinView instanceof TextView) {
                ((TextView) skinView).setTextColor(textColor);
            }
            return true;
        } else if ("dialogButtonStart".equals(skinTag)) {
            applyStartButtonStyle(skinView, theme);
            return true;
        } else return super.applyTheme(theme, skinTag, skinView);
    }

    private void applyStartButtonStyle(View skinView, SkinTheme theme) {
        // Reads isEnabled(), so callers must set the enabled state first, as onWheelChanged and
        // onCreateContentView do. Alpha 153 of 255 is 60%.
        int cornerRadius = DensityUtil.dp2px(skinView.getContext(), 48);
        if (!skinView.isEnabled()) {
            // Disabled state: accent color at reduced alpha, no press feedback.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(cornerRadius);
            background.setColor(ColorUtils.setAlphaComponent(theme.getKey(), 153));
            ViewUtil.setBackground(skinView, background);
        } else {
            ViewUtil.setBackground(skinView,
                    DrawableUtil.createSelector(theme.getKey(), 0x1AFFFFFF, cornerRadius));
        }
    }

    @Override
    public void onWheelScrollStarted(WheelView wheel) {

    }

    @Override
    public void onWheelScrolling(WheelView wheel, int index) {

    }

    @Override
    public void onWheelChanged(WheelView wheel, int newIndex) {

        // Both wheels are read whichever one changed. For example, hour "01" and minute "30" give
        // 90 minutes.
        int hour = Integer.parseInt((String) hourWheel.getCurrentItem());
        int minute = Integer.parseInt((String) minuteWheel.getCurrentItem());
        minutes = hour * 60 + minute;
        // Enabled state and background change only when minutes>0 flips, for example from 0 to 5
        // minutes but not from 5 to 10.
        if ((minutes > 0) != startButton.isEnabled()) {
            ViewUtil.setEnabled(startButton, minutes > 0);
            applyStartButtonStyle(startButton, ThemeManager.getInstance().getCurrentTheme());
        }
        // Every settled change vibrates with the same one-shot 50 ms pattern as vibrate().
        Vibrator vibrator = (Vibrator) ((BMusicActivity) activity).getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(new long[]{0, 50}, -1);
        }
    }

    @Override
    public void onWheelScrollFinished(WheelView wheel, int index) {

    }

    private void updateOperationText() {
        // Operation 0 shows stop playing; any other value shows exit player.
        if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
            operationText.setText(R.string.sleep_stop_playing);
        } else {
            operationText.setText(R.string.sleep_exit_player);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sleep_item_operation_1) {
            new SleepDialog.SleepPopupMenu(activity).show(v);
        } else if (id == R.id.sleep_item_operation_2) {
            // Flips the toggle and the stored flag together. Turning it off (it was selected) also
            // cancels the sleep timer through AudioController.
            boolean selected = operationToggle.isSelected();
            operationToggle.setSelected(!selected);
            MusicPreferences.getInstance().setTimerAfterPlay(!selected);
            if (selected) {
                AudioController.getInstance().cancelSleepTimer();
            }
        } else if (id == R.id.time_15_layout) {
            // Each preset dismisses first, then starts the timer with that many minutes.
            dismiss();
            SleepTimer.getInstance().start(activity, 15, TimeUnit.MINUTES, new SleepTimerCallback());
        } else if (id == R.id.time_30_layout) {
            dismiss();
            SleepTimer.getInstance().start(activity, 30, TimeUnit.MINUTES, new SleepTimerCallback());
        } else if (id == R.id.time_45_layout) {
            dismiss();
            SleepTimer.getInstance().start(activity, 45, TimeUnit.MINUTES, new SleepTimerCallback());
        } else if (id == R.id.time_60_layout) {
            dismiss();
            SleepTimer.getInstance().start(activity, 60, TimeUnit.MINUTES, new SleepTimerCallback());
        } else if (id == R.id.cancel_tv) {
            dismiss();
        } else if (id == R.id.start_tv) {
            // Rechecked here although start stays disabled at 0, so a zero-minute timer is never
            // started from this button.
            if (minutes > 0) {
                dismiss();
                SleepTimer.getInstance().start(activity, minutes, TimeUnit.MINUTES, new SleepTimerCallback());
            }
        }
    }

    /**
     * Popup with the two end actions. It writes the choice to MusicPreferences and refreshes the
     * dialog's label.
     */
    private class SleepPopupMenu extends MenuPopup {

        public SleepPopupMenu(BActivity activity) {
            super(activity, true);
        }

        @Override
        protected List getMenuItems() {
            List<PopupItem> items = new ArrayList<>();
            items.add(PopupItem.create(
                    R.string.sleep_stop_playing));
            items.add(PopupItem.create(
                    R.string.sleep_exit_player));
            return items;
        }

        @Override
        protected void onMenuItemClick(PopupItem materialMenu) {
            dismiss();
            int r = materialMenu.getTitleRes();
            if (r == R.string.sleep_stop_playing) {
                MusicPreferences.getInstance().setAfterTimerOperation(0);
            } else if (r == R.string.sleep_exit_player) {
                MusicPreferences.getInstance().setAfterTimerOperation(1);
            }
            // After 0 or 1 is stored, the dialog label is refreshed and SleepTimer is asked to
            // report its current state again.
            updateOperationText();
            SleepTimer.getInstance().notifyCurrentState();
        }

        @Override
        protected void bindTitle(TextView itemText, PopupItem item, SkinTheme theme) {
            super.bindTitle(itemText, item, theme);
            // The stored operation (0 stop, 1 exit) colors its own item with the theme key color.
            // The other item keeps the normal text color.
            int selectedPosition = MusicPreferences.getInstance().getAfterTimerOperation();
            int r = item.getTitleRes();
            if (r == R.string.sleep_stop_playing) {
                itemText.setTextColor(selectedPosition == 0 ? theme.getKey() : theme.getTextColor());
            } else if (r == R.string.sleep_exit_player) {
                itemText.setTextColor(selectedPosition == 1 ? theme.getKey() : theme.getTextColor());
            }
        }


        @Override
        protected int getAnimationStyle() {
            return R.style.EditMorePopupAnim;
        }

    }
}
