/*
 * Builds a TextView from a MessageBuilder and shows it as a short custom toast at the builder's
 * position.
 */
package message;

import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/** Shows a short styled message over the app, as a toast, on the main thread (its caller runs on a worker). */
public final class MessageUtil {
    private MessageUtil() {
    }

    public static void show(MessageBuilder builder) {
        // Posting to a Handler on the main looper lets show be called from any thread. The builder
        // is read only when the post runs, so changes made to it before then still take effect.
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView view = new TextView(builder.getContext());
            TextStyle style = builder.getTextStyle();
            view.setText(builder.getText());
            view.setTextColor(style.getTextColor());
            // A size of 0, the TextStyle default, keeps the TextView's own text size.
            if (style.getTextSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
            }
            view.setPadding(style.getPadding(), style.getPadding(), style.getPadding(), style.getPadding());
            Toast toast = new Toast(builder.getContext().getApplicationContext());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            PositionStyle position = builder.getPosition();
            toast.setGravity(position.getGravity(), 0, position.getOffsetY());
            toast.show();
        });
    }
}
