/*
 * Watches raw touch events and, while the select box is not selected, turns a tap that starts
 * inside one of the registered views into an EnableEqualizerPopup anchored on the select box.
 * ACTION_DOWN records the screen position and whether it fell inside a registered view and outside
 * the toolbar. ACTION_UP then checks that the finger moved no further than the system touch slop.
 * setSelectBox must be called first, because without a select box every event is ignored.
 * handleTouch always returns false, so the caller still passes the event on.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.theme.ThemeManager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.List;

import popup.menu.EnableEqualizerPopup;

/**
 * 选中状态处理器
 */

public class TouchSelectHandler {
    private float downX;
    private float downY;
    /**
     * System touch slop, in pixels, for this activity's display.
     */
    private final float touchSlop;
    /**
     * Set on each ACTION_DOWN and read on the following ACTION_UP.
     */
    private boolean startedInside;
    private final List exemptViews;
    private SelectBox selectBox;
    private final BaseActivity activity;
    /**
     * 0 means no fixed mode, so the current theme's key is used instead.
     */
    private int sortMode;
    private boolean animate;
    private boolean enabled = true;
    private View toolbarView;

    public TouchSelectHandler(BaseActivity activity) {
        this.animate = true;
        this.activity = activity;
        this.exemptViews = new ArrayList<>();
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * 检查坐标是否落在已添加的View的Rect内部
     *
     * @param x 屏幕横坐标
     * @param y 屏幕纵坐标
     * @return 如果坐标落在任何一个View的Rect内部就返回true，否则返回false
     */
    private boolean isInsideExemptView(float x, float y) {
        int[] loc = new int[2];// [0]x,[1]y
        // Edges are inclusive and compared in screen coordinates, matching the raw event
        // coordinates passed in.
        for (View view1 : (List<View>) exemptViews) {
            view1.getLocationOnScreen(loc);
            int left = loc[0];
            int right = left + view1.getWidth();
            int top = loc[1];
            int bottom = top + view1.getHeight();
            if (x >= left && x <= right && y >= top && y <= bottom) return true;
        }
        return false;
    }

    /**
     * 判断坐标是否位于 Toolbar 区域内
     */
    private boolean isInsideToolbar(float x, float y) {
        View toolbar = toolbarView;
        // Without an explicit toolbar view, the activity's R.id.toolbar is looked up on every
        // call.
        if (toolbar == null && activity != null) toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            int[] loc = new int[2];
            toolbar.getLocationOnScreen(loc);
            int left = loc[0];
            int right = left + toolbar.getWidth();
            int top = loc[1];
            int bottom = top + toolbar.getHeight();
            if (x >= left && x <= right && y >= top && y <= bottom) return true;
        }
        return false;
    }

    /**
     * 添加需要检查的View。
     */
    public void addExemptViews(View... views) {
        // Views are checked in the order added, and this class offers no way to remove them.
        for (View view : views) this.exemptViews.add(view);

    }

    /**
     * 处理触摸事件，在已添加的View上点按时显示弹出窗口
     *
     * @param event 手指触摸事件
     */
    public boolean handleTouch(MotionEvent event) {
        // A disabled handler or a selected select box consumes nothing and changes no state.
        if (!enabled) return false;
        View selectBox = this.selectBox;
        if (selectBox == null) return false;
        // 视图被选中，忽略分析
        if (selectBox.isSelected()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = event.getRawX();
            this.downY = event.getRawY();
            // 如果点击区域为toolbar，不触发点按
            if (isInsideToolbar(this.downX, this.downY)) {
                // A down on the toolbar clears startedInside, even when it also overlaps a
                // registered view.
                this.startedInside = false;
            } else {
                this.startedInside = isInsideExemptView(this.downX, this.downY);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP &&
                this.startedInside) {// 触摸结束且按下时位于已添加视图的边界内
            float upX = event.getRawX();
            float upY = event.getRawY();
            // 检测点按事件 通过计算按下和抬起时的位置来判断是否为点击操作。
            float distance = (float) Math.sqrt((upX - this.downX) * (upX - this.downX) + (upY - this.downY) * (upY - this.downY));
            if (distance <= this.touchSlop) {
                // Each qualifying tap builds a new popup from the activity, this mode and the
                // animate flag.
                int mode = this.sortMode;
                if (mode == 0) {
                    mode = ThemeManager.getInstance().getCurrentTheme().getKey();
                }
                // 显示控制弹出窗口
                new EnableEqualizerPopup(activity, mode, this.animate).show(this.selectBox);
            }
        }
        return false;
    }

    public void setSelectBox(SelectBox selectBox) {
        this.selectBox = selectBox;
    }
}
