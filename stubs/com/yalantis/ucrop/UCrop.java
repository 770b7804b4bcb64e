/*
 * Stand-in for the uCrop image cropping library, which no registry serves here: UCropActivity
 * crops the centre of the source image to the aspect ratio and writes it to the destination.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT = "input";
    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_RATIO_X = "ratio_x";
    static final String EXTRA_RATIO_Y = "ratio_y";
    static final String EXTRA_FORMAT = "format";

    private final Intent request = new Intent();

    private UCrop(Uri source, Uri destination) {
        request.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        request.putExtra(EXTRA_RATIO_X, options.ratioX).putExtra(EXTRA_RATIO_Y, options.ratioY)
                .putExtra(EXTRA_FORMAT, options.format.name());
        return this;
    }

    /** Starts the crop screen; its result goes to the fragment with request code 69. */
    public void start(Activity activity, Fragment fragment) {
        fragment.startActivityForResult(new Intent(request).setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    /** The cropped image's uri in a crop result. */
    public static Uri a(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static class Options {
        float ratioX;
        float ratioY;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        /** A setting of the library's crop controls; this crop screen has none. */
        public void d(boolean value) {
        }

        /** A setting of the library's crop controls; this crop screen has none. */
        public void e(boolean value) {
        }

        public void withAspectRatio(float x, float y) {
            ratioX = x;
            ratioY = y;
        }
    }
}
