package wheel;

import com.prisario.music.view.wheelview.WheelView;

/**
 * Told of a {@link WheelView}'s scrolling and of the item it selects.
 */
public interface OnWheelChangedListener {

    void onWheelScrollStarted(WheelView wheelView);

    /** The item under the indicator while the wheel moves. */
    void onWheelScrolling(WheelView wheelView, int index);

    /** Another item came under the indicator. */
    void onWheelChanged(WheelView wheelView, int index);

    void onWheelScrollFinished(WheelView wheelView, int index);
}
