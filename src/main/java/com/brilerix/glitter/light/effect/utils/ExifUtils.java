/*
 * Maps the EXIF orientation tag of an image file to one of four rotations, treating a missing tag
 * as ORIENTATION_NORMAL.
 */
package com.brilerix.glitter.light.effect.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {
    /**
     * The clockwise turn, 0, 90, 180 or 270, that shows the file upright by its EXIF orientation;
     * 0 when the file has none or cannot be read.
     */
    public static int getRotationDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, undefined, and the mirrored or transposed orientations all give 0, so
                // flips are not undone.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
