/*
 * A splash screen that fades in, obtains storage permission, runs first-launch initialisation on a
 * background thread, then opens MainActivity after an interstitial. The handler controls the
 * timing. Message 0, sent at least 1.5 seconds after initialisation starts, triggers
 * scheduleLaunch, which shows the interstitial and schedules message 1 to reveal a skip link after
 * 2 seconds. Either the interstitial callback or the skip link calls openMain, which clears all
 * pending messages before starting MainActivity. Back is ignored once initAfterPermission has run.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import app.color.AdHelper;
import app.color.MusicPreferences;
import app.color.ShortcutHelper;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import java.lang.ref.WeakReference;

import app.theme.ThemeManager;

import util.AppConfig;
import util.AppContext;
import util.DimenUtil;
import util.LaunchInitializer;

import ad.AdManager;

public class WelcomeActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any pending skip-reveal before scheduling a new one, so repeated
                    // message 0 deliveries never queue more than one.
                    removeMessages(1);
                    scheduleLaunch();
                    break;
                case 1:
                    skipView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private TextView skipView;
    /**
     * Stays true until initAfterPermission runs; while it is true, back behaves normally.
     */
    private boolean exitEnabled = true;

    private void scheduleLaunch() {
        // If openMain has not run within 2 seconds, message 1 reveals the skip link. openMain
        // clears this message when it runs first.
        handler.sendMessageDelayed(handler.obtainMessage(1, new WeakReference<>(this)), 2000L);
        AdHelper.showMainInterstitial(this, new Runnable() {
            @Override
            public void run() {
                openMain();
            }
        });
    }

    private void continueAfterPolicy() {
        if (AppConfig.DEBUG) {
            Log.e("WelcomeActivity", "executeAfterPrivacyPolicySucceed");
        }
        // Without storage permission, requestPermissions is called instead and initAfterPermission
        // is not reached on this path.
        if (!hasStoragePermission()) {
            requestPermissions();
            return;
        }
        initAfterPermission();
    }

    private void initAppInBackground() {
        new Thread() {
            @Override
            public void run() {
                long startElapsed = SystemClock.elapsedRealtime();
                // Read before setFirstStart(false) below, so the branches that follow still see
                // the value from launch.
                boolean firstStart = MusicPreferences.getInstance().isFirstStart();
                ThemeManager.getInstance().load(getApplicationContext());
                // The first start loads ads and clears the flag; later starts call preload
                // instead.
                if (firstStart) {
                    AdManager.getInstance().loadAds(false, true);
                    MusicPreferences.getInstance().setFirstStart(false);
                }
                ShortcutHelper.updateShortcuts(getApplicationContext());
                if (!firstStart) {
                    AdManager.getInstance().preload();
                }
                // Keep the splash visible for at least 1.5 seconds
                long elapsed = Math.max(0, 1500 - (SystemClock.elapsedRealtime() - startElapsed));
                // For example, if initialisation took 400 ms, message 0 is delayed 1100 ms. If it
                // took 2000 ms, Math.max turns the negative delay into 0.
                handler.sendMessageDelayed(handler.obtainMessage(0, new WeakReference<>(WelcomeActivity.this)), elapsed);
            }
        }.start();
    }

    private void openMain() {
        // Clearing all messages stops a pending skip-reveal or a second launch from running after
        // this screen has handed off.
        handler.removeCallbacksAndMessages(null);
        Intent intent = DimenUtil.toMainIntent(getIntent());
        intent.setClass(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        AndroidUtil.end(WelcomeActivity.this);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // When the process is already initialised and the intent is an entry intent, the splash is
        // skipped: MainActivity opens straight away and true is returned before the rest of
        // creation.
        if (AppContext.getInstance().isInitialized() && ShortcutHelper.isEntryIntent(getIntent())) {
            if (AppConfig.DEBUG) {
                Log.e("WelcomeActivity", "interceptBeforeSetContentView 1111:");
            }
            openMain();
            return true;
        }
        LaunchInitializer.init(this);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected boolean isStartupActivity() {
        return true;
    }

    @Override
    protected void exitApp() {
        // Finishes only this activity.
        finish();
    }

    @Override
    protected void initAfterPermission() {
        super.initAfterPermission();
        exitEnabled = false;
        if (AppConfig.DEBUG) {
            Log.e("WelcomeActivity", "onAudioStoragePermissionSucceed");
        }
        // Only the first run in a process sets up ads, marks the context initialised and starts
        // background initialisation. Later runs just wait a fixed 1.5 seconds before launching.
        if (!AppContext.getInstance().isInitialized()) {
            AdHelper.prepareAds(getApplicationContext());
            AdHelper.initAds(getApplicationContext());
            AppContext.getInstance().setInitialized(true);
            initAppInBackground();
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(0, new WeakReference<>(this)), 1500L);
        }
    }

    @Override
    public void onBackPressed() {
        if (exitEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (AppConfig.DEBUG) {
            Log.e("WelcomeActivity", "onNewIntent:");
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // A non-root instance in an already-initialised process closes at once without starting
        // any flow.
        if (!isTaskRoot() && AppContext.getInstance().isInitialized()) {
            finish();
            return;
        }
        AdHelper.applyHideEnterAd(getIntent());
        Animation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(1200L);
        rootView.startAnimation(alphaAnimation);
        skipView = (TextView) findViewById(R.id.welcome_skip);
        // setFlags replaces the paint's whole flag set with just the underline flag.
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Stays hidden until message 1 arrives.
        skipView.setVisibility(View.GONE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain();
            }
        });
        continueAfterPolicy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }
}
