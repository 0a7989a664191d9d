/*
 * A frame layout that narrows its first child to the screen's aspect ratio by giving it equal left
 * and right margins. It can also hand every touch to another view. While a proxy view is set,
 * touches go to it instead of this layout's children.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.ScreenUtil;

public class ThemeViewPagerContainer extends FrameLayout {

    private View touchProxyView;

    public ThemeViewPagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThemeViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchProxyView != null) {
            // The proxy's result is returned, and this layout's children receive nothing while the
            // proxy is set.
            return touchProxyView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int[] screenSize = ScreenUtil.getScreenSize(getContext(), false, false);
            // Screen width over height; e.g. a 1080x1920 screen gives 0.5625, so with 1000x800
            // offered the child is 450 px wide and each margin is (1000 - 450) / 2 = 275 px.
            float screenRatio = (float) screenSize[0] / (float) screenSize[1];
            // 画布这样是高度不变设置宽度占比变换的
            int margin = (width - (int) (height * screenRatio)) / 2;
            // The margins are written into the child's params before super measures, so this same
            // pass already uses them; an offered width narrower than the target gives negative
            // margins.
            LayoutParams contentParams = (LayoutParams) getChildAt(0).getLayoutParams();
            contentParams.leftMargin = margin;
            contentParams.rightMargin = margin;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTouchProxyView(View touchProxyView) {
        this.touchProxyView = touchProxyView;
    }
}
