/*
 * A bottom-bar item showing an icon and a name from a small inflated layout. Styled attributes can
 * set both at creation, and setIcon and setName replace them later from resource ids. Disabling
 * the item also dims it.
 */
package com.prisario.music.view;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.attrs.StyleableAttrs;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class EditBottomItem extends FrameLayout {
    private ImageView iconView;
    private TextView nameView;

    public EditBottomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EditBottomItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates into this frame, so the two views below are found among its children.
        inflate(context, R.layout.layout_activity_edit_bottom_item, this);
        iconView = findViewById(R.id.edit_down_item_icon);
        nameView = findViewById(R.id.edit_down_item_name);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.EDIT_BOTTOM_ITEM);
            // Index 0 holds the icon resource; 0 means none was given, and the layout's default
            // stays.
            int iconId = a.getResourceId(0, 0);
            if (iconId != 0) {
                iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), iconId));
            }
            // Index 1 holds the name; a missing name leaves the layout's text unchanged.
            String name = a.getString(1);
            if (name != null) {
                nameView.setText(name);
            }
            a.recycle();
        }
    }

    public TextView getNameView() {
        return nameView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled items are drawn at 30% opacity, enabled ones fully opaque.
        setAlpha(enabled ? 1 : 0.3f);
    }

    public void setIcon(int icon) {
        // Takes a drawable resource id.
        iconView.setImageResource(icon);
    }

    public void setName(int name) {
        // Takes a string resource id, not text.
        nameView.setText(name);
    }
}
