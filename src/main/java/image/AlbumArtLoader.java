package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.Target;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import artwork.ArtworkDefaults;
import audio.virtualizer.equalizer.bassbooster.musicplayer.R;
import cover.CoverUri;
import transform.BlurTransformation;
import util.DensityUtil;

/**
 * Loads the artwork of musics and sets into image views (through Glide), with the default pictures
 * of {@link ArtworkDefaults} where there is none.
 */
public final class AlbumArtLoader {

    private static final int BACKGROUND_BLUR_RADIUS = 20;

    private AlbumArtLoader() {
    }

    public static void load(ImageView imageView, Music music) {
        load(imageView, music, ArtworkDefaults.forSetId(-1));
    }

    public static void load(ImageView imageView, Music music, ArtworkDefaults defaults) {
        load(imageView, CoverUri.fromMusic(music), defaults, 0);
    }

    /** Loads the artwork of a music with its corners rounded by the given dp. */
    public static void load(ImageView imageView, Music music, int cornerDp) {
        load(imageView, CoverUri.fromMusic(music), ArtworkDefaults.forSetId(-1), cornerDp);
    }

    public static void load(ImageView imageView, MusicSet musicSet, ArtworkDefaults defaults) {
        load(imageView, getModel(musicSet), defaults, 0);
    }

    /** Loads the artwork of a set with its corners rounded by the given dp. */
    public static void load(ImageView imageView, MusicSet musicSet, int cornerDp) {
        load(imageView, getModel(musicSet), ArtworkDefaults.forSetId(musicSet.getId()), cornerDp);
    }

    /** Shows what the defaults hold: a folder's cover picture, else the default picture. */
    public static void load(ImageView imageView, ArtworkDefaults defaults) {
        load(imageView, defaults.findFolderCover(), defaults, 0);
    }

    public static void loadIcon(ImageView imageView, int resId) {
        if (!CoverUri.isInvalid(imageView.getContext())) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(resId);
        }
    }

    /** Loads the blurred artwork of a music as a screen background. */
    public static void loadBackground(ImageView imageView, Music music) {
        if (CoverUri.isInvalid(imageView.getContext())) {
            return;
        }
        Glide.with(imageView).load(CoverUri.fromMusic(music))
                .transform(new CenterCrop(), new BlurTransformation(BACKGROUND_BLUR_RADIUS))
                .error(R.drawable.default_pic_v)
                .into(imageView);
    }

    /** Loads the artwork of a set as a square bitmap of the given size into a target. */
    public static void loadArtwork(Context context, Target<Bitmap> target, MusicSet musicSet, int size) {
        Glide.with(context).asBitmap().load(getModel(musicSet)).override(size, size).centerCrop().into(target);
    }

    private static void load(ImageView imageView, Object model, ArtworkDefaults defaults, int cornerDp) {
        Context context = imageView.getContext();
        if (CoverUri.isInvalid(context)) {
            return;
        }
        int defaultRes = defaults.getDefaultRes();
        RequestBuilder<Drawable> request = Glide.with(imageView).load(model)
                .placeholder(defaultRes).error(defaultRes).fallback(defaultRes);
        if (cornerDp > 0) {
            request = request.transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(context, cornerDp)));
        }
        request.into(imageView);
    }

    /** The artwork of a set: the picture chosen for it, else for a folder the cover lying in it. */
    private static Object getModel(MusicSet musicSet) {
        String imagePath = musicSet.getImagePath();
        if (imagePath != null && !imagePath.isEmpty()) {
            return imagePath;
        }
        if (musicSet.getId() == -6) {
            return ArtworkDefaults.forFolder(musicSet.getPath()).findFolderCover();
        }
        return null;
    }
}
