/*
 * Shows a sound-effect panel with a volume slider, a second slider, two rotary step knobs and two
 * on/off boxes, and keeps them in step with the VolumeController and EqualizerController
 * singletons. initView reads each control's starting value from those controllers, then registers
 * this fragment as the listener for every control and for volume changes. User changes flow back
 * through the listener callbacks into controller setters, while volume changes made elsewhere
 * arrive through syncVolumeProgress. While a slider or knob is being dragged, the scroll view and
 * the activity are told not to intercept touches.
 */
package player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.VolumeController;

import app.player.control.EffectToggles;
import app.player.control.EqualizerController;

import task.DelayedTaskRunner;

import skin.SkinTheme;

import app.dialog3.BaseFragment;

import util.ToastUtil;

import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

public class SoundEffectFragment extends BaseFragment implements RotateStepBar.OnRotateChangedListener, SelectBox.OnSelectChangedListener, SeekBar.OnSeekBarChangeListener, VolumeController.VolumeListener {
    private NestedScrollView scrollView;
    private SeekBar volumeSeekBar;
    private SeekBar volumeBoostSeekBar;
    private TextView volumeProgressText;
    private TextView volumeBoostProgressText;
    private RotateStepBar leftRotate;
    private RotateStepBar rightRotate;
    private SelectBox volumeBoostBox;
    private SelectBox balanceBox;

    public static BaseFragment newInstance() {
        return new SoundEffectFragment();
    }

    /**
     * Turns the knobs and their two caption views on or off together, driven by balanceBox's
     * state.
     */
    private void setRotateEnabled(boolean enable) {
        leftRotate.setEnabled(enable);
        rightRotate.setEnabled(enable);
        rootView.findViewById(R.id.equalizer_left_text).setEnabled(enable);
        rootView.findViewById(R.id.equalizer_right_text).setEnabled(enable);
    }

