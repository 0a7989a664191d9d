/*
 * Crops a picture off the main thread. onCreate hands the request intent to a pool thread. crop
 * reads the uris and size extras from it, decode samples the source down, and the centre cut is
 * scaled and written as a JPEG. The result then goes back to the UI thread, which sets RESULT_OK
 * with the request's extras or RESULT_CANCELED and finishes. Any exception thrown by the work is
 * logged and counts as a failed crop.
 */
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import executor.ThreadPool;

/**
 * Cuts the centre of the source to the requested aspect ratio, scales it down to the maximum size and
 * writes it to the output file; returns RESULT_OK with the output uri, or RESULT_CANCELED.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent request = getIntent();
        ThreadPool.getExecutor().execute(() -> {
            final boolean cropped = crop(request);
            runOnUiThread(() -> {
                // Copying the request's extras puts EXTRA_OUTPUT into the result intent, where
                // CropHelper.getOutput reads it back.
                setResult(cropped ? RESULT_OK : RESULT_CANCELED, cropped ? new Intent().putExtras(request) : null);
                finish();
            });
        });
    }

    private boolean crop(Intent request) {
        Uri source = request.getParcelableExtra(CropHelper.EXTRA_SOURCE);
        Uri output = request.getParcelableExtra(CropHelper.EXTRA_OUTPUT);
        // Without a source, an output or a file path for the output there is nowhere to read from
        // or write to, so the crop fails at once.
        if (source == null || output == null || output.getPath() == null) {
            return false;
        }
        try {
            Bitmap bitmap = decode(source, request.getIntExtra(CropHelper.EXTRA_MAX_BITMAP_SIZE, 0));
            if (bitmap == null) {
                return false;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float aspectX = request.getFloatExtra(CropHelper.EXTRA_ASPECT_X, 0);
            float aspectY = request.getFloatExtra(CropHelper.EXTRA_ASPECT_Y, 0);
            if (aspectX > 0 && aspectY > 0) {
                // Compares the bitmap's ratio with aspectX:aspectY by cross-multiplying. A
                // 4000x3000 bitmap at 1:1 gives 4000 > 3000, so width becomes 3000 and the cut
                // starts 500 pixels in from the left. If either aspect value is not above 0, the
                // whole bitmap is kept.
                if (width * aspectY > height * aspectX) {
                    width = Math.round(height * aspectX / aspectY);
                } else {
                    height = Math.round(width * aspectY / aspectX);
                }
            }
            Bitmap result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            int maxWidth = request.getIntExtra(CropHelper.EXTRA_MAX_WIDTH, 0);
            int maxHeight = request.getIntExtra(CropHelper.EXTRA_MAX_HEIGHT, 0);
            // Scales by the smaller ratio so that both sides fit. A 3000x3000 cut with a maximum
            // of 1000x800 gives a scale of about 0.267, so the result is 800x800. Math.max keeps
            // each side at least 1 pixel.
            if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
                float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
                result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            }
            File file = new File(output.getPath());
            File parent = file.getParentFile();
            // Creates any missing parent folders so that FileOutputStream can open the file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                // compress returns false when encoding fails, and that becomes RESULT_CANCELED.
                return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            Log.w("CropActivity", "crop failed", e);
            return false;
        }
    }

    private Bitmap decode(Uri source, int maxSize) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A maxSize of 0 skips the sampling and decodes the source at full size.
        if (maxSize > 0) {
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size while the longest side divided by the next size is still at
            // least maxSize, so the decoded longest side stays at or above maxSize. A longest side
            // of 4000 with maxSize 1000 stops at 4 and decodes at 1000; a longest side of 3000
            // stops at 2 and decodes at 1500.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        // The bounds pass has already read the first stream, so the source is opened again for the
        // real decode.
        try (InputStream in = getContentResolver().openInputStream(source)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
