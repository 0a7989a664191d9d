/*
 * Implements the focus hooks with an AudioFocusRequest built from the shared listener and media
 * audio attributes. The same request object is kept between requestAudioFocus and abandonFocus.
 */
package app.audiofocus;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public class OreoAudioFocus extends AudioFocusBase {
   private AudioFocusRequest request;

   public OreoAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
      super(context, listener);
   }

   @Override
   public void abandonFocus() {
      if (this.request != null) {
          audioManager.abandonAudioFocusRequest(this.request);
         this.request = null;
      }

   }

   @Override
   public int requestAudioFocus() {
      // Built once and reused, so abandonFocus hands back the exact object that was requested;
      // abandonFocus nulls it, so the next request builds a new one.
      if (this.request == null) {
         AudioAttributes attributes = (new AudioAttributes.Builder()).setUsage(1).setContentType(2).setLegacyStreamType(3).build();
         this.request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(attributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this.focusListener).build();
      }

      return audioManager.requestAudioFocus(this.request);
   }
}
