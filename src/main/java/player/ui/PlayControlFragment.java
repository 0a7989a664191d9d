/*
 * Configures the shared control panel for the full player: previous, play/pause and next icons, a
 * favourite toggle on the right button and a queue shortcut on the left. A song change refreshes
 * the favourite state and album art. Theming adds a fixed two-colour tint to the favourite button
 * after the base theme.
 */
package player.ui;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.ImageViewCompat;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import app.audio.controller.AudioController;
import app.color.BounceAnimator;

import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import image.AlbumArtLoader;

import skin.SkinTheme;

import util.ColorUtil;

public class PlayControlFragment extends ControlPanelFragment {
    public static PlayControlFragment newInstance() {
        // An empty arguments Bundle means getArguments returns a Bundle rather than null for this
        // instance.
        PlayControlFragment fragment = new PlayControlFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        if (music != null) {
            // The favourite selector reflects the song's active flag.
            this.rightButton.setSelected(music.isActive());
        }
    }

    @Override
    protected void onMusicUpdated(Music music) {
        AlbumArtLoader.load(this.albumImage, music);
    }

    @Override
    protected void initSubViews() {
        this.previousButton.setImageResource(R.drawable.vector_main_play_previous);
        this.playPauseButton.setImageResource(R.drawable.vector_main_play_pause_selector);
        this.nextButton.setImageResource(R.drawable.vector_main_play_next);
        this.rightButton.setTag(null);
        this.rightButton.setImageResource(R.drawable.vector_bottom_favorite_selector);
        // The bounce plays only when toggleFavorite returns true.
        this.rightButton.setOnClickListener(view -> {
            if (AudioController.getInstance().toggleFavorite(this.music)) {
                BounceAnimator.getInstance().animate(view);
            }
        });
        this.leftButton.setImageResource(R.drawable.vector_queue_list);
        this.leftButton.setOnClickListener(view -> ActivityQueue.start((BaseActivity) this.context));
    }

    @Override
    public void applyTheme(SkinTheme skinTheme) {
        super.applyTheme(skinTheme);
        // Applied after the base theme, so this tint list is the one left on the favourite button.
        ImageViewCompat.setImageTintList(this.rightButton, ColorUtil.createColorStateList(-1, -42406));
    }
}
