/*
 * A vertical picker wheel that draws the items around a pixel offset and settles on a whole item
 * after each drag or fling. A touch on the view feeds a VelocityTracker. Each drag step and each
 * Scroller frame goes through scrollBy, which moves the offset, clamps it when the wheel is not
 * cyclic, updates selectedIndex and notifies the listener. On release, fling hands the Scroller a
 * target rounded to an item boundary, and computeScroll drives it until rest. It then reports the
 * end of the scroll, so the listener hears started, changed and scrolling in turn, and finished
 * once the wheel has stopped.
 */
package com.prisario.music.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import wheel.OnWheelChangedListener;

/**
 * A vertical picker wheel: shows a few items around the selected one, scrolls by drag and fling and
 * settles on an item; with cyclic on, the last item is followed by the first.
 */
public class WheelView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final List<Object> data = new ArrayList<>();
    /**
     * Non-null only while a finger is down; computeScroll uses that to avoid ending a scroll that
     * is still held.
     */
    private VelocityTracker velocityTracker;
    private OnWheelChangedListener listener;
    private boolean cyclic;
    private int visibleItemCount = 5;
    private int textColor = 0xFF888888;
    private int selectedTextColor = 0xFF000000;
    /** Scroll position in pixels: item i is centred at offset i x item height. */
    private float offset;
    private float lastY;
    /**
     * Set when a touch starts a scroll and cleared once the fling has settled, so the started and
     * finished callbacks come in pairs.
     */
    private boolean scrolling;
    private int selectedIndex;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        indicatorPaint.setColor(0x22000000);
        // A stroke one density unit wide, so the indicator lines look the same thickness on every
        // screen.
        indicatorPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setData(List data) {
        this.data.clear();
        this.data.addAll(data);
        // Keeps the selection on the last item when the new list is shorter, and falls back to 0
        // when it is empty.
        setSelection(Math.min(selectedIndex, Math.max(0, data.size() - 1)));
    }

    public void setDefaultPosition(int position) {
        setSelection(position);
    }

    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(selectedIndex);
    }

    public void setCyclicEnabled(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        invalidate();
    }

    /** The colour of the lines around the selected item. */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private float getItemHeight() {
        // Floored at one pixel, so the divisions by item height still work before layout gives the
        // view a height of 0. For example, a height of 500 with 5 visible items gives 100.
        return Math.max(1f, (float) getHeight() / visibleItemCount);
    }

    private void setSelection(int index) {
        scroller.forceFinished(true);
        selectedIndex = Math.max(0, index);
        offset = selectedIndex * getItemHeight();
        invalidate();
    }

    /** The data index of a wheel position, or -1 outside the data of a non-cyclic wheel. */
    private int indexAt(int position) {
        int size = data.size();
        if (size == 0) {
            return -1;
        }
        if (cyclic) {
            // Wraps negative positions too: with 5 items, position -1 gives ((-1 % 5) + 5) % 5 =
            // 4, and position 7 gives 2.
            return ((position % size) + size) % size;
        }
        return position >= 0 && position < size ? position : -1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offset = selectedIndex * getItemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        int center = Math.round(offset / itemHeight);
        // One row more than half on each side, so rows that are partly scrolled into view are
        // drawn. With 5 visible items this draws 7 rows, from center - 3 to center + 3.
        int half = visibleItemCount / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Shifts the baseline so the text's ascent and descent sit evenly around y, which centres
        // each label vertically on its row.
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        for (int position = center - half; position <= center + half; position++) {
            int index = indexAt(position);
            if (index == -1) {
                continue;
            }
            // A row's distance from the centre in pixels is its position minus the offset, so a
            // larger offset moves later items up.
            float y = centerY + position * itemHeight - offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            textPaint.setColor(position == center ? selectedTextColor : textColor);
            // The alpha fades from 255 at the centre to 102 at half the view's height or beyond.
            // It is set after the colour, so it replaces that colour's own alpha.
            textPaint.setAlpha((int) (255 * (1f - distance * 0.6f)));
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, y + baseline, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, indicatorPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps scrolling parents from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                startScrolling();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive dy, which raises the offset and brings
                // later items to the centre.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // Negated because the offset moves against the finger; the value is in pixels per
                // second because of the 1000 passed above.
                int velocity = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                fling(velocity);
                break;
            default:
                break;
        }
        return true;
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            if (listener != null) {
                listener.onWheelScrollStarted(this);
            }
        }
    }

    private void scrollBy(float dy) {
        float itemHeight = getItemHeight();
        offset += dy;
        if (!cyclic) {
            offset = Math.max(0, Math.min((data.size() - 1) * itemHeight, offset));
        }
        int index = indexAt(Math.round(offset / itemHeight));
        if (index != -1 && index != selectedIndex) {
            selectedIndex = index;
            if (listener != null) {
                listener.onWheelChanged(this, index);
            }
        }
        if (listener != null) {
            listener.onWheelScrolling(this, selectedIndex);
        }
        invalidate();
    }

    private void fling(int velocity) {
        float itemHeight = getItemHeight();
        // The bounds are huge but halved, so the Scroller's arithmetic cannot overflow; the real
        // limits are applied to the target below.
        scroller.fling(0, (int) offset, 0, velocity, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        // Rounds the natural stop to an item boundary: with item height 100, a final Y of 1234
        // becomes 1200.
        int target = Math.round(Math.round(scroller.getFinalY() / itemHeight) * itemHeight);
        if (!cyclic) {
            target = (int) Math.max(0, Math.min((data.size() - 1) * itemHeight, target));
        }
        // Redirects the running fling to the snapped target, so the animation ends exactly on an
        // item.
        scroller.setFinalY(target);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            // Reached after the fling ends. A touch that is held without moving does not end the
            // scroll, because velocityTracker is still non-null.
            if (scrolling && scroller.isFinished() && velocityTracker == null) {
                float itemHeight = getItemHeight();
                // Snaps away any sub-pixel remainder, so the wheel rests exactly on an item.
                offset = Math.round(offset / itemHeight) * itemHeight;
                scrolling = false;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollFinished(this, selectedIndex);
                }
            }
            return;
        }
        // Goes through scrollBy, so fling frames get the same clamping and listener callbacks as a
        // drag.
        scrollBy(scroller.getCurrY() - offset);
        postInvalidateOnAnimation();
    }
}
