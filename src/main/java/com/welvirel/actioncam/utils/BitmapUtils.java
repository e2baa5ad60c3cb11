package com.welvirel.actioncam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap decodeSampledBitmapFromByteArray (byte[] data, int offset, int length, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options ();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels, and returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray (data, offset, length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize (options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray (data, offset, length, options);
    }

    /**
     * reqWidth and reqHeight must be positive. Example: 4000x3000 with 1000x1000 requested gives
     * ratios 4 and 3, so 3 is returned.
     */
    public static int calculateInSampleSize (BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 1 means full resolution; it is kept when the image already fits both limits.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / reqHeight);
            // Rounding can undershoot: 1.4 rounds to 1, so no subsampling.
            final int widthRatio = Math.round((float) width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}
