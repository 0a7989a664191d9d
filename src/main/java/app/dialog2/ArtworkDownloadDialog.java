/*
 * Shows a preview of one artwork image loaded from a URL and lets the user pass it on for
 * cropping. onCreateContentView reads the URL from the arguments, shows the spinner, disables
 * Save, records the request time, arms a 30-second auto-dismiss and starts a Glide bitmap load.
 * Glide's listener stores the bitmap and calls updateResult, which either enables Save or, after a
 * minimum delay, shows a toast from the host activity and closes. onDestroyView cancels the
 * timeout and the image request.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityArtworkSearch;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import skin.SkinTheme;
import base.BaseDataDialog;
import cover.CoverUri;

import java.util.Arrays;

import util.AppConfig;
import util.DensityUtil;
import util.DrawableUtil;
import utils.ExceptionUtil;
import util.ScreenUtil;
import util.TaskExecutor;

public class ArtworkDownloadDialog extends BaseDataDialog {

    /**
     * Set only by a successful load; while it is null, saveArtwork does nothing.
     */
    private Bitmap bitmap;

    private ImageView previewImage;
    private TextView saveButton;
    private ProgressBar progressBar;
    private String imageUrl;
    /**
     * Elapsed-realtime timestamp taken when the view is built; updateResult uses it to stretch a
     * failure out to at least two seconds.
     */
    private long requestTime;
    /**
     * Kept in one field so that removeCallbacks can cancel the exact Runnable posted on the Save
     * button; a new lambda on each call would never match it.
     */
    private final Runnable dismissRunnable = this::dismiss;

    public static ArtworkDownloadDialog newInstance(String path) {
        ArtworkDownloadDialog dialog = new ArtworkDownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", path);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void saveArtwork() {
        if (bitmap != null) {
            // The dialog closes before the host starts cropping, and the cast requires the host
            // activity to be an ActivityArtworkSearch or it throws ClassCastException.
            dismiss();
            ((ActivityArtworkSearch) activity).cropArtwork(bitmap);
        }
    }

    private void loadPreview(String url) {
        // When CoverUri.isInvalid reports true for the activity, no request is started and the
        // dialog closes at once.
        if (CoverUri.isInvalid(activity)) {
            dismiss();
        } else {
            // The width is capped at the screen width while the height keeps the source size, and
            // the result is drawn into previewImage through a BitmapImageViewTarget.
            com.bumptech.glide.Glide.with(activity)
                    .asBitmap()
                    .load(url)
                    .override(ScreenUtil.getScreenWidth(activity), Target.SIZE_ORIGINAL)
                    .listener(new RequestListener<Bitmap>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                                    boolean isFirstResource) {
                            if (AppConfig.DEBUG) {
                                Log.e("DialogArtworkDownload", "loadPreviewImage Failed:" + ExceptionUtil.getErrorMessage(e));
                            }
                            updateResult(false);
                            // Returning false leaves Glide's normal failure handling on the target
                            // in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            bitmap = resource;
                            updateResult(bitmap != null);
                            return false;
                        }
                    }).into(new BitmapImageViewTarget(previewImage));
        }
    }

    private void updateResult(boolean success) {
        long delay = 0;
        if (!success) {
            // Example: a request at 10000 ms and a failure reported at 10500 ms give 2000 - 500 =
            // 1500 ms of delay, so the close lands two seconds after the request. A failure after
            // 2600 ms gives a negative value, which is clamped to 0. Success is never delayed.
            delay = Math.max(0, 2000 - (SystemClock.elapsedRealtime() - requestTime));
        }
        TaskExecutor.getInstance().postDelayed(() -> {
            // Either outcome cancels the 30-second timeout, so the timeout only fires when no
            // result has been posted in time.
            saveButton.removeCallbacks(dismissRunnable);
            if (success) {
                progressBar.setVisibility(View.GONE);
                saveButton.setEnabled(true);
            } else {
                ((ActivityArtworkSearch) activity).showArtworkToast();
                dismiss();
            }
        }, delay);
    }

    @Override
    protected float[] getCornerRadii() {
        // The eight values are four corner x/y radius pairs. Only the first four entries, which
        // cover two corners, get 16dp; the rest stay 0.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, DensityUtil.dp2px(activity, 16));
        return radii;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
        }
        View view = inflater.inflate(R.layout.dialog_artwork_download, null);
        previewImage = view.findViewById(R.id.artwork_preview);
        saveButton = view.findViewById(R.id.artwork_save);
        progressBar = view.findViewById(R.id.artwork_progress);
        progressBar.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> saveArtwork());
        requestTime = SystemClock.elapsedRealtime();
        saveButton.postDelayed(dismissRunnable, 30 * 1000);
        if (imageUrl != null) {
            loadPreview(imageUrl);
        }
        return view;
    }

    @Override
    public boolean applyTheme(SkinTheme skin, Object tag, View view) {
        // Each matched tag returns true so the base class does not restyle that view. Any other
        // tag falls through to super.
        if ("previewImage".equals(tag)) {
            view.setBackground(DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 8), skin.isCustomizable() ? 0x0D000000 : 0x0DFFFFFF));
            return true;
        } else if ("progressBar".equals(tag)) {
            ProgressBar progressBar = (ProgressBar) view;
            Drawable drawable = progressBar.getIndeterminateDrawable();
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(skin.getKey()));
            }
            return true;
        } else if ("saveButton".equals(tag)) {
            int radius = DensityUtil.dp2px(activity, 48);
            view.setBackground(DrawableUtil.createSelector(skin.getKey(), 0x33FFFFFF, radius));
            return true;
        }
        return super.applyTheme(skin, tag, view);
    }

    @Override
    public void onDestroyView() {
        saveButton.removeCallbacks(dismissRunnable);
        // Clears the Glide request bound to previewImage, so a load still in flight does not
        // deliver into a destroyed view.
        com.bumptech.glide.Glide.with(activity).clear(previewImage);
        super.onDestroyView();
    }
}
