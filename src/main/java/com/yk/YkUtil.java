/*
 * Prepares bitmaps for printing by scaling them to a dot width or converting them to ARGB_8888,
 * returning the input itself when no change is needed; replace applies one shared rule for
 * recycling the input that was superseded.
 */
package com.yk;

import android.graphics.Bitmap;

public class YkUtil {

    /**
     * Scales to width dots wide, keeping the aspect ratio. A new bitmap replaces the source, which
     * is recycled when isRecycleBitmap is true.
     */
    public static Bitmap scalingBitmap(Bitmap bitmap, int width, boolean isRecycleBitmap) {
        if (bitmap.getWidth() == width) {
            return bitmap;
        }
        // Height keeps the aspect ratio, rounded and at least 1: a 16 x 4 picture scaled to 8 dots
        // gives round(4 x 8 / 16) = 2 rows.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return replace(bitmap, Bitmap.createScaledBitmap(bitmap, width, height, true), isRecycleBitmap);
    }

    public static Bitmap getPrintBitmapWithARGB_8888(Bitmap bitmap, boolean isRecycleBitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return replace(bitmap, bitmap.copy(Bitmap.Config.ARGB_8888, false), isRecycleBitmap);
    }

    private static Bitmap replace(Bitmap source, Bitmap result, boolean isRecycleBitmap) {
        // The source is recycled only if it is a different object from the result, so an input
        // handed back unchanged stays usable.
        if (isRecycleBitmap && result != source) {
            source.recycle();
        }
        return result;
    }
}
