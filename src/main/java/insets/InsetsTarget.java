package insets;

import android.view.View;
import android.view.WindowInsets;

/**
 * A view kept clear of the system bars: its padding is its own padding plus the window insets.
 */
public class InsetsTarget {

    private final View view;
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;

    public InsetsTarget(View view) {
        this.view = view;
        this.paddingLeft = view.getPaddingLeft();
        this.paddingTop = view.getPaddingTop();
        this.paddingRight = view.getPaddingRight();
        this.paddingBottom = view.getPaddingBottom();
    }

    public void apply(WindowInsets insets) {
        view.setPadding(paddingLeft + insets.getSystemWindowInsetLeft(), paddingTop + insets.getSystemWindowInsetTop(),
                paddingRight + insets.getSystemWindowInsetRight(), paddingBottom + insets.getSystemWindowInsetBottom());
    }
}
