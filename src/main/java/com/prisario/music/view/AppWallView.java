/*
 * A clickable layout that opens the app wall and shows the gift count in a child AppWallCountView.
 * The child is found after inflation and updated from AppWallManager while this view is attached.
 * Tapping anywhere on the layout calls openAppWall, and playScaleAnimation runs a scale animation
 * loaded from resources when asked.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import appwall.AppWallManager;
import appwall.data.AppWallDataSource;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public class AppWallView extends RelativeLayout implements View.OnClickListener, AppWallDataSource.OnDataChangedListener
{
    private AppWallCountView countView;
    private final Animation scaleAnimation;
    private int hiddenVisibility = GONE;


    /** Made by the menu inflater for a menu item's action view. */
    public AppWallView(Context context)
    {
        this(context, null);
    }

    public AppWallView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        // The whole layout is its own click target, so child views need no click handling of their
        // own.
        setOnClickListener(this);
    }


    public void playScaleAnimation()
    {
        startAnimation(scaleAnimation);
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Updates the badge before listening, so the first frame shows the current count.
        onDataChanged();
        AppWallManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v)
    {
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged()
    {
        // countView is set only in onFinishInflate. A view built in code, or a layout without the
        // main_gift_count child, leaves it null, and updates are then skipped.
        if (countView != null)
        {
            int count = AppWallManager.getInstance().getGiftCount();
            if (count > 0)
            {
                countView.setText(String.valueOf(count));
                countView.setVisibility(VISIBLE);
            }
            else
            {
                // Unlike the child's own listener, which hides it with INVISIBLE, this path uses
                // GONE, so the badge gives up its space.
                countView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        AppWallManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // The cast expects the child with this id to be an AppWallCountView; any other view type
        // throws ClassCastException here.
        countView = (AppWallCountView) findViewById(R.id.main_gift_count);
    }

}
