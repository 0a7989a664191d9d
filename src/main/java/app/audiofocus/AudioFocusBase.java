/*
 * Wraps an AudioManager focus request for playback, leaving the actual request and abandon calls
 * to subclasses through requestAudioFocus and abandonFocus. acquire and release bracket a session
 * under the instance lock. acquire records that a request was made and whether the answer was 2.
 * release clears that state and abandons focus only if a request was recorded. Below SDK 31 a
 * TelephonyCallMonitor shares the same listener; it is started on each acquire and stopped on
 * release.
 */
package app.audiofocus;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import util.AppConfig;

public abstract class AudioFocusBase {
   protected final AudioManager audioManager;
   protected final AudioManager.OnAudioFocusChangeListener focusListener;
   private boolean granted;
   private long grantedAt;
   /**
    * Set by acquire and cleared by release before abandonFocus runs, so a second release without a
    * new acquire does not abandon again.
    */
   private boolean requested;
   protected final TelephonyCallMonitor telephonyMonitor;

   public AudioFocusBase(Context context, AudioManager.OnAudioFocusChangeListener listener) {
      this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
      this.focusListener = listener;
      if (Build.VERSION.SDK_INT >= 31) {
         this.telephonyMonitor = null;
      } else {
         this.telephonyMonitor = new TelephonyCallMonitor(context, listener);
      }

   }

   public final void release() {
      synchronized(this) {
         this.clearGranted();
         if (this.requested) {
            this.requested = false;
            this.abandonFocus();
         }

         if (this.telephonyMonitor != null) {
            this.telephonyMonitor.stopListening();
         }
      }

   }

   public AudioManager getAudioManager() {
      return this.audioManager;
   }

   // True within five minutes of a request that returned 2.
   public boolean isRecentlyGranted() {
      return this.granted && SystemClock.elapsedRealtime() - this.grantedAt < 300000L;
   }

   public final int acquire(boolean immediate) {
      int result;
      synchronized(this) {
         if (!this.requested) {
            this.requested = true;
         }

         // With immediate true the system is never asked and 1 is returned, which leaves granted
         // false.
         if (immediate) {
            result = 1;
         } else {
            result = this.requestAudioFocus();
         }

         if (result == 2) {
            this.granted = true;
            this.grantedAt = SystemClock.elapsedRealtime();
         } else {
            this.granted = false;
         }

         if (AppConfig.DEBUG) {
            StringBuilder message = new StringBuilder();
            message.append("requestAudioFocus result:");
            message.append(result);
            Log.e("AudioFocusBase", message.toString());
         }

         // startListening returns early when already listening, so repeated acquires register the
         // call sources only once.
         if (this.telephonyMonitor != null) {
            this.telephonyMonitor.startListening();
         }
      }

      return result;
   }

   protected abstract void abandonFocus();

   public void clearGranted() {
      if (this.granted) {
         this.granted = false;
      }

   }

   protected abstract int requestAudioFocus();
}
