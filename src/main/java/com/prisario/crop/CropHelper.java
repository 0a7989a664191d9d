/*
 * Builds the intent that asks CropActivity for a crop. of() stores the source and output uris, and
 * the with* calls add the aspect ratio, the maximum size and the Options values under the EXTRA_
 * keys that CropActivity reads. start() then launches it for a result, and getOutput reads the
 * output uri back from the result intent.
 */
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Crops a picture into a file: the request starts {@link CropActivity}, whose result carries the output uri.
 */
public final class CropHelper {
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_MAX_WIDTH = "crop_max_width";
    static final String EXTRA_MAX_HEIGHT = "crop_max_height";
    static final String EXTRA_MAX_BITMAP_SIZE = "crop_max_bitmap_size";
    static final String EXTRA_STATUS_BAR_HEIGHT = "crop_status_bar_height";

    private CropHelper() {
    }

    public static Request of(Uri source, Uri output) {
        return new Request(source, output);
    }

    /** The cropped file of a finished crop, or null. */
    public static Uri getOutput(Intent data) {
        // A failed crop returns a null data intent, which gives null here.
        return data == null ? null : (Uri) data.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static class Options {
        private int maxHeight;
        private int statusBarHeight;

        /** The largest side the source is decoded at. */
        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        public void setStatusBarHeight(int statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
        }
    }

    public static class Request {
        private final Intent intent = new Intent();

        Request(Uri source, Uri output) {
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_OUTPUT, output);
        }

        /**
         * Both values must be above 0 for CropActivity to cut to a ratio; otherwise the whole
         * picture is kept.
         */
        public Request withAspectRatio(float x, float y) {
            intent.putExtra(EXTRA_ASPECT_X, x);
            intent.putExtra(EXTRA_ASPECT_Y, y);
            return this;
        }

        /**
         * Both values must be above 0 for any scaling to happen. The cut is then shrunk to fit
         * inside width x height, keeping its ratio.
         */
        public Request withMaxSize(int width, int height) {
            intent.putExtra(EXTRA_MAX_WIDTH, width);
            intent.putExtra(EXTRA_MAX_HEIGHT, height);
            return this;
        }

        public Request withOptions(Options options) {
            // maxHeight becomes the maxSize that CropActivity.decode samples against.
            intent.putExtra(EXTRA_MAX_BITMAP_SIZE, options.maxHeight);
            intent.putExtra(EXTRA_STATUS_BAR_HEIGHT, options.statusBarHeight);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            // setClass points the request at CropActivity and keeps the extras already put in it.
            // The same intent object is used on each call to start.
            intent.setClass(activity, CropActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
