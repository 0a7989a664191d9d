/*
 * Boots the app under Robolectric and reports MainActivity's first screen. boot() grants
 * permissions, copies each sample listed in stubs/music/songs.tsv into the Music folder, and
 * registers its tags and duration with the shadow metadata retriever and media player. It then
 * starts WelcomeActivity, begins a scan of that folder and waits for the activity the welcome
 * screen launches. start() prints the visible texts and tabs through print() and renders the decor
 * view into a PNG. boot() sets mainController, which stays available for later lifecycle steps.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import scan.ScanManager;

/**
 * The README's start command: boots the app in Robolectric (its host) from the manifest's application and
 * launcher, with the sample songs of stubs/music in the device's music folder, and prints what MainActivity
 * shows. Not part of the test run (its name ends in no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** MainActivity's controller after boot(), to move it through its lifecycle (e.g. the app into the background). */
    public static ActivityController<MainActivity> mainController;

    @Test
    public void start() throws Exception {
        MainActivity main = boot();
        View root = main.getWindow().getDecorView();
        System.out.println("== MainActivity shows:");
        print(root);
        // The view is measured and laid out at exactly 1080×1920 px, the bitmap's size, so the
        // drawing fills the image; the qualifiers alone would give 720×1280 px (360dp × 640dp at
        // xhdpi's 2×).
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws when target/
        // does not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** Grants the permissions, puts the sample songs in the Music folder and follows the launcher to MainActivity. */
    public static MainActivity boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting on the shadow makes the app's permission checks pass without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        folder.mkdirs();
        // Each data line holds tab-separated columns: file name, title, artist, album and duration
        // in ms. For example, "a.mp3\tT\tA\tB\t180000" gives a 180000 ms track, and a line with
        // fewer than five columns throws.
        for (String line : Files.readAllLines(new File("stubs/music/songs.tsv").toPath())) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split("\t");
            File song = new File(folder, f[0]);
            Files.copy(new File("stubs/music", f[0]).toPath(), song.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The shadows key their data by this absolute path, so it only matches when the app
            // opens the copied file by the same path.
            DataSource source = DataSource.toDataSource(song.getAbsolutePath());
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, f[1]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, f[2]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, f[3]);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, f[4]);
            // The second argument is the preparation delay; 0 lets prepare finish at once.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(Integer.parseInt(f[4]), 0));
        }

        ActivityController<WelcomeActivity> launcher = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = launcher.get();
        // Scans the Music folder so the copied songs reach the library.
        ScanManager.getInstance().startScan(Collections.singletonList(folder.getAbsolutePath()));
        Intent next = null;
        // Polls up to 200 rounds. Each sleep gives background threads 50 ms of real time, and
        // idleFor runs main-looper tasks due within 100 ms of simulated time. That is at most 10 s
        // real and 20 s simulated, stopping at the first started activity.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
        }
        System.out.println("WelcomeActivity started: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // MainActivity is built from the welcome screen's intent, so its extras reach it.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        // Only a welcome activity that finished itself is torn down, as the system would do.
        if (welcome.isFinishing()) {
            launcher.pause().stop().destroy();
        }
        // A further 2 s real and 4 s simulated let MainActivity's loaded lists appear.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return main;
    }

    /**
     * Skips views that are hidden themselves or under a hidden ancestor.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // A tab layout prints as one line with the selected tab bracketed, e.g. "tabs: A [B] C"
        // when the second of three is selected. Its children are not walked, so the tab texts do
        // not print twice.
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder names = new StringBuilder("tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                names.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                        .append(i == tabs.getSelectedTabPosition() ? "]" : "");
            }
            System.out.println(names);
            return;
        }
        // Only non-empty texts print, indented two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
