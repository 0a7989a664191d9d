package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/** Steps the tests take through the screens as a user would. */
public final class Screens {

    private Screens() {
    }

    /** Lets the main looper and the background threads run for about a second. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Idles until the condition holds, for twenty seconds at the most (background work is slow on a busy machine). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return next;
    }

    /** From the main screen's side menu to the settings screen. */
    public static SettingActivity openSettings(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.slidingmenu_setting).performClick();
        return follow(main, SettingActivity.class);
    }

    /** The dialog of the dialog fragment shown last. */
    public static Dialog shownDialog(FragmentActivity activity) {
        Dialog shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                shown = ((DialogFragment) fragment).getDialog();
            }
        }
        return shown;
    }
}
