/*
 * Reads the rotation an image file records in EXIF and turns a bitmap by a given angle. The degree
 * from readPictureDegree can be passed unchanged as the angle of rotaingImageView to show the
 * picture upright.
 */
package io.bhex.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Image orientation helpers.
 */
public class AsyncLoaderImage {

    /**
     * Rotation recorded in the file's EXIF data: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            // A file without an orientation tag falls back to ORIENTATION_NORMAL and so yields 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored or transposed orientations also land here and give 0, so only pure
                // rotations are reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is logged and reported as 0, so a caller leaves the bitmap as it
            // is.
            DebugLog.e(e);
            return 0;
        }
    }

    /**
     * A copy of the bitmap turned clockwise by angle degrees.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // filter=true smooths the result; for 90 or 270 the new bitmap has width and height
        // swapped, and the source bitmap is left untouched.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
