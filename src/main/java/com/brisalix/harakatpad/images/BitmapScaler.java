/*
 * Scales a bitmap to a requested size in one of two modes. CROP cuts a centred part of the source
 * that has the target's aspect ratio and stretches it to exactly the target size. FIT keeps the
 * whole source and shrinks one side of the target to match the source's aspect ratio. scaleBitmap
 * gets the source region from cropRect and the destination rectangle from fitRect, then draws one
 * into the other on a new ARGB_8888 bitmap.
 */
package com.brisalix.harakatpad.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

    /**
     * CROP always fills the requested size and may cut edges of the source; FIT shows all of the
     * source and may return a bitmap smaller than requested on one axis.
     */
    public enum ScaleType {
        CROP,
        FIT
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int outputWith, int outputHeight, ScaleType scaleType) {
        // The rectangle from cropRect is the part of the source that gets read.
        Rect outputRect = BitmapScaler.cropRect(
                bitmap.getWidth(),
                bitmap.getHeight(),
                outputWith,
                outputHeight,
                scaleType
        );

        // The rectangle from fitRect always starts at 0,0, and its size becomes the size of the
        // new bitmap.
        Rect inputRect = BitmapScaler.fitRect(
                bitmap.getWidth(),
                bitmap.getHeight(),
                outputWith,
                outputHeight,
                scaleType
        );

        Bitmap output = Bitmap.createBitmap(inputRect.width(), inputRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Scales the source region to fill the whole destination; FILTER_BITMAP_FLAG smooths the
        // resampling.
        canvas.drawBitmap(bitmap, outputRect, inputRect, paint);

        return output;
    }

    public static Rect cropRect(
            int inputWidth,
            int inputHeight,
            int outputWith,
            int outputHeight,
            ScaleType scaleType
    ) {
        // Example: a 400x200 source with a 100x100 target gives ratios 2.0 and 1.0, so the first
        // branch keeps a 200-pixel-wide slice from left 100, which is Rect(100, 0, 300, 200).
        if (scaleType == ScaleType.CROP) {
            float inputRatio = (float) inputWidth / inputHeight;
            float outputRatio = (float) outputWith / outputHeight;

            if (inputRatio > outputRatio) {
                int newWidth = (int) (inputHeight * outputRatio);
                int left = (inputWidth - newWidth) / 2;
                int right = left + newWidth;

                return new Rect(left, 0, right, inputHeight);
            } else {
                // A taller source, or one with an equal ratio, keeps its full width and centres a
                // band of height inputWidth / outputRatio; equal ratios return the whole source.
                int newHeight = (int) (inputWidth / outputRatio);
                int top = (inputHeight - newHeight) / 2;
                int bottom = top + newHeight;

                return new Rect(0, top, inputWidth, bottom);
            }
        } else {
            return new Rect(0, 0, inputWidth, inputHeight);
        }
    }

    public static Rect fitRect(
            int inputWidth,
            int inputHeight,
            int outputWith,
            int outputHeight,
            ScaleType scaleType
    ) {
        // Example: a 400x200 source into 100x100 has input ratio 2.0, so the width stays 100 and
        // the height becomes 100 / 2.0 = 50, giving Rect(0, 0, 100, 50).
        if (scaleType == ScaleType.FIT) {
            float inputRatio = (float) inputWidth / (float) inputHeight;
            float outputRatio = (float) outputWith / (float) outputHeight;

            if (inputRatio > outputRatio) {
                int newInputHeight = (int) (outputWith / inputRatio);
                return new Rect(0, 0, outputWith, newInputHeight);
            } else {
                int newInputWidth = (int) (outputHeight * inputRatio);
                return new Rect(0, 0, newInputWidth, outputHeight);
            }
        } else {
            return new Rect(0, 0, outputWith, outputHeight);
        }
    }


    /** Same as scaleBitmap. */
    public static Bitmap scale(Bitmap bitmap, int outputWith, int outputHeight, ScaleType scaleType) {
        return scaleBitmap(bitmap, outputWith, outputHeight, scaleType);
    }

    /** The bitmap as a lossless PNG stream, for decoding again. */
    public static java.io.InputStream toInputStream(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new java.io.ByteArrayInputStream(out.toByteArray());
    }
}
