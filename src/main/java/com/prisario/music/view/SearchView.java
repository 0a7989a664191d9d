/*
 * Builds a search box from an inflated layout: an edit text limited to 120 characters and a clear
 * button, styled from the skin theme current at construction. Every text change is forwarded to
 * the OnQueryTextListener and toggles the clear button. The keyboard's Done or Search action
 * submits the current text. The view itself is the click, text-change and editor-action listener
 * for its children, so all callbacks run through its own methods.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.R;

import skin.SkinTheme;
import app.theme.ThemeManager;

import util.DrawableUtil;
import util.EditTextUtil;
import util.ViewUtil;

public class SearchView extends LinearLayout
        implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    public interface OnQueryTextListener {

        boolean onQueryTextChange(String text);

        boolean onQueryTextSubmit(String text);
    }

    private OnQueryTextListener queryListener;
    private EditText editText;
    private ImageView closeButton;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout with attachToRoot true, so the children below can be found by
        // id on this view.
        LayoutInflater.from(context).inflate(
                audio.virtualizer.equalizer.bassbooster.musicplayer.R.layout.layout_search_view_detail, this, true);
        // The ids come from the Material library's R class, so the inflated layout must use those
        // ids.
        closeButton = findViewById(R.id.search_close_btn);
        editText = findViewById(R.id.search_src_text);
        EditTextUtil.setMaxLength(editText, 120);
        closeButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        // Colors are read from the theme current at construction; this class calls applyTheme
        // nowhere else.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    private void submitQuery() {
        if (queryListener != null) {
            queryListener.onQueryTextSubmit(editText.getText().toString());
        }
    }

    private void applyTheme(SkinTheme theme) {
        int thinColor = theme.getTextColor();
        editText.setTextColor(thinColor);
        // Alpha 128 of 255 shows the hint at about half opacity, and 77 gives the selection
        // highlight about 30% of the theme key color.
        editText.setHintTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 128));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getKey(), 77));
        // In dark mode the plate has no background; in light mode it is filled with the text color
        // at half alpha.
        if (theme.isDarkMode()) {
            findViewById(R.id.search_plate).setBackground(null);
        } else {
            ViewUtil.setBackgroundColor(findViewById(R.id.search_plate),
                    ColorUtils.setAlphaComponent(thinColor, 128));
        }
        ImageViewCompat.setImageTintList(closeButton, ColorStateList.valueOf(theme.getTextColor()));
        // Transparent at rest and the theme's pressed color while touched.
        ViewUtil.setBackground(closeButton, DrawableUtil.createSelector(Color.TRANSPARENT, theme.getPressedColor()));
    }

    public EditText getEditText() {
        return editText;
    }

    public void onClick(View v) {
        if (v == closeButton) {
            // Clearing goes through the TextWatcher, so the listener receives an empty query and
            // the button hides.
            editText.setText("");
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            // Treats a null sequence as empty so the listener never receives null.
            s = "";
        }
        if (queryListener != null) {
            queryListener.onQueryTextChange(s.toString());
        }
        if (s.length() > 0) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the edit text does not
            // resize as text appears and disappears.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    public void afterTextChanged(Editable s) {}

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEARCH:
                submitQuery();
                break;
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the submit; the listener's boolean result is ignored.
        return false;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }
}
