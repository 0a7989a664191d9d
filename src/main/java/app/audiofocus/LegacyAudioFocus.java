/*
 * Implements the focus hooks with the listener-based AudioManager calls, passing stream 3 and gain
 * 1; abandonFocus finds the request by the same focusListener.
 */
package app.audiofocus;

import android.content.Context;
import android.media.AudioManager;

public class LegacyAudioFocus extends AudioFocusBase {
   public LegacyAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
      super(context, listener);
   }

   @Override
   public void abandonFocus() {
      this.audioManager.abandonAudioFocus(this.focusListener);
   }

   @Override
   public int requestAudioFocus() {
      return this.audioManager.requestAudioFocus(this.focusListener, 3, 1);
   }
}
