/*
 * Receives the result of a Glide bitmap load for the widget state and track given at construction,
 * and passes it to the remote control's updateCover. A failed or cleared load sends null in place
 * of the bitmap.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.audio.controller.AudioController;

import com.prisario.music.entity.Music;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class AlbumArtTarget extends CustomTarget<Bitmap> {
    private final WidgetState widgetStyle;
    private final Music track;

    public AlbumArtTarget(WidgetState widgetState, Music music) {
        this.widgetStyle = widgetState;
        this.track = music;
    }

    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        AudioController.getInstance().getRemoteControl().updateCover(widgetStyle, track, bitmap);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        AudioController.getInstance().getRemoteControl().updateCover(widgetStyle, track, null);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        // Glide calls this when the request is cleared and the earlier bitmap may be reused, so
        // null is sent rather than that bitmap.
        AudioController.getInstance().getRemoteControl().updateCover(widgetStyle, track, null);
    }
}
