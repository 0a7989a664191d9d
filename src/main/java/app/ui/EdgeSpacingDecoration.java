/*
 * Adds 18dp of spacing on the start side of every item in a RecyclerView and on the end side of
 * the last one. It picks left or right from the layout direction read from the context at
 * construction.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int layoutDirection;

    public EdgeSpacingDecoration(Context context) {
        this.spacing = DensityUtil.dp2px(context, 18.0f);
        // Read once here, so a later change in layout direction is not picked up by this instance.
        this.layoutDirection = context.getResources().getConfiguration().getLayoutDirection();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For a view with no adapter position this is -1, which matches count - 1 only when the
        // adapter is empty.
        int position = parent.getChildAdapterPosition(view);
        // 每個item都向start添加間距，最後一個item向end添加間距
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {// 從左往右排列
            outRect.left = spacing;
        } else {// 從右往左排列
            outRect.right = spacing;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With three items in left-to-right order, items 0 and 1 get only a left offset, and item
        // 2 gets both a left and a right offset.
        if (adapter != null && position == adapter.getItemCount() - 1) {
            if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {// 從左往右排列
                outRect.right = spacing;
            } else {// 從右往左排列
                outRect.left = spacing;
            }
        }
    }
}
