/*
 * Gates the music screens on a media-read permission set, hooks locale, theme, ads and playback
 * into the activity lifecycle, and routes hardware media and volume keys. Each onStart checks the
 * set chosen in the static block. A request turns permissionRequested off until a result comes
 * back through onPermissionResult or onActivityResult, and a full grant reloads the theme and runs
 * initAfterPermission. The playback listener added in afterCreate is removed in onDestroy.
 * Overridable hooks such as isTransparentStatusBar, getTransitionStyle, isCheckable and
 * isSelectedForTheme shape the window and bar styling.
 */
package com.prisario.music.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import action.ShutdownAction;
import ad.AdManager;
import app.color.AdHelper;
import app.color.MusicPreferences;
import app.color.RingtoneHelper;
import app.color.ViewUtils;
import core.InitHelper;
import app.dialog2.ArtworkDialog;
import dialog.NoticeDialog;
import app.locale.LanguageHelper;
import app.dialog3.DeskLrcListener;
import permission.PermissionChecker;
import permission.PermissionRequest;
import app.audio.controller.AudioController;
import app.player.control.EqualizerController;
import skin.SkinTheme;
import skin.ThemeListener;
import app.theme.ThemeManager;
import theme.ThemeCache;
import permissionui.PermissionRequestOptions;
import util.AppContext;
import util.CollectionUtils;
import util.StatusBarUtil;
import app.widget.MediaSessionManager;

import com.prisario.base.activity.BActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;
import com.lb.library.permission.PermissionRequester;

import java.util.List;

public abstract class BMusicActivity extends BActivity implements ThemeListener, DeskLrcListener, PermissionChecker.PermissionCallbacks {
    /**
     * Chosen once by SDK level: from API 33 only READ_MEDIA_AUDIO, below it both external-storage
     * permissions. hasStoragePermission, every request and both result handlers test this same
     * array.
     */
    private static String[] permissions;
    /**
     * False only between requestPermissions and a result for code 12306. It starts true so the
     * first onStart may request, and a later onStart does not fire a second request while one is
     * open.
     */
    private boolean permissionRequested = true;

    static {
        if (Build.VERSION.SDK_INT >= 33) {
            // request for audio
            permissions = new String[]{"android.permission.READ_MEDIA_AUDIO"};
        } else {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }
    }

    /**
     * The flag is reset before anything else. A full grant reloads the theme and continues setup.
     * Otherwise the denied dialog opens only when the reported list holds as many entries as the
     * permission array: two below API 33, one from 33.
     */
    @Override
    public void onPermissionResult(int i10, List list) {
        if (i10 == 12306) {
            permissionRequested = true;
            if (PermissionChecker.hasPermissions(this, permissions)) {
                ThemeManager.getInstance().load(getApplicationContext());
                initAfterPermission();
                return;
            }
            //\u5168\u90e8\u62d2\u7edd
            if (CollectionUtils.size(list) == permissions.length) {
                showPermissionDeniedDialog(i10, list);
            }
        }
    }

    /**
     * For a non-startup activity reached while AppContext is not yet initialized, this runs the
     * theme, ad and init sequence. The flag is set before that work, so later activities skip it.
     * The launch intent goes to AdHelper on every creation.
     */
    @Override
    protected boolean onPreCreate(Bundle bundle) {
        LanguageHelper.onActivityCreated(this, bundle);
        if (!isStartupActivity() && !AppContext.getInstance().isInitialized()) {
            AppContext.getInstance().setInitialized(true);
            ThemeManager.getInstance().load(getApplicationContext());
            AdHelper.initAds(getApplicationContext());
            InitHelper.getInstance().init(this, true);
            AdManager.getInstance().load();
        }
        AdHelper.handleLaunchIntent(getIntent());
        return false;
    }

    @Override
    public void onMusicChanged(Music music) {

    }

    @Override
    public void onAppResumed() {

    }

    /**
     * Paired with removeListener in onDestroy.
     */
    @Override
    protected void afterCreate() {
        AudioController.getInstance().addListener(this);
    }

    /**
     * Bars are styled only when useSystemBarTheme allows. They are hidden when a subclass reports
     * a transparent status bar, and onWindowFocusChanged repeats the hiding.
     */
    @Override
    protected void setupWindow(Bundle bundle) {
        if (useSystemBarTheme()) {
            StatusBarUtil.initStatusBar(this, false, true);
        }
        if (isTransparentStatusBar()) {
            StatusBarUtil.hideSystemBars(this);
        }
    }

