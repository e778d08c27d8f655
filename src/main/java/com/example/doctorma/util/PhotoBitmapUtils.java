/*
 * Reads the rotation recorded in a photo's EXIF orientation tag and rotates a bitmap by a given
 * angle.
 */
package com.example.doctorma.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class PhotoBitmapUtils {

    /**
     * Rotation stored in the picture's EXIF orientation: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Any other value, including the mirrored orientations, falls through to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            // An unreadable file is logged and treated as not rotated (0).
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The bitmap turned clockwise by angle degrees (the same bitmap when angle is 0).
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The final true filters the pixels while rotating; for 90 or 270 the width and height
        // swap, e.g. 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
