/*
 * Callback set for playback, data, page, toggle and theme events, implemented by both fragment
 * bases, which register themselves with AudioController.
 */
package app.dialog3;

import com.prisario.music.entity.Music;

import skin.SkinTheme;

public interface DeskLrcListener {
    void applyTheme(SkinTheme skinTheme);

    void onAppResumed();

    void onDataChanged();

    void onEventReceived(Object obj);

    void onMusicChanged(Music music);

    void onPageSelected(int position);

    void onToggleChanged(boolean z);
}
