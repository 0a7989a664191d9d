// Stand-in for the maker's ad SDK (ads.AdResIds): resources the SDK brings, here the text naming its version.
package ads;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

public abstract class AdResIds {
    public static final int adVersion = R.string.ad_version;
}
