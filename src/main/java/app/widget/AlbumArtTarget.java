package app.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.audio.controller.AudioController;

import com.prisario.music.entity.Music;

import d3.c_2;
import e3.b_2;

public class AlbumArtTarget extends c_2 {
    private final WidgetState widgetStyle;
    private final Music track;

    public AlbumArtTarget(WidgetState widgetState, Music music) {
        this.widgetStyle = widgetState;
        this.track = music;
    }

    public void a(Bitmap bitmap, b_2 transition) {
        AudioController.getInstance().getRemoteControl().updateWidgetAlbumArt(widgetStyle, track, bitmap);
    }

    @Override
    public void b(Object obj, b_2 transition) {
        a((Bitmap) obj, transition);
    }

    @Override
    public void f(Drawable drawable) {
        super.f(drawable);
        AudioController.getInstance().getRemoteControl().updateWidgetAlbumArt(widgetStyle, track, null);
    }

    @Override
    public void j(Drawable drawable) {
        AudioController.getInstance().getRemoteControl().updateWidgetAlbumArt(widgetStyle, track, null);
    }
}
