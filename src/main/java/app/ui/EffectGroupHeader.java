/*
 * Builds the header view shown above a RecyclerView of effect groups, with a group name, a select
 * box, a volume slider and an optional boost toggle. The constructor inflates and wires every view
 * once. After that, bind sets the name and the selection state from an EffectHolder. refreshVolume
 * pulls the current volume back into the slider.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.VolumeController;
import util.StatusBarUtil;
import app.effect.EffectGroup;
import app.effect.EffectHolder;
import app.player.control.AudioSettings;
import app.player.control.EffectToggles;
import app.player.control.EqualizerController;
import app.theme.ThemeManager;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

public class EffectGroupHeader {

    private final View headerView;
    private TextView groupName;
    private SelectBox selectBox;
    private SeekBar volumeSeek;
    private final ActivityEffectGroup activity;

    public EffectGroupHeader(ActivityEffectGroup activity, RecyclerView parent) {
        this.activity = activity;
        // Inflated against the parent for layout params but not attached, since the RecyclerView
        // adds the header itself.
        headerView = activity.getLayoutInflater().inflate(R.layout.activity_effect_group_header, parent, false);
        StatusBarUtil.fitStatusBar(headerView.findViewById(R.id.status_bar_space));
        groupName = headerView.findViewById(R.id.effect_group_name);
        selectBox = headerView.findViewById(R.id.effect_group_select);
        selectBox.setOnSelectChangedListener(new SelectBox.OnSelectChangedListener() {
            @Override
            public void onSelectedChanged(SelectBox selectBox, boolean isSelected, boolean enable) {
                // Only a change to selected reopens the effect; deselecting does nothing here.
                if (isSelected) EqualizerController.getInstance().reopenAudioEffect(enable, true);
            }
        });
        volumeSeek = headerView.findViewById(R.id.effect_group_volume_seek);
        volumeSeek.setMax(VolumeController.getInstance().getMaxVolume());
        volumeSeek.setProgress(VolumeController.getInstance().getVolume());
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the RecyclerView from taking over the drag while the slider thumb is held.
                parent.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Gives touch handling back to the list once the finger lifts.
                parent.requestDisallowInterceptTouchEvent(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                // The byUser check stops progress set from code, such as in refreshVolume, from
                // being written back as a volume change.
                if (byUser) VolumeController.getInstance().setVolume(progress);
            }
        });
        View boost = headerView.findViewById(R.id.effect_group_boost);
        // When effects are unavailable the boost button is hidden and gets no listener.
        if (!EffectToggles.isEffectAvailable) boost.setVisibility(View.GONE);
        else {
            boost.setSelected(EqualizerController.getInstance().isBassBoostEnabled());
            boost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's selected state is flipped first, so the checks below see the new
                    // state.
                    v.setSelected(!v.isSelected());
                    EqualizerController.getInstance().setEqualizerEnabled(v.isSelected(), true);
                    if (v.isSelected() && EqualizerController.getInstance().getVirtualizerStrength() < 0.3f)
                        EqualizerController.getInstance().setBassLevel(0.3f, true);
                }
            });
        }
        TextView tip1 = headerView.findViewById(R.id.effect_group_tip_1);
        // Appends a separator to whatever text the tip view already holds.
        tip1.append(" : ");
        TextView tip2 = headerView.findViewById(R.id.effect_group_tip_2);
        tip2.append(" : ");
        ThemeManager.getInstance().registerView(headerView, activity);
    }

    public View getView() {
        return headerView;
    }

    public void bind(EffectHolder holder) {
        EffectGroup group = holder.getEffect();
        // 特殊组
        if (group.getId() == -1) {
            EffectGroup special = EffectGroup.create(AudioSettings.getEffectGroupId(), true);
            groupName.setText(special.getName2(activity));
            groupName.setSelected(false);
            selectBox.setSelected(false);
        } else {
            groupName.setText(group.getName2(activity));
            // For a normal group, both the select box and the name are shown as selected.
            selectBox.setSelected(true);
            groupName.setSelected(true);
        }
    }

    public void refreshVolume() {
        // Skipped while the slider is pressed, so an outside volume change does not move the thumb
        // under the user's finger.
        if (volumeSeek.isPressed()) return;
        volumeSeek.setProgress(VolumeController.getInstance().getVolume());
    }
}
