/*
 * Shows a short text message in an overlay window instead of a system toast. show adds one
 * TextView on first use and afterwards only replaces its text. Every call restarts a three-second
 * timer whose main-looper message removes the view.
 */
package app.audio.controller;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import util.DensityUtil;
import util.SdkVersion;

public final class ToastHelper {
  private final Context context;
  private TextView textView;
  private final WindowManager windowManager;
  /**
   * Runs on the main looper; any message removes the view and clears the field, so the next show
   * builds a new one.
   */
  private final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (textView != null) {
        windowManager.removeView(textView);
        textView = null;
      }
    }
  };

  public ToastHelper(Context context) {
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    this.context = context;
  }

  public void show(int rid) {
    // Dropping the pending removal first keeps the view up until three seconds after the last
    // call.
    handler.removeMessages(0);
    handler.sendEmptyMessageDelayed(0, 3000);
    if (textView == null) {
      textView = new TextView(context);
      textView.setBackgroundResource(R.drawable.shape_toast);
      textView.setTextColor(0xFF000000);
      WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
      // The overlay window type depends on the SDK level.
      if (SdkVersion.isAtLeastO()) {
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      } else {
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      }
      lp.screenOrientation = 3;
      lp.format = PixelFormat.RGBA_8888;
      // The window takes no focus and lets touches outside it pass through to other windows.
      lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
          WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // Sits 48 dp above the bottom edge, converted to pixels.
      lp.y = DensityUtil.dp2px(context, 48.0F);
      windowManager.addView(textView, lp);
    }
    textView.setText(rid);
  }
}