    /**
     * Returns null unless overridden.
     */
    public ActivityResultLauncher createResultLauncher(int i10) {
        return null;
    }

    protected int getTransitionStyle(SkinTheme skinTheme) {
        return 0;
    }

    protected View getRootView() {
        return this.rootView;
    }

    public boolean hasStoragePermission() {
        return PermissionChecker.hasPermissions(this, permissions);
    }

    public boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * This and isSelectedForTheme both default to the theme's customizable flag and feed the bar
     * style flags in applyTheme.
     */
    protected boolean isCheckable(SkinTheme skinTheme) {
        return skinTheme.isCustomizable();
    }

    protected boolean isSelectedForTheme(SkinTheme skinTheme) {
        return skinTheme.isCustomizable();
    }

    /**
     * Finishes every activity with this task's affinity, then asks AppContext to exit.
     */
    protected void exitApp() {
        finishAffinity();
        AppContext.getInstance().exit();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Every resource lookup in this activity goes through the context that LanguageHelper
        // wraps.
        super.attachBaseContext(LanguageHelper.wrapContext(context));
    }

    /**
     * Runs once the permission set is granted. It clears the first-start flag if it is still set,
     * then loads ads.
     */
    protected void initAfterPermission() {
        if (MusicPreferences.getInstance().isFirstStart()) {
            MusicPreferences.getInstance().setFirstStart(false);
        }
        AdManager.getInstance().load();
    }

    /**
     * Clears permissionRequested before asking, so onStart will not ask again until a result
     * handler sets it back.
     */
    public void requestPermissions() {
        permissionRequested = false;
        PermissionChecker.requestPermissions(new PermissionRequest.Builder(this, 12306, permissions).setOptions(new PermissionRequestOptions(0)).build());
    }

