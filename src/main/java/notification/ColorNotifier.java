/*
 * Takes the LegacyNotifier builder and adds the style colour from createStyle. Only a nonzero
 * colour asks for a colorized notification, so a colour of 0 leaves it plain.
 */
package notification;

import android.app.Notification;
import android.content.Context;

/**
 * The plain notification on the colour of the notification style.
 */
public class ColorNotifier extends LegacyNotifier {

    public ColorNotifier(Context context, boolean darkMode) {
        super(context, darkMode);
    }

    @Override
    public Notification build(NotificationContent content) {
        NotificationStyle style = createStyle(content.getCallback(0));
        return createBuilder(content, style)
                .setColor(style.color)
                .setColorized(style.color != 0)
                .build();
    }
}
