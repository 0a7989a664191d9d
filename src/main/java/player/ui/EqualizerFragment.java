/*
 * Binds the equalizer screen's widgets to the shared EqualizerController and its EffectManager, in
 * both directions. initView wires listeners, seeds every control from the controller, and then
 * registers for effect-change events. User input from band seek bars, the two rotary bars, the
 * enable box, the reverb row and the preset row is pushed into the controller. Changes coming back
 * arrive through onEqualizerChanged, which refreshes the preset name and icon, the enabled state
 * and the band animation. Registration made in initView is undone in onDestroyView.
 */
package player.ui;

import app.player.control.EffectManager;
import app.player.control.EffectPresetAdapter;
import app.player.control.EqualizerController;
import app.player.control.EqualizerFormat;
import app.player.control.MainThreadHelper;
import app.ui.TouchSelectHandler;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import event.EventDispatcher;

import task.DelayedTaskRunner;

import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.adapter.EqualizerSeekBarAdapter;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import skin.SkinTheme;

import app.dialog3.BaseFragment;

import app.bus.annotation.OnEvent;

import util.DrawableUtil;
import util.ViewUtil;

public class EqualizerFragment extends BaseFragment implements RotateStepBar.OnRotateChangedListener, SelectBox.OnSelectChangedListener, EqualizerSeekBarAdapter.OnSeekBarActionListener, View.OnClickListener {
    private SelectBox selectBox;
    private View typeLayout;
    private ImageView typeImage;
    private TextView typeText;
    private RecyclerView recyclerView;
    private EqualizerSeekBarAdapter adapter;
    private TextView reverbText;
    private RotateStepBar bassBar, virtualBar;

    /**
     * Handles touches for the enable box; the rotary bars, band list, preset row and reverb row
     * are passed to it as exempt views.
     */
    private TouchSelectHandler equalizerHelper;

    public static BaseFragment newInstance() {
        return new EqualizerFragment();
    }

    /**
     * Despite the name, this toggles the enabled state (not visibility) of the title, preset row,
     * band list, rotary panel and reverb row together.
     */
    private void setPanelsVisible(boolean z) {
        ViewUtil.setEnabled(rootView.findViewById(R.id.equalizer_box_title), z);
        ViewUtil.setEnabled(rootView.findViewById(R.id.equalizer_type_layout), z);
        ViewUtil.setEnabled(rootView.findViewById(R.id.equalizer_seek_parent), z);
        ViewUtil.setEnabled(rootView.findViewById(R.id.equalizer_bass_parent), z);
        ViewUtil.setEnabled(rootView.findViewById(R.id.equalizer_reverb_layout), z);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equalizer;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle bundle) {
        SmoothLinearLayoutManager layoutManager;
        this.selectBox = (SelectBox) view.findViewById(R.id.equalizer_box);
        this.selectBox.setOnSelectChangedListener(this);
        this.typeLayout = view.findViewById(R.id.equalizer_type_layout);
        this.typeLayout.setOnClickListener(this);
        this.typeImage = (ImageView) view.findViewById(R.id.equalizer_type_image);
        this.typeImage.setOnClickListener(this);
        this.typeText = (TextView) view.findViewById(R.id.equalizer_type_text);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.equalizer_recycler);
        // The adapter is sized from EqualizerFormat's band count and starts enabled or disabled to
        // match the controller's current switch.
        this.adapter = new EqualizerSeekBarAdapter((BaseActivity) this.activity);
        this.adapter.setBandCount(EqualizerFormat.getBandCount());
        this.adapter.setActionListener(this);
        this.adapter.setEnabled(EqualizerController.getInstance().isAudioEffectEnabled());
        // Orientation 0 is horizontal, so bands scroll sideways in a single row.
        this.recyclerView.setLayoutManager(layoutManager = new SmoothLinearLayoutManager(this.activity, 0, false));
        this.recyclerView.setAdapter(this.adapter);
        layoutManager.attachRecyclerView(this.recyclerView);
        View reverbLayout = view.findViewById(R.id.equalizer_reverb_layout);

