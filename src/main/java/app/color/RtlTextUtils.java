/*
 * For each TextView whose context reports right-to-left, sets start text alignment, RTL text
 * direction and start plus vertical-centre gravity. Views in left-to-right contexts are left
 * untouched.
 */
package app.color;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import util.DimenUtil;

public abstract class RtlTextUtils {
    public static void setRtlAlignment(TextView... views) {
        for (TextView v : views) {
            if (DimenUtil.isRtl(v.getContext())) {
                v.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                v.setTextDirection(View.TEXT_DIRECTION_RTL);
                v.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        }
    }
}