    /**
     * True only when no request is open, this is not the startup activity, and the activity is
     * neither destroyed nor finishing.
     */
    protected boolean canRequestPermissions() {
        return permissionRequested && !isStartupActivity() && !isDestroyed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // AdHelper sees every touch before normal dispatch. It does not change what this method
        // returns.
        AdHelper.dispatchTouch(this, motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation is applied after super.finish, matching the pair startActivityForResult
        // uses.
        overridePendingTransition(R.anim.music_activity_in, R.anim.music_activity_out);
    }

    @Override
    public void showPermissionDeniedDialog(int i10, List list) {
        if (i10 == 12306) {
            // Opens the library's permission prompt under the same request code 12306 that
            // onActivityResult tests.
            new PermissionRequester.PermissionRequestBuilder(this).setOptions(new PermissionRequestOptions(0)).setRequestCode(12306).build().show();
        }
    }

    @Override
    public boolean isDestroyed() {
        // Treats a finishing activity as destroyed, so canRequestPermissions also refuses while
        // finishing.
        return super.isDestroyed() || isFinishing();
    }

    @Override
    public boolean applyTheme(SkinTheme skinTheme, Object obj, View view) {
        return false;
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        // The theme goes to the root view first. The bars follow only when useSystemBarTheme is
        // on, using the hook methods for style flags and the navigation bar color;
        // getTransitionStyle defaults to 0.
        ThemeManager.getInstance().applyTheme(this.rootView, skinTheme, this);
        if (useSystemBarTheme()) {
            StatusBarUtil.setSystemBarStyle(this, isSelectedForTheme(skinTheme), 0, isCheckable(skinTheme), 0);
            int transitionStyle = getTransitionStyle(skinTheme);
            ViewUtils.applyNavigationBarColor(getRootView(), transitionStyle);
        }
    }

    @Override
    protected void onActivityResult(int i10, int i11, Intent intent) {
        super.onActivityResult(i10, i11, intent);
        // For code 12306, a grant continues setup as in onPermissionResult. A result still lacking
        // the set closes the whole app.
        if (i10 == 12306) {
            permissionRequested = true;
            if (PermissionChecker.hasPermissions(this, permissions)) {
                ThemeManager.getInstance().load(getApplicationContext());
                initAfterPermission();
                return;
            }
            exitApp();
            return;
        }
        // Any other request code is handed to ArtworkDialog.
        ArtworkDialog.onActivityResult(this, i10, i11, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The configuration that LanguageHelper returns is what super receives. This activity's
        // cached theme data is then dropped.
        super.onConfigurationChanged(LanguageHelper.onActivityConfigurationChanged(this, configuration));
        ThemeCache.invalidate(this);
    }

    @Override
    protected void onDestroy() {
        ThemeCache.invalidate(this);
        LanguageHelper.onActivityDestroyed(this);
        // Removes the listener added in afterCreate.
        AudioController.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int i10, KeyEvent keyEvent) {
        // Volume keys go to the equalizer controller, true for up and false for down, and are
        // consumed, so super never handles them.
        if (i10 == KeyEvent.KEYCODE_VOLUME_UP) {
            EqualizerController.getInstance().onVolumeKeyDown(true);
        } else if (i10 == KeyEvent.KEYCODE_VOLUME_DOWN) {
            EqualizerController.getInstance().onVolumeKeyDown(false);
        } else if (i10 == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            MediaButtonReceiver.togglePlayPause();
        } else if (i10 == KeyEvent.KEYCODE_MEDIA_NEXT) {
            AudioController.getInstance().playNext();
        } else if (i10 == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            AudioController.getInstance().playPrevious();
        } else {
            // Keys other than PLAY and PAUSE fall through to super. PAUSE always pauses; PLAY
            // starts playback only if the media session allows a metadata update. Both are
            // consumed.
            if (!(i10 == KeyEvent.KEYCODE_MEDIA_PLAY || i10 == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
                return super.onKeyDown(i10, keyEvent);
            }
            if (i10 != KeyEvent.KEYCODE_MEDIA_PLAY) {
                AudioController.getInstance().pause();
            } else if (MediaSessionManager.getInstance().canUpdateMetadata()) {
                AudioController.getInstance().play();
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int i10, KeyEvent keyEvent) {
        // Consumes the release of every key onKeyDown handles. Volume releases also notify the
        // equalizer controller.
        if (i10 == KeyEvent.KEYCODE_VOLUME_UP || i10 == KeyEvent.KEYCODE_VOLUME_DOWN) {
            EqualizerController.getInstance().onVolumeKeyUp();
            return true;
        }
        if (i10 == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || i10 == KeyEvent.KEYCODE_MEDIA_NEXT || i10 == KeyEvent.KEYCODE_MEDIA_PREVIOUS || i10 == KeyEvent.KEYCODE_MEDIA_PLAY || i10 == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            return true;
        }
        return super.onKeyUp(i10, keyEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to an existing instance reach AdHelper, just as launch intents do in
        // onPreCreate.
        AdHelper.handleLaunchIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int i10, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i10, strArr, iArr);
        // The raw result goes to PermissionChecker with this activity as its callbacks object.
        PermissionChecker.onRequestPermissionsResult(i10, strArr, iArr, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RingtoneHelper.resumePendingRingtone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.onActivityResumed(this);
        // The notice shows at most once per pending flag: the flag is cleared before showing, and
        // startup activities never show it.
        if (!isStartupActivity() && EqualizerController.getInstance().isNoticePending()) {
            EqualizerController.getInstance().setNoticePending(false);
            NoticeDialog.newInstance().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With the set missing, playback is stopped and the equalizer notice cancelled before
        // requesting. An open request or a granted set skips all of this.
        if (canRequestPermissions() && !hasStoragePermission()) {
            EqualizerController.getInstance().setNoticePending(false);
            if (AudioController.getInstance().isPlaying()) {
                AudioController.getInstance().stop();
            }
            requestPermissions();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z10) {
        super.onWindowFocusChanged(z10);
        // Bars are hidden again each time a transparent-status-bar screen regains focus.
        if (z10 && isTransparentStatusBar()) {
            StatusBarUtil.hideSystemBars(this);
        }
    }

    @Override
    public void onToggleChanged(boolean z10) {
    }

    @Override
    public void startActivityForResult(Intent intent, int i10, Bundle bundle) {
        super.startActivityForResult(intent, i10, bundle);
        // Applies the same animation pair that finish uses, right after launching.
        overridePendingTransition(R.anim.music_activity_in, R.anim.music_activity_out);
    }

    @Override
    public void onEventReceived(Object obj) {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onPageSelected(int i10) {

    }

    @Override
    public void onAppExit(Application application) {
        super.onAppExit(application);
        new ShutdownAction().onAppExit(application);
    }
}
