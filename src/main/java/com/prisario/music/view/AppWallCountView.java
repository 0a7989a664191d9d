/*
 * Shows the app wall gift count as a small badge. It stays in sync by listening to AppWallManager
 * while attached to a window, and draws its own centred text instead of using TextView's layout.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import appwall.AppWallManager;
import appwall.data.AppWallDataSource;
import util.DensityUtil;

public class AppWallCountView extends AppCompatTextView implements AppWallDataSource.OnDataChangedListener
{
    public AppWallCountView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Refreshes once before registering, so the badge is correct as soon as it is attached
        // rather than after the next data change.
        onDataChanged();
        AppWallManager.getInstance().addListener(this);
    }

    @Override
    public void onDataChanged()
    {
        int count = AppWallManager.getInstance().getGiftCount();
        if (count > 0)
        {
            setText(String.valueOf(count));
            setVisibility(VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is
            // zero or negative.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Matches the registration in onAttachedToWindow, so a detached view stops receiving
        // updates.
        AppWallManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint paint = getPaint();
        CharSequence text = getText();
        // super.onDraw is never called, so this block is the only text drawing. The text is
        // centred horizontally, and its baseline comes from DensityUtil.getBaselineY for the
        // view's vertical midpoint.
        if (text != null)
        {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getCurrentTextColor());
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, DensityUtil.getBaselineY(paint, getHeight() / 2f),
                    paint);
        }
    }
}
