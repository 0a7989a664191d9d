/*
 * Image view that flips its selected state on each click and reports every selected-state change
 * to one listener, with a flag that tells user clicks apart from programmatic calls.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    private OnSelectChangedListener listener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public OnSelectChangedListener getOnSelectChangedListener() {
        return listener;
    }

    public void onClick(View v) {
        // A click notifies twice: first from setSelected with byUser false, then here with byUser
        // true.
        setSelected(!isSelected());
        if (listener != null) {
            listener.onSelectedChanged(this, true, isSelected());
        }
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (listener != null) {
            listener.onSelectedChanged(this, false, isSelected());
        }
    }

    public interface OnSelectChangedListener {

        void onSelectedChanged(SelectBox selectBox, boolean byUser, boolean isSelected);
    }
}