    private void setVolumeBoostEnabled(boolean enable) {
        volumeBoostSeekBar.setEnabled(enable);
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void syncVolumeProgress() {
        // Skipping the update while the bar is pressed keeps an outside volume change from moving
        // the thumb under the user's finger.
        if (!volumeSeekBar.isPressed()) {
            // Integer math truncates, e.g. volume 7 of max 15 on a 100-step bar gives 700 / 15 =
            // 46.
            volumeSeekBar.setProgress(VolumeController.getInstance().getVolume() * volumeSeekBar.getMax() / VolumeController.getInstance().getMaxVolume());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sound_effect;
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        scrollView = rootView.findViewById(R.id.equalizer_scroll_view);
        volumeProgressText = rootView.findViewById(R.id.equalizer_volume_progress_des);
        volumeSeekBar = rootView.findViewById(R.id.equalizer_volume_progress);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostProgressText = rootView.findViewById(R.id.equalizer_volume_boost_progress_des);
        volumeBoostSeekBar = rootView.findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostBox = rootView.findViewById(R.id.equalizer_volume_boost_box);
        // Listeners are registered before the setSelected calls below, so any callback those calls
        // raise reaches onSelectedChanged and sets the enabled state of the dependent controls.
        volumeBoostBox.setOnSelectChangedListener(this);
        balanceBox = rootView.findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);

        leftRotate = rootView.findViewById(R.id.equalizer_left_rotate);
        // A stored strength of 0.35 on a knob with max 10 becomes step (int) 3.5 = 3;
        // onRotateChanged maps a step back with step / max.
        leftRotate.setProgress((int) (leftRotate.getMax() * EqualizerController.getInstance().getBassBoostStrength()));
        leftRotate.setOnRotateChangedListener(this);
        rightRotate = rootView.findViewById(R.id.equalizer_right_rotate);
        rightRotate.setProgress((int) (rightRotate.getMax() * EqualizerController.getInstance().getLoudnessGain()));
        rightRotate.setOnRotateChangedListener(this);
        volumeSeekBar.setProgress(VolumeController.getInstance().getVolume() * volumeSeekBar.getMax() / VolumeController.getInstance().getMaxVolume());
        volumeBoostSeekBar.setProgress((int) (EqualizerController.getInstance().getVirtualizerStrength() * volumeBoostSeekBar.getMax()));
        volumeBoostBox.setSelected(EqualizerController.getInstance().isBassBoostEnabled());
        balanceBox.setSelected(EqualizerController.getInstance().isLoudnessEnabled());
        // Paired with removeListener in onDestroyView, so the controller stops calling this
        // fragment once its views are gone.
        VolumeController.getInstance().addListener(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both the scroll view and the activity are asked to leave the gesture to the slider;
        // onStopTrackingTouch releases both.
        scrollView.requestDisallowInterceptTouchEvent(true);
        ((EqualizerActivity) activity).setInterceptDisabled(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scrollView.requestDisallowInterceptTouchEvent(false);
        ((EqualizerActivity) activity).setInterceptDisabled(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float ratio = progress / (float) seekBar.getMax();
        // Controllers are written only for changes flagged fromUser; the percentage label below is
        // refreshed whatever the origin, so progress set from initView or syncVolumeProgress still
        // updates the text.
        if (fromUser) {
            if (seekBar == volumeSeekBar) {
                VolumeController.getInstance().setVolume(ratio);
            } else if (seekBar == volumeBoostSeekBar) {
                EqualizerController.getInstance().setBassLevel(ratio, true);
            }
        }
        // A progress of 46 on a 100-step bar gives ratio 0.46 and the label "46%".
        int value = Math.round(ratio * 100);
        if (seekBar == volumeSeekBar) {
            volumeProgressText.setText(value + "%");
        } else if (seekBar == volumeBoostSeekBar) {
            volumeBoostProgressText.setText(value + "%");
        }
    }

    @Override
    public boolean applyTheme(SkinTheme theme, Object type, View view) {
        return ((BaseActivity) activity).applyTheme(theme, type, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The superclass is called first, then this fragment is unregistered from the volume
        // listener list that initView joined.
        VolumeController.getInstance().removeListener(this);
    }

    @Override
    public void onRotateTouchChanged(RotateStepBar rotateStepBar, boolean isStartRotate) {
        // The same flag serves both start and end of a knob gesture, so interception is restored
        // when isStartRotate is false.
        scrollView.requestDisallowInterceptTouchEvent(isStartRotate);
        ((EqualizerActivity) activity).setInterceptDisabled(isStartRotate);
    }

    @Override
    public void onRotateChanged(final RotateStepBar rotateStepBar, final int step) {
        // Controller work runs 100 ms after the step change through DelayedTaskRunner under a
        // fixed key. The step and knob are read inside the Runnable, so they must be final.
        DelayedTaskRunner.postDelayed("onRotateChange_2", new Runnable() {
            @Override
            public void run() {
                float v = step / (float) rotateStepBar.getMax();
                if (rotateStepBar == leftRotate) {
                    EqualizerController.getInstance().setVolumeBoost(v);
                } else if (rotateStepBar == rightRotate) {
                    EqualizerController.getInstance().setBassBoostStrengthAndReopen(v);
                }
            }
        }, 100);
    }

    @Override
    public void onSelectedChanged(SelectBox selectBox, boolean fromUser, boolean select) {
        if (volumeBoostBox == selectBox) {
            // When effects are not available, a request to select is undone and a toast is shown.
            // The early return leaves the slider's enabled state and the controller unchanged.
            if (select && !EffectToggles.isEffectAvailable) {
                selectBox.setSelected(false);
                ToastUtil.show(activity, R.string.not_supported);
                return;
            }
            setVolumeBoostEnabled(select);
            // The slider's enabled state follows the box for any change, but the controller is
            // told only about user changes, so restoring state in initView does not write it back.
            if (fromUser) {
                EqualizerController.getInstance().setEqualizerEnabled(select, true);
            }
        } else if (balanceBox == selectBox) {
            setRotateEnabled(select);
            if (fromUser) {
                EqualizerController.getInstance().setVirtualizerEnabledAndReopen(select, true);
            }
        }
    }
}
