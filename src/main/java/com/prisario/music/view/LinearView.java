/*
 * A plain View with no behavior beyond the base class.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LinearView extends View {

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

}
