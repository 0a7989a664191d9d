/*
 * Lets the user choose an accent colour from a grid of preset colours or from a free colour
 * picker, shown as two pages of a ViewFlipper. The grid adapter, the picker and the "default" row
 * all write into selectedColor. Each of those paths keeps the default row's selected state in step
 * by comparing the colour with the current theme's getMode() value. onCreateView must run before
 * any other callback, because it fills every view field and seeds selectedColor from the theme's
 * getKey(). Only the OK button hands the chosen colour to ThemeManager; cancel just dismisses.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.adapter.AccentColorAdapter;
import com.prisario.music.view.ColorPickerView;
import com.prisario.music.view.SpaceItemDecoration;

import app.dialog3.BaseCommonDialog;

import skin.SkinTheme;

import util.ColorUtil;
import util.DensityUtil;
import util.ScreenUtil;

public class AccentColorDialog extends BaseCommonDialog implements AccentColorAdapter.OnColorSelectListener, View.OnClickListener, ColorPickerView.OnColorChangedListener {
    private AccentColorAdapter adapter;
    private View defaultSelectView;
    private View defaultTextView;
    /**
     * Colour that OK will apply. It starts as the theme's getKey() and is then overwritten by grid
     * taps, picker changes and the default row.
     */
    private int selectedColor;
    private ViewFlipper flipper;
    private ColorPickerView colorPicker;
    private View previousButton;
    private View titleView;
    private RecyclerView recyclerView;
    /**
     * Theme captured once in onCreateView; its getMode() value is what the default row stands for
     * in every comparison below.
     */
    private SkinTheme themeSource;

    /**
     * Makes the picker exactly as tall as the flipper, so both pages fill the same space. The work
     * is posted so that it runs after layout, because before the first layout a view reports a
     * height of 0. The null check skips the call when onCreateView has not yet assigned the
     * picker.
     */
    private void syncPickerHeight() {
        if (this.colorPicker != null) {
            this.colorPicker.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = AccentColorDialog.this.colorPicker.getLayoutParams();
                    if (params != null) {
                        params.height = AccentColorDialog.this.flipper.getHeight();
                        AccentColorDialog.this.colorPicker.setLayoutParams(params);
                    }
                }
            });
        }
    }

    @Override
    public void onMoreClick() {
        // Switches to page 1, the picker, and swaps the title for the back button; the
        // previous-button branch of onClick reverses all three steps.
        this.flipper.setDisplayedChild(1);
        this.previousButton.setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.GONE);
    }

    @Override
    public void onColorChanged(int color) {
        this.selectedColor = color;
        boolean selected = this.selectedColor == this.themeSource.getMode();
        this.defaultSelectView.setSelected(selected);
        this.defaultTextView.setSelected(selected);
    }

    @Override
    protected int getDialogWidth(Configuration config) {
        // Narrow landscape screens under 500dp use 90% of the screen width; for example, an
        // 800px-wide screen gives a 720px dialog. All other cases keep the base width.
        if (ScreenUtil.isLandscape(config) && ScreenUtil.getScreenWidthDp(this.context) < 500) {
            return (int) (((float) ScreenUtil.getScreenWidth(this.context)) * 0.9f);
        }
        return super.getDialogWidth(config);
    }

    @Override
    public void onColorSelected(int color) {
        this.selectedColor = color;
        boolean selected = this.selectedColor == this.themeSource.getMode();
        this.defaultSelectView.setSelected(selected);
        this.defaultTextView.setSelected(selected);
        this.colorPicker.setColor(color);
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object tag, View view) {
        // Select-box icons get a tint state list built from a dark- or light-mode base and the
        // theme key. Message text uses the theme text colour. Other tags fall through to the base
        // class, and returning true marks the tag as handled.
        if ("dialogSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(skinTheme.isDarkMode() ? 1711276032 : -2130706433, skinTheme.getKey()));
            return true;
        } else if (!"dialogSelectMessage".equals(tag)) {
            return super.applyTheme(skinTheme, tag, view);
        } else {
            ((TextView) view).setTextColor(ColorUtil.createColorStateList(skinTheme.getTextColor(), skinTheme.getKey()));
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_button_ok) {
            // The dialog closes first; only this branch passes selectedColor on to ThemeManager.
            dismiss();
            ThemeManager.getInstance().setAccentColor(this.selectedColor);
        } else if (view.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (view.getId() == R.id.dialog_button_previous) {
            this.previousButton.setVisibility(View.GONE);
            this.titleView.setVisibility(View.VISIBLE);
            this.flipper.setDisplayedChild(0);
        } else if (!this.defaultSelectView.isSelected()) {
            this.selectedColor = this.themeSource.getMode();
            this.colorPicker.setColor(this.selectedColor);
            this.adapter.setSelectedColor(this.selectedColor);
            this.defaultSelectView.setSelected(true);
            this.defaultTextView.setSelected(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flipper's height can change after rotation, so the picker height is synced again.
        syncPickerHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_accent_color_picker, null);
        this.themeSource = ThemeManager.getInstance().getCurrentTheme();
        this.flipper = (ViewFlipper) rootView.findViewById(R.id.accent_color_flipper);
        // Both pages cross-fade over 150 ms.
        AlphaAnimation inAnim = new AlphaAnimation(0.0f, 1.0f);
        inAnim.setDuration(150);
        this.flipper.setInAnimation(inAnim);
        AlphaAnimation outAnim = new AlphaAnimation(1.0f, 0.0f);
        outAnim.setDuration(150);
        this.flipper.setOutAnimation(outAnim);
        this.colorPicker = (ColorPickerView) rootView.findViewById(R.id.accent_color_picker);
        this.colorPicker.setOnColorChangedListener(this);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.accent_color_recycler);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this.context, 8.0f)));
        this.adapter = new AccentColorAdapter(inflater, ThemeManager.DEFAULT_COLORS);
        this.adapter.setOnColorSelectListener(this);
        // Preset colours are laid out in a 4-column grid with 8dp spacing.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
        this.recyclerView.setAdapter(this.adapter);
        this.defaultSelectView = rootView.findViewById(R.id.accent_color_default_select);
        this.defaultTextView = rootView.findViewById(R.id.accent_color_default_text);
        this.defaultSelectView.setOnClickListener(this);
        this.defaultTextView.setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.previousButton = rootView.findViewById(R.id.dialog_button_previous);
        this.previousButton.setOnClickListener(this);
        this.previousButton.setVisibility(View.GONE);
        this.titleView = rootView.findViewById(R.id.dialog_picker_title);
        this.titleView.setVisibility(View.VISIBLE);
        // The initial selection is the current accent key. The default row starts selected only
        // when that key equals getMode().
        this.selectedColor = this.themeSource.getKey();
        boolean selected = this.themeSource.getKey() == this.themeSource.getMode();
        this.defaultSelectView.setSelected(selected);
        this.defaultTextView.setSelected(selected);
        this.colorPicker.setColor(this.selectedColor);
        this.adapter.setSelectedColor(this.themeSource.getKey());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog is shown, because the flipper has no real height before then.
        syncPickerHeight();
    }
}
