package message;

import android.view.Gravity;

/** Where a message shows: a gravity and a vertical offset (px). */
public class PositionStyle {
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int offsetY;

    public PositionStyle setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PositionStyle setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
