package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

/** Reads a screen as a user does (the shown texts of an id, the list row of a text) and follows what a tap starts. */
public final class Screens {

    private Screens() {
    }

    /** Lets the background tasks finish and the main looper run what they posted. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Idles until the condition holds, for about forty seconds at the most (background work is slow on a busy machine). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            idle();
        }
    }

    /**
     * Drags a finger from the middle of the view by (dx, dy), through its window as a touch comes, and tells whether
     * the view still holds the drag (is pressed) before the finger lifts.
     */
    public static boolean dragHeld(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        boolean held = view.isPressed();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return held;
    }

    /** From the main screen's side menu to the settings screen. */
    public static SettingActivity openSettings(MainActivity main) throws Exception {
        main.findViewById(R.id.slidingmenu_setting).performClick();
        return follow(main);
    }

    /** The shown views of the id, in screen order. */
    public static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /** The texts of the shown TextViews of the id, in screen order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View view : shown(root, id)) {
            out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    /** The list row (child of a RecyclerView) that shows the text under the id. */
    public static View row(View root, int id, String text) {
        View view = shown(root, id).get(texts(root, id).indexOf(text));
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Builds the activity that the last tap in the activity started, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The content of the dialog of the type that shows over the activity, null when none does. */
    public static View dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
