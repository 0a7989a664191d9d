// Stand-in for the maker's app-wall SDK (com.prisario.appwall.AppWallSidebarAnimLayout): the gift icon in the
// side menu, which gives a short shake to draw the eye.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void runAnimation() {
        animate().cancel();
        setRotation(-12f);
        animate().rotation(0f).setDuration(400).start();
    }
}
