/*
 * Builds a settings row in code from XML attributes: key, default, title, summary and checkable.
 * The View's selected state is the checked state. The overridden setSelected writes it to
 * MusicPreferences under the key, while the initial read in the constructor and the
 * shared-preference listener, registered only while attached, go through super.setSelected so
 * loading never writes back. A click either goes to the outside click listener only, or flips the
 * state, stores it and notifies the preference listener. The select box copies the row's drawable
 * state, so its drawable follows the selection.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.color.MusicPreferences;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import util.DensityUtil;

/**
 * A row of the settings screens: a title, a summary, a tips text and a select box. A click toggles
 * the select box, stores the new state under the row's preference key and tells the listener; where
 * a click listener is set, the click goes to it instead. The selected state mirrors the preference
 * under the key both ways: setting it stores it, and a change of the preference shows.
 */
public class PreferenceItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView summaryView;
    private final TextView tipsView;
    private final ImageView selectBox;
    private final String key;
    private boolean defaultValue;
    private OnClickListener clickListener;
    private OnPreferenceChangedListener preferenceChangedListener;
    /**
     * Calls super.setSelected so the value just read is shown without being stored again.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener keyListener = (prefs, changedKey) -> {
        // Changes to other keys, and a null key, are ignored.
        if (changedKey != null && changedKey.equals(getKey())) {
            super.setSelected(prefs.getBoolean(changedKey, defaultValue));
        }
    };

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 16);
        setPadding(padding, padding / 2, padding, padding / 2);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        key = a.getString(R.styleable.PreferenceItemView_preferenceKey);
        defaultValue = a.getBoolean(R.styleable.PreferenceItemView_preferenceDefault, false);
        String title = a.getString(R.styleable.PreferenceItemView_preferenceTitle);
        String summary = a.getString(R.styleable.PreferenceItemView_preferenceSummary);
        // Checkable defaults to true exactly when a preference key is given.
        boolean checkable = a.getBoolean(R.styleable.PreferenceItemView_preferenceCheckable, key != null);
        a.recycle();

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(title);
        titleView.setTag("itemTextColor");
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        summaryView.setTag("itemTextExtraColor");
        setSummaryText(summary);
        textLayout.addView(titleView);
        textLayout.addView(summaryView);
        addView(textLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipsView.setTag("itemTextExtraColor");
        tipsView.setVisibility(GONE);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        selectBox = new AppCompatImageView(context);
        selectBox.setImageResource(R.drawable.preference_select_box);
        selectBox.setTag("selectBox");
        selectBox.setVisibility(checkable ? VISIBLE : GONE);
        // The box is drawn in the parent's drawable state, so the row's selected state shows in
        // its drawable.
        selectBox.setDuplicateParentStateEnabled(true);
        addView(selectBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // super is needed because the overridden setOnClickListener only records an outside
        // listener; the row's own listener is always onItemClick.
        super.setOnClickListener(v -> onItemClick());
        // The initial state is read at construction, before attachment; the layout editor skips
        // the preferences.
        if (key != null && !isInEditMode()) {
            super.setSelected(MusicPreferences.getInstance().getBoolean(key, defaultValue));
        }
    }

    private void onItemClick() {
        // An outside click listener replaces the toggle entirely: the state, the stored value and
        // the preference listener are all left alone.
        if (clickListener != null) {
            clickListener.onClick(this);
            return;
        }
        // For an unselected row with a key, a click stores true under the key, and the preference
        // listener then receives true.
        boolean newState = !isSelected();
        setChecked(newState);
        if (preferenceChangedListener != null) {
            preferenceChangedListener.onPreferenceChanged(this, newState);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /** Stores the state under the preference key too. */
    @Override
    public void setSelected(boolean selected) {
        // When attached, the stored change also reaches keyListener, which sets the same state
        // again.
        super.setSelected(selected);
        if (key != null) {
            MusicPreferences.getInstance().putBoolean(key, selected);
        }
    }

    private String getKey() {
        return key;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SharedPreferences prefs = MusicPreferences.getInstance().getPrefs();
        // Registered only for rows with a key; unregistering on detach does not check the key.
        if (key != null && prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(keyListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SharedPreferences prefs = MusicPreferences.getInstance().getPrefs();
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(keyListener);
        }
        super.onDetachedFromWindow();
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.preferenceChangedListener = listener;
        // Setting a preference listener shows the box even when the row was declared not
        // checkable.
        selectBox.setVisibility(VISIBLE);
    }

    /** Sets the state and stores it under the preference key, without telling the listener. */
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    /** The state used while nothing is stored under the key (and the state of a row without key). */
    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        // With a key, the stored value wins and is written back through setSelected; without one,
        // the default becomes the state.
        setSelected(key == null ? defaultValue : MusicPreferences.getInstance().getBoolean(key, defaultValue));
    }

    /** The summary shown under the title. */
    public void setSummeryOn(String summary) {
        setSummaryText(summary);
    }

    public void setTips(int resId) {
        setTips(getContext().getString(resId));
    }

    public void setTips(CharSequence tips) {
        tipsView.setText(tips);
        // Null or empty tips hide the tips view, so it takes no space in the row.
        tipsView.setVisibility(tips == null || tips.length() == 0 ? GONE : VISIBLE);
    }

    public TextView getTipsView() {
        return tipsView;
    }

    public View getSelectBox() {
        return selectBox;
    }

    private void setSummaryText(CharSequence summary) {
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null || summary.length() == 0 ? GONE : VISIBLE);
    }

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView view, boolean newState);
    }
}
