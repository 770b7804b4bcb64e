/*
 * Loads an image file scaled to fit a square bound while keeping its aspect ratio, and turns it
 * upright according to its EXIF orientation. loadScaled reads the rotation, computes the target
 * size from the file's bounds, then decodes with a power-of-two sample size. One matrix then
 * scales the result to the exact target and rotates it. The rotation and the decoded bitmap live
 * in fields that each call overwrites.
 */
package com.ixvabex.cleanmaster.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class ScaledBitmapLoader {

    private int targetWidth, targetHeight;
    /**
     * Degrees from readRotation, set by loadScaled before decodeSampled applies them.
     */
    float rotation;
    private Context context;
    private Bitmap bitmap;

    public ScaledBitmapLoader(Context context) {
        this.context = context;
    }

    public Bitmap loadScaled(String file, int maxSize) {
        rotation = readRotation(file);
        measureTarget(file, maxSize);
        return decodeSampled(file, targetWidth, targetHeight);
    }

    private void measureTarget(String file, int maxSize) {
// Get size information
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        // Bounds-only decode: no pixel memory is allocated, and only outWidth and outHeight are
        // filled.
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, dbo);

        int originalWidth = dbo.outWidth;
        int originalHeight = dbo.outHeight;

        // Determine how much to scale down the image
        float imageRatio = (float) originalWidth / originalHeight;
// make it work with portrait images
        if (imageRatio > 1) {
            // The longer side becomes maxSize: a 4000x3000 image with maxSize 1000 gives 1000x750,
            // and a 3000x4000 image gives 750x1000. Sizes come from the stored pixels, before
            // rotation.
            targetWidth = maxSize;
            targetHeight = (int) (maxSize / imageRatio);
        } else {
            targetHeight = maxSize;
            targetWidth = (int) (maxSize * imageRatio);
        }
    }

    private Bitmap decodeSampled(String filePath, int reqWidth,
                                 int reqHeight) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(filePath)) {
                BitmapFactory.decodeStream(in, null, options);
            }

// Calculate inSampleSize
            int width = options.outWidth, height = options.outHeight;
            int scale = 1;
            // Halves while the next halving still stays wider than the target, looking at width
            // only. For example, 4000 wide with reqWidth 1000 stops at 2000 with scale 2.
            while (width / 2 > reqWidth) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            Bitmap scaledBitmap = null;
// Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = scale; // decode 1:2, 1:4
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(filePath)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            } else {
                // Scales are computed from the halved sizes. For the 4000x3000 case both are 0.5,
                // giving 1000x750 before rotation; a 90 or 270 degree rotation then swaps this to
                // 750x1000.
                float xScale = (float) reqWidth / width;
                float yScale = (float) reqHeight / height;
                Matrix matrix = new Matrix();
                matrix.postScale(xScale, yScale);
                matrix.postRotate(rotation);
                scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return scaledBitmap;

        } catch (IOException e) {
            // A file that cannot be opened shows a toast and returns null; a decode that yields no
            // bitmap returns null without a toast.
            Toast.makeText(context, "Image format not supported...please choose other image...", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private float readRotation(String filePath) {
        // Stays 0 for normal, missing or other orientation tags, and when the EXIF data cannot be
        // read.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }
}
