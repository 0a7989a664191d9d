/*
 * Watches the phone call state through two sources at once: a PHONE_STATE broadcast receiver and a
 * TelephonyManager PhoneStateListener. Each source ignores its event data and re-reads the state
 * through isInCall. It compares the result with callStateOn and forwards only a change, so an
 * event seen by both sources yields one callback. startListening and stopListening register and
 * unregister both sources and set listening, which gates delivery; AudioFocusBase calls them from
 * acquire and release.
 */
package app.audiofocus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import util.AppConfig;
import util.DimenUtil;

// Reports call start and end to the listener as focus changes -100 and -101.
public class TelephonyCallMonitor {
   /**
    * Last call state seen; it is seeded in the constructor, so a call already in progress when
    * monitoring starts is not reported as a new change.
    */
   private boolean callStateOn;
   private final Context context;
   protected final AudioManager.OnAudioFocusChangeListener focusListener;
   private boolean listening;
   private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
      @Override
      public void onCallStateChanged(int state, String phoneNumber) {
         boolean inCall = TelephonyCallMonitor.this.isInCall();
         if (AppConfig.DEBUG) {
            StringBuilder message = new StringBuilder();
            message.append("onCallStateChanged callStateOn:");
            message.append(inCall);
            Log.e("TelephoneStateHelper", message.toString());
         }

         // Only the callback is gated by listening; callStateOn is updated whenever a change is
         // seen.
         if (TelephonyCallMonitor.this.callStateOn != inCall) {
            TelephonyCallMonitor.this.callStateOn = inCall;
            if (TelephonyCallMonitor.this.listening) {
               TelephonyCallMonitor.this.focusListener.onAudioFocusChange(inCall ? -100 : -101);
            }
         }

      }
   };
   private final TelephonyManager telephonyManager;
   private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         boolean inCall = TelephonyCallMonitor.this.isInCall();
         if (AppConfig.DEBUG) {
            StringBuilder message = new StringBuilder();
            message.append("onReceive callStateOn:");
            message.append(inCall);
            Log.e("TelephoneStateHelper", message.toString());
         }

         if (TelephonyCallMonitor.this.callStateOn != inCall) {
            TelephonyCallMonitor.this.callStateOn = inCall;
            if (TelephonyCallMonitor.this.listening) {
               AudioManager.OnAudioFocusChangeListener listener = TelephonyCallMonitor.this.focusListener;
               int focusChange;
               if (inCall) {
                  focusChange = -100;
               } else {
                  focusChange = -101;
               }

               listener.onAudioFocusChange(focusChange);
            }
         }

      }
   };

   public TelephonyCallMonitor(Context context, AudioManager.OnAudioFocusChangeListener listener) {
      this.context = context;
      this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      this.focusListener = listener;
      this.callStateOn = this.isInCall();
   }

   /**
    * Any non-zero call state counts as being in a call. On SDK 31 and up the per-subscription
    * query can throw; a failure is logged and read as not in a call.
    */
   private boolean isInCall() {
      if (Build.VERSION.SDK_INT >= 31) {
         int callState;
         try {
            callState = this.telephonyManager.getCallStateForSubscription();
         } catch (Exception e) {
            AppConfig.logError(this.getClass().getSimpleName(), e);
            return false;
         }

         return callState != 0;
      } else {
         return this.telephonyManager.getCallState() != 0;
      }
   }

   /**
    * Returns early when already listening, so each acquire can call this without registering the
    * receiver or listener twice.
    */
   public void startListening() {
      if (!this.listening) {
         this.listening = true;
         IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
         DimenUtil.registerReceiver(this.context, this.callReceiver, filter, true);

         try {
            // If this registration throws, it is logged and listening stays true, so the broadcast
            // receiver alone keeps reporting and stopListening still unregisters it.
            this.telephonyManager.listen(this.phoneStateListener, 32);
         } catch (Exception e) {
            AppConfig.logError(this.getClass().getSimpleName(), e);
         }
      }

   }

   public void stopListening() {
      if (this.listening) {
         this.listening = false;
         // unregisterReceiver throws for a receiver that is not registered, so the listening check
         // keeps this call paired with the one registration in startListening.
         this.context.unregisterReceiver(this.callReceiver);

         try {
            // An event mask of 0 stops all callbacks to this PhoneStateListener.
            this.telephonyManager.listen(this.phoneStateListener, 0);
         } catch (Exception e) {
            AppConfig.logError(this.getClass().getSimpleName(), e);
         }
      }

   }

}
