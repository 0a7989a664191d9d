package app.artwork;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.music.entity.MusicSet;

import app.color.ShortcutHelper;
import util.AppContext;

/**
 * Receives the artwork of a set and makes the home-screen shortcut of the set with it
 * (with the default icon when there is no artwork).
 */
public class ShortcutIconTarget extends CustomTarget<Bitmap> {

    private final MusicSet musicSet;

    public ShortcutIconTarget(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        ShortcutHelper.createShortcut(AppContext.getInstance().getContext(), musicSet, resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        ShortcutHelper.createShortcut(AppContext.getInstance().getContext(), musicSet, null);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
