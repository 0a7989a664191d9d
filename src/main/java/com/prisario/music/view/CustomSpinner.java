/*
 * A text view that acts as a drop-down picker over a string array. setEntries and setSelection
 * store data and refresh the text. A tap opens a SpinnerPopup built from the entries, and picking
 * a different item updates the selection, then the text, then the item-click listener. Selection
 * -1 marks custom text set by setCustomText, which updateText leaves alone. The popup reads the
 * outer fields directly, so entries must stay non-null while it is open; it is dismissed when the
 * view leaves the window.
 */
package com.prisario.music.view;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.math.MathUtils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import basepopup.MenuPopup;
import basepopup.PopupItem;
import skin.SkinTheme;
import util.CollectionUtils;
import util.DensityUtil;

public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {
    private String[] entries;
    /**
     * Index into entries. It starts at 0, and -1 means the text came from setCustomText.
     */
    private int selection;
    private Drawable arrowDrawable;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * The latest popup, held only so it can be dismissed on detach.
     */
    private SpinnerPopup popup;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.vector_arrow_drop_down);
        if (drawable != null) {
            // Wrapped so setTextColor can tint the arrow to match the text.
            arrowDrawable = DrawableCompat.wrap(drawable);
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

    private void updateText() {
        // Keeps custom text in place when entries or selection change.
        if (selection == -1) {
            return;
        }
        // An out-of-range index, such as 5 with three entries, blanks the text instead of
        // throwing.
        if (entries == null || selection < 0 || selection >= entries.length) {
            setText("");
        } else {
            setText(entries[selection]);
        }
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public void onClick(View v) {
        if (entries == null) {
            return;
        }
        // The host context must be a BaseActivity or the cast fails; a fresh popup is built on
        // each tap.
        popup = new SpinnerPopup((BaseActivity) getContext());
        popup.show(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void setCustomText(String text) {
        // Marks the selection as custom so a later setEntries does not overwrite this text;
        // setSelection clears the mark.
        this.selection = -1;
        setText(text);
    }

    public void setEntries(String[] entries) {
        this.entries = entries;
        updateText();
    }

    public void setEntriesResourceId(int resourceId) {
        setEntries(getContext().getResources().getStringArray(resourceId));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        updateText();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (arrowDrawable != null) {
            // The arrow takes the text color and is set again so the tinted drawable is shown.
            DrawableCompat.setTint(arrowDrawable, color);
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

    /**
     * Reads entries, selection and the listener of the enclosing view; item ids are entry indexes.
     */
    private class SpinnerPopup extends MenuPopup {
        public SpinnerPopup(BaseActivity context) {
            super(context, true);
        }

        @Override
        protected void bindTitle(TextView textView, PopupItem item, SkinTheme theme) {
            textView.setText(item.getText(context));
            textView.setTextColor(theme.getTextColor());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        @Override
        protected int getPopupHeight(List list) {
            // With 40 dp items and a 360 dp cap, up to 9 entries wrap their content, while 10 or
            // more are capped at 360 dp.
            int height = getItemHeight(context);
            int maxHeight = DensityUtil.dp2px(context, 360);
            if ((height * CollectionUtils.size(list)) > maxHeight) {
                return maxHeight;
            } else {
                return WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }

        @Override
        protected List getMenuItems() {
            List list = new ArrayList();
            for (int i = 0; i < entries.length; i++) {
                // The item id is the entry index, which onMenuItemClick later stores as the
                // selection.
                list.add(PopupItem.create(i).setTitle(entries[i]));
            }
            return list;
        }

        @Override
        protected int getItemHeight(Context context) {
            return DensityUtil.dp2px(context, 40);
        }

        @Override
        protected int measureWidth(List list) {
            // Each title is measured at 16 sp and the widest is kept.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(DensityUtil.spToPx(context, 16));
            float maxTextWidth = 0;
            for (Object o : list) {
                PopupItem item = (PopupItem) o;
                float width = paint.measureText(item.getText(context));
                if (width > maxTextWidth) {
                    maxTextWidth = width;
                }
            }
            int minWidth = DensityUtil.dp2px(context, 168);
            int maxWidth = DensityUtil.dp2px(context, 240);
            // Adds 32 dp to the widest text and clamps the result to 168 to 240 dp. A 100 dp title
            // gives 132 dp, raised to 168; a 300 dp title gives 332 dp, cut to 240.
            return MathUtils.clamp((int) (maxTextWidth + DensityUtil.dp2px(context, 32)), minWidth, maxWidth);
        }

        @Override
        protected void onViewCreated(View contentView) {
            super.onViewCreated(contentView);
            int padding = DensityUtil.dp2px(context, 8);
            // Adds 8 dp of padding above and below the item list.
            this.contentView.setPadding(0, padding, 0, padding);
        }

        @Override
        protected void onMenuItemClick(PopupItem item) {
            // Dismissed on every click, even when the current item is picked again.
            dismiss();
            // Picking the current item again changes nothing and does not call the listener.
            if (selection != item.getId()) {
                selection = item.getId();
                updateText();
                if (onItemClickListener != null) {
                    // Passes null for parent and view, and the entry index as both position and
                    // id.
                    onItemClickListener.onItemClick(null, null, item.getId(), item.getId());
                }
            }
        }
    }
}
