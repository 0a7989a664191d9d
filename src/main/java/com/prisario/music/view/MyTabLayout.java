/*
 * Extends the material TabLayout to call a single registered callback each time its window changes
 * to VISIBLE. Repeated reports of the same visibility are ignored.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class MyTabLayout extends TabLayout {
    private WindowVisibilityCallback windowVisibilityCallback;
    /**
     * Starts as GONE, so the first VISIBLE report after creation fires the callback.
     */
    private int lastVisibility = GONE;

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (lastVisibility != visibility) {
            lastVisibility = visibility;
            if (visibility == VISIBLE && windowVisibilityCallback != null) {
                windowVisibilityCallback.onWindowVisible();
            }
        }
    }

    public interface WindowVisibilityCallback {
        void onWindowVisible();
    }

    /**
     * Only one callback is held; a new one replaces the old, and passing null disables
     * notifications.
     */
    public void setOnWindowVisibilityCallback(WindowVisibilityCallback windowVisibilityCallback) {
        this.windowVisibilityCallback = windowVisibilityCallback;
    }

}
