/*
 * Activity-result contract that opens ActivityMusicSelect with a MusicSet under the extra
 * "KEY_MUSIC_SET" and returns the set sent back under the same key. The input set is kept in a
 * field so parseResult can fall back to it.
 */
package app.musicselect;

import androidx.activity.result.contract.ActivityResultContract;

import android.content.Context;
import android.content.Intent;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.entity.MusicSet;

public class MusicSelectContract extends ActivityResultContract<MusicSet, MusicSet> {
    private MusicSet musicSet;


    @Override
    public Intent createIntent(Context context, MusicSet input) {
        return buildIntent(context, input);
    }

    public Intent buildIntent(Context context, MusicSet musicSet) {
        this.musicSet = musicSet;
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        return intent;
    }

    @Override
    public MusicSet parseResult(int resultCode, Intent intent) {
        // The result code is not checked: any returned set is used; otherwise the last input
        // passed to buildIntent is returned, or null if there was none.
        if (intent != null) {
            MusicSet o = intent.getParcelableExtra("KEY_MUSIC_SET");
            if (o != null) {
                return o;
            }
        }
        return musicSet;
    }
}
