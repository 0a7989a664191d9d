/*
 * Lets the user pick a sleep-timer length from fixed rows (off, 10, 20, 30, 60, 90 minutes) or a
 * typed custom value, choose what happens when it ends, and toggle a related auto-stop preference.
 * Clicks and typing only update sleepMinutes, the check images and selectionChanged. Nothing
 * reaches SleepTimer until back is pressed, when applySleepTimer starts the timer, and only if the
 * selection changed. The activity registers as a SleepTimer listener in initView and removes
 * itself in onDestroy, so timer state changes can reset the selection while the screen is open.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import app.audio.controller.AudioController;
import app.audio.controller.SleepTimer;
import timer.SleepTimerCallback;
import com.prisario.music.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;
import util.StatusBarUtil;
import util.ToastUtil;
import dialog.ListDialogUtil;
import dialog.DialogHelper;

import app.color.ColorUtils;
import app.color.ThemedDialogs;
import util.EditTextUtil;
import app.color.MusicPreferences;
import app.color.ToolbarUtils;
import skin.ThemeListener;
import app.theme.ThemeManager;
import skin.SkinTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click handler for every row, text watcher for the custom minutes field, and
 * SleepTimer listener.
 */
public class ActivitySleep extends BaseActivity
        implements View.OnClickListener, TextWatcher, SleepTimer.SleepTimerListener {

    private TextView operationText;
    private ImageView autoStopCheckbox;
    private ImageView checkClose, check10, check20, check30, check60, check90, checkCustom;
    /**
     * selectionChanged decides whether leaving the screen restarts the timer; ignoreNextEvent
     * makes onStateChanged skip exactly one call.
     */
    private boolean selectionChanged, ignoreNextEvent;
    /**
     * Minutes chosen from the fixed rows, with 0 meaning off; for the custom row the typed text is
     * used instead.
     */
    private int sleepMinutes;
    private EditText customInput;

    /**
     * Shows a two-item list whose clicked index is stored as the after-timer operation; 0 is stop
     * playing and any other value exit player, matching updateOperationText.
     */
    private void showOperationDialog() {
        List<String> items = new ArrayList<>(2);
        items.add(getString(R.string.sleep_stop_playing));
        items.add(getString(R.string.sleep_exit_player));

        ListDialogUtil.ListBuilder builder = ThemedDialogs.buildMusicListDialog(this);
        builder.items = items;
        builder.checkedIndex = MusicPreferences.getInstance().getAfterTimerOperation();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int which, long arg3) {
                DialogHelper.dismiss();
                MusicPreferences.getInstance().setAfterTimerOperation(which);
                updateOperationText();
                // Set before notifyCurrentState so that the next onStateChanged call is swallowed
                // instead of resetting the selection.
                ignoreNextEvent = true;
                SleepTimer.getInstance().notifyCurrentState();
            }
        };
        ListDialogUtil.showList(this, builder);
    }

    /**
     * Clears all seven check images; callers then select one, so at most one row shows as checked.
     */
    private void clearSelection() {
        checkClose.setSelected(false);
        check10.setSelected(false);
        check20.setSelected(false);
        check30.setSelected(false);
        check60.setSelected(false);
        check90.setSelected(false);
        checkCustom.setSelected(false);
    }

    private void selectCustom() {
        clearSelection();
        checkCustom.setSelected(true);
    }

    /**
     * Runs on back press. If nothing changed since the screen opened or since the timer reset it,
     * the timer is left alone. For the custom row the field is parsed: "25" starts a 25-minute
     * timer, while empty or non-numeric text throws, leaves minutes at 0, shows an error toast and
     * keeps the screen open; typing "0" does the same. A fixed row passes sleepMinutes, so the off
     * row passes 0.
     */
    private void applySleepTimer() {
        if (selectionChanged) {
            int minutes = 0;
            if (checkCustom.isSelected()) {
                try {
                    minutes = Integer.parseInt(customInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (minutes == 0) {
                    ToastUtil.show(this, R.string.input_error);
                    return;
                }
            } else {
                minutes = sleepMinutes;
            }
            SleepTimer.getInstance().start(this, minutes, TimeUnit.MINUTES, new SleepTimerCallback());
        }
        // Reached both when nothing changed and after the timer was started, but not after the
        // input-error return.
        AndroidUtil.end(this);
    }

    /**
     * Maps sleepMinutes to its row: 0 or below selects off, the five fixed values their own rows,
     * and any other value, such as 45, the custom row.
     */
    private void updateSelection() {
        clearSelection();
        final int minutes = sleepMinutes;
        ImageView check;
        if (minutes <= 0) {
            check = checkClose;
        } else if (minutes == 10) {
            check = check10;
        } else if (minutes == 20) {
            check = check20;
        } else if (minutes == 30) {
            check = check30;
        } else if (minutes == 60) {
            check = check60;
        } else if (minutes == 90) {
            check = check90;
        } else {
            check = checkCustom;
        }
        check.setSelected(true);
    }

    /**
     * Only two labels exist, so any stored operation other than 0 is shown as exit player.
     */
    private void updateOperationText() {
        operationText.setText(
                MusicPreferences.getInstance().getAfterTimerOperation() == 0
                        ? R.string.sleep_stop_playing
                        : R.string.sleep_exit_player);
    }

    @Override
    public void afterTextChanged(Editable arg0) {}

    @Override
    public void applyTheme(SkinTheme theme) {
        super.applyTheme(theme);
        // Themes the custom minutes field: text colour from the skin, hint at 60% alpha of that
        // colour, plus the shared edit-text style; views with any other tag return false.
        ThemeManager.getInstance().registerView(customInput, new ThemeListener() {

            @Override
            public boolean applyTheme(SkinTheme themeItem, Object tag, View view) {
                if ("editText".equals(tag)) {
                    EditText editText = (EditText) view;
                    editText.setTextColor(themeItem.getTextColor());
                    editText.setHintTextColor(
                            ColorUtils.withAlpha(themeItem.getTextColor(), 0.6F));
                    EditTextUtil.applyStyle((EditText) view);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Starts from the timer's current duration so reopening the screen shows the choice
        // already in effect.
        sleepMinutes = SleepTimer.getInstance().getDurationMinutes();
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        CustomToolbarLayout customToolbarLayout =
                (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.setupToolbar(this, getString(R.string.sleep_timer));
        ToolbarUtils.autoSizeTitle(customToolbarLayout.getToolbar());

        View item_close = findViewById(R.id.sleep_item_close);
        checkClose = (ImageView) item_close.findViewById(R.id.sleep_item_close_check);
        item_close.setOnClickListener(this);

        View item_10 = findViewById(R.id.sleep_item_10);
        check10 = (ImageView) item_10.findViewById(R.id.sleep_item_10_check);
        item_10.setOnClickListener(this);

        View item_20 = findViewById(R.id.sleep_item_20);
        check20 = (ImageView) item_20.findViewById(R.id.sleep_item_20_check);
        item_20.setOnClickListener(this);

        View item_30 = findViewById(R.id.sleep_item_30);
        check30 = (ImageView) item_30.findViewById(R.id.sleep_item_30_check);
        item_30.setOnClickListener(this);

        View item_60 = findViewById(R.id.sleep_item_60);
        check60 = (ImageView) item_60.findViewById(R.id.sleep_item_60_check);
        item_60.setOnClickListener(this);

        View item_90 = findViewById(R.id.sleep_item_90);
        check90 = (ImageView) item_90.findViewById(R.id.sleep_item_90_check);
        item_90.setOnClickListener(this);

        View item_custom = findViewById(R.id.sleep_item_custom);
        checkCustom = (ImageView) item_custom.findViewById(R.id.sleep_item_custom_check);
        customInput = (EditText) item_custom.findViewById(R.id.sleep_item_custom_edit);
        item_custom.setOnClickListener(this);

        // Selection is set and the field prefilled before the text watcher is attached, so the
        // prefill does not fire onTextChanged and mark the selection changed.
        updateSelection();
        if (checkCustom.isSelected()) {
            customInput.setText(String.valueOf(sleepMinutes));
        }
        customInput.addTextChangedListener(this);

        findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);
        operationText = (TextView) findViewById(R.id.sleep_item_operation_text);
        // The auto-stop check image is looked up by the Material library's checkbox id.
        autoStopCheckbox = (ImageView) findViewById(com.google.android.material.R.id.checkbox);
        updateOperationText();
        autoStopCheckbox.setSelected(MusicPreferences.getInstance().isTimerAfterPlay());

        // Paired with removeListener in onDestroy.
        SleepTimer.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep;
    }

    /**
     * Does not call super; back goes through applySleepTimer, which may keep the screen open on
     * bad input.
     */
    @Override
    public void onBackPressed() {
        applySleepTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleep_item_close:
                sleepMinutes = 0;
                selectionChanged = true;
                updateSelection();
                break;
            case R.id.sleep_item_10:
                sleepMinutes = 10;
                selectionChanged = true;
                updateSelection();
                break;
            case R.id.sleep_item_20:
                sleepMinutes = 20;
                selectionChanged = true;
                updateSelection();
                break;
            case R.id.sleep_item_30:
                sleepMinutes = 30;
                selectionChanged = true;
                updateSelection();
                break;
            case R.id.sleep_item_60:
                sleepMinutes = 60;
                selectionChanged = true;
                updateSelection();
                break;
            case R.id.sleep_item_90:
                sleepMinutes = 90;
                selectionChanged = true;
                updateSelection();
                break;
            // Leaves sleepMinutes as it was; the minutes come from the text field when the timer
            // is applied.
            case R.id.sleep_item_custom:
                selectionChanged = true;
                selectCustom();
                break;
            case R.id.sleep_item_operation_1:
                showOperationDialog();
                break;
            case R.id.sleep_item_operation_2:
                // Toggles the preference; turning it off also cancels the sleep timer through
                // AudioController, while turning it on starts nothing here.
                boolean selected = !autoStopCheckbox.isSelected();
                autoStopCheckbox.setSelected(selected);
                MusicPreferences.getInstance().setTimerAfterPlay(selected);
                if (!selected) {
                    AudioController.getInstance().cancelSleepTimer();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        SleepTimer.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onStateChanged(int state, long remaining) {
        if (ignoreNextEvent) {
            ignoreNextEvent = false;
            return;
        }
        if (state == 2) {
            sleepMinutes = 0;
            // setText fires onTextChanged, which selects the custom row and sets selectionChanged,
            // so the next two lines must follow it to clear the flag and restore the off row.
            customInput.setText(String.valueOf(15));
            selectionChanged = false;
            updateSelection();
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        selectCustom();
        if (!selectionChanged) {
            selectionChanged = true;
        }
    }
}