        ViewUtil.setBackground(reverbLayout, DrawableUtil.createSelector(-14867929, 452984831));
        reverbLayout.setOnClickListener(this);
        this.reverbText = (TextView) view.findViewById(R.id.equalizer_reverb);
        showReverbName(EqualizerController.getInstance().getVirtualizerSetting());
        this.bassBar = (RotateStepBar) view.findViewById(R.id.equalizer_bass_rotate);
        this.bassBar.setOnRotateChangedListener(this);
        this.virtualBar = (RotateStepBar) view.findViewById(R.id.equalizer_virtual_rotate);
        this.virtualBar.setOnRotateChangedListener(this);
        // Stored ratios become bar positions by scaling to the bar's max and truncating, e.g.
        // ratio 0.25 with max 100 gives progress 25.
        this.bassBar.setProgress((int) (EqualizerController.getInstance().getBassBoostRatio() * ((float) this.bassBar.getMax())));
        this.virtualBar.setProgress((int) (EqualizerController.getInstance().getLoudnessRatio() * ((float) this.virtualBar.getMax())));
        this.bassBar.setOnRotateChangedListener(this);
        this.virtualBar.setOnRotateChangedListener(this);
        this.equalizerHelper = new TouchSelectHandler((BaseActivity) this.activity);
        this.equalizerHelper.setSelectBox(this.selectBox);
        this.equalizerHelper.addExemptViews(this.recyclerView, this.typeLayout, reverbLayout, this.bassBar, this.virtualBar);
        // A synthetic event fills the preset name, icon and enabled state from the controller
        // before any real event can arrive.
        onEqualizerChanged(new EffectManager.EffectChangedEvent(true, true, false, true));
        // Must be matched by the unregister in onDestroyView, or events would reach a fragment
        // whose views are gone.
        EventDispatcher.getInstance().register(this);

    }

    @Override
    public void onStartTouch(SeekBar seekBar) {
        // While a band is dragged, neither the list nor the activity may take over the gesture;
        // onStopTouch releases both.
        this.recyclerView.requestDisallowInterceptTouchEvent(true);
        ((EqualizerActivity) this.activity).setInterceptDisabled(true);
    }

    @Override
    public void onStopTouch(SeekBar seekBar) {
        this.recyclerView.requestDisallowInterceptTouchEvent(false);
        ((EqualizerActivity) this.activity).setInterceptDisabled(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // Only changes flagged by the third argument are written back, so programmatic progress
        // updates do not echo into the effect manager.
        if (z) {
            // Progress is normalised before conversion, e.g. 50 of max 100 gives 0.5, which
            // progressToLevel turns into a band level.
            int progressToLevel = EqualizerFormat.progressToLevel(((float) i) / ((float) seekBar.getMax()));
            // Each bar carries its band index as a view tag; a bar without that tag would fail the
            // unboxing here.
            int intValue = ((Integer) seekBar.getTag(R.id.seek_bar_index)).intValue();
            EqualizerController.getInstance().getEffectManager().setBandLevel(intValue, progressToLevel);
        }
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object t, View view) {
        return ((BaseActivity) this.activity).applyTheme(skinTheme, t, view);
    }

    public TouchSelectHandler getEqualizerHelper() {
        return this.equalizerHelper;
    }

    /**
     * The index selects an entry of the equalizer_free_verb string array and must lie within its
     * bounds.
     */
    public void showReverbName(int i) {
        String[] stringArray = getResources().getStringArray(R.array.equalizer_free_verb);
        this.reverbText.setText(stringArray[i]);
    }

    public void setCurrentPreset(int i) {
        if (this.adapter != null) {
            this.adapter.setBandCount(i);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.equalizer_reverb_layout:
                MainThreadHelper.showReverbPicker(this.activity, new MainThreadHelper.ReverbSelectListener() {
                    @Override
                    public void onReverbSelected(int i) {
                        EqualizerFragment.this.showReverbName(i);
                    }
                });
                return;
            // Effect index 0 shows the save icon (see onEqualizerChanged), so tapping it opens the
            // save dialog; any other effect opens the preset list anchored to the preset row.
            case R.id.equalizer_type_image:
                if (EqualizerController.getInstance().getEffectManager().indexOfCurrentEffect() == 0) {
                    MainThreadHelper.showSaveDialog(this.activity);
                    return;
                } else {
                    new EffectPresetAdapter((BaseActivity) this.activity).show(this.typeLayout);
                    return;
                }
            case R.id.equalizer_type_layout:
                new EffectPresetAdapter((BaseActivity) this.activity).show(this.typeLayout);
                return;
            default:
                return;
        }
    }

    /** The activity resumed: the views show the controller's state again (another app may have changed it). */
    public void onHostResumed() {
        if (this.adapter != null) {
            onEqualizerChanged(new EffectManager.EffectChangedEvent(true, true, true, true));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventDispatcher.getInstance().unregister(this);
    }

    @OnEvent
    public void onEqualizerChanged(EffectManager.EffectChangedEvent equalizerChangedEvent) {
        EffectManager effectManager = EqualizerController.getInstance().getEffectManager();
        // Icon choice uses the effect index minus one: index 0 gives -1 and the selected save
        // icon; index 3 gives 2 and effectIcons[2] if that array has more than two entries;
        // anything past the array gets the generic defined icon.
        if (equalizerChangedEvent.isNameChanged()) {
            this.typeText.setText(effectManager.getCurrentEffect().getDisplayName(this.activity));
            int indexOfCurrentEffect = effectManager.indexOfCurrentEffect() - 1;
            if (indexOfCurrentEffect >= 0 && indexOfCurrentEffect < EffectPresetAdapter.effectIcons.length) {
                this.typeImage.setSelected(false);
                this.typeImage.setImageResource(EffectPresetAdapter.effectIcons[indexOfCurrentEffect]);
            } else if (indexOfCurrentEffect == -1) {
                this.typeImage.setSelected(true);
                this.typeImage.setImageResource(R.drawable.vector_equalizer_save);
            } else {
                this.typeImage.setSelected(false);
                this.typeImage.setImageResource(R.drawable.vector_effect_defined);
            }
        }
        // The enable switch drives the band adapter, the select box and every panel from one
        // controller value, so they cannot disagree.
        if (equalizerChangedEvent.isEnableChanged()) {
            boolean isAudioEffectEnabled = EqualizerController.getInstance().isAudioEffectEnabled();
            this.adapter.setEnabled(isAudioEffectEnabled);
            this.selectBox.setSelected(isAudioEffectEnabled);
            setPanelsVisible(isAudioEffectEnabled);
        }
        // Only replays the band animation; band values themselves are not reloaded here.
        if (equalizerChangedEvent.isListChanged() && this.adapter != null) {
            this.adapter.resetAnimation();
        }
    }

    @Override
    public void onRotateTouchChanged(RotateStepBar rotateStepBar, boolean z) {
        ((NestedScrollView) rootView).requestDisallowInterceptTouchEvent(z);
        ((EqualizerActivity) this.activity).setInterceptDisabled(z);
    }

    @Override
    public void onRotateChanged(RotateStepBar rotateStepBar, final int i) {
        // The controller is updated 100 ms later under one fixed key shared by both bars, using
        // the progress captured when the change fired.
        DelayedTaskRunner.postDelayed("onRotateChange_1", new Runnable() {
            public void run() {
                // E.g. progress 30 on a bar with max 100 gives ratio 0.3; the matched bar decides
                // which controller setter receives it.
                float ratio = ((float) i) / ((float) rotateStepBar.getMax());
                if (rotateStepBar == EqualizerFragment.this.bassBar) {
                    EqualizerController.getInstance().setLoudnessLevel(ratio, true);
                } else if (rotateStepBar == EqualizerFragment.this.virtualBar) {
                    EqualizerController.getInstance().setBassBoostLevel(ratio, true);
                }
            }
        }, 100);
    }

    @Override
    public void onSelectedChanged(SelectBox selectBox, boolean z, boolean z2) {
        // Writes to the controller only for this fragment's own box and only when the first flag
        // is true; the second flag is the new enabled value.
        if (this.selectBox == selectBox && z) {
            EqualizerController.getInstance().setAudioEffectEnabled(z2, true);
        }
    }
}
