/*
 * Loads, crops, scales and composes bitmaps for the app through stateless static helpers. A crop
 * spec goes from cropFromSpec into decodeAndCrop, which resolves the real file path with
 * getFilePath, reads the bounds with decodeBounds and decodes through decodeSampledBitmap and
 * decodeFileScaled. That decode step combines a power-of-two sample size, a matrix scale to the
 * target length and the Exif rotation, and only then crops by fractions. createLogoBitmap draws an
 * app-name badge, sizing its text with a binary search over compareTextFit. The other helpers
 * tile, watermark, resize or overlay bitmaps, and each returns a new bitmap.
 */
package com.brilerix.glitter.light.effect.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.brilerix.glitter.light.effect.R;

import java.io.File;
import java.io.IOException;

/**
 * Has only static methods and no fields, so no call depends on an earlier one.
 */
public class ImageUtils {

    /**
     * Converts DP to PX
     *
     * @param dp      image size in DP
     * @param context current activity context
     * @return pixels that is right to display picture with that dP
     */
    public static float dpToPx(Context context, float dp) {
        // Uses the system display density rather than the context's own resources, so 16 dp at
        // density 2.0 gives 32 px.
        float scale = context.getResources().getSystem().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Crops by fractions of the decoded, Exif-rotated image, with size scaling the decode target;
     * for example, a 4000x3000 file at size 0.5 targets a longest side of 2000, and left 0.1 then
     * starts the crop at x 200.
     */
    public static Bitmap decodeAndCrop(float size, Uri imagePath, Context context, float left, float top, float width, float height) throws IOException {
        String realImgPath = getFilePath(imagePath, context);
        // Wraps the resolved path back into a file URI, which decodeBounds and decodeSampledBitmap
        // pass through getFilePath again.
        imagePath = Uri.parse("file://" + realImgPath);
        BitmapFactory.Options decodeBoundsOption = decodeBounds(imagePath, context);
        float srcWidth = decodeBoundsOption.outWidth * size;
        float srcHeight = decodeBoundsOption.outHeight * size;


        // decodeFileScaled rotates the bitmap by the same Exif degrees, so for 90 or 270 the
        // dimensions are swapped here to match the rotated result.
        int orientation = ExifUtils.getRotationDegrees(realImgPath);
        if (orientation != 0) {
            if (orientation == 90 || orientation == 270) {
                srcWidth = decodeBoundsOption.outHeight * size;
                srcHeight = decodeBoundsOption.outWidth * size;
            }
        }
        int maxLength = (int) Math.max(srcWidth, srcHeight);
        Bitmap rawBitmap = decodeSampledBitmap(imagePath, context, maxLength);
        // The fractions apply to the final decoded bitmap, so they stay valid whatever sample size
        // or scale the decode used.
        return Bitmap.createBitmap(rawBitmap, (int) (rawBitmap.getWidth() * left), (int) (rawBitmap.getHeight() * top), (int) (rawBitmap.getWidth() * width), (int) (rawBitmap.getHeight() * height));
    }

    /*
     * Returns the largest sample size for which minSideLength still fits
     * into the larger of width and height, at least 1.
     */
    private static int calculateSampleSize(int width, int height, int minSideLength) {

        int maxLength = Math.max(width, height);

        int initialSize = Integer.MAX_VALUE;
        // For 4000x3000 with minSideLength 1000, i = 5 is the first value giving 5000 > 4000, so
        // the result is 4; if minSideLength already exceeds the longer side, i = 1 gives 0.
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            if (i * minSideLength > maxLength) {
                initialSize = i - 1;
                break;
            }
        }

        // Zero is raised to 1, because BitmapFactory treats sample sizes below 1 as no
        // subsampling.
        return initialSize > 0 ? initialSize : 1;
    }

    public static Bitmap createLogoBitmap(Context context, int size, float density) {
        // size / 3 is an integer division done first, so size 900 gives a third of 300 and a
        // lineMargin of 60, which makes tb 240 by 60.
        int lineMargin = (int) (size / 3 * 0.2f);

        Rect tb = new Rect(0, 0, size / 3 - lineMargin, lineMargin);
        String text = context.getResources().getString(R.string.app_name);


        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        // Searches text sizes from 2 up to 999 for one whose layout fits tb without splitting a
        // word.
        textPaint.setTextSize(fitTextSize(2, 1000, text, new RectF(tb.left, tb.top, tb.width(), tb.height()), textPaint));

        textPaint.setColor(ContextCompat.getColor(context, R.color.white));
        textPaint.setShadowLayer(0f, 0f,
                0f, Color.BLACK);

        int x = tb.left;
        int y = tb.top;
        StaticLayout layout = new StaticLayout(text, textPaint, tb.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        // Each dimension resource is already in pixels and is multiplied again by the caller's
        // density factor.
        int bstrokeWidth = Math.round((context.getResources().getDimension(R.dimen.margin5dp)) * density);
        int bCorner = Math.round((context.getResources().getDimension(R.dimen.margin3dp)) * density);
        int bStroke = Math.round((context.getResources().getDimension(R.dimen.margin1dp)) * density);
        // The icon fills the badge height minus the stroke width, and it is later drawn at half
        // the stroke width from the corner, so it sits centered in the lineMargin-high band.
        int iconSize = lineMargin - bstrokeWidth;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        Bitmap bitmap = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
        try {
            // The badge is one stroke width larger than a third of size by tb's height, so the
            // white outline drawn around the full rectangle is not clipped.
            Bitmap bookBitmap = Bitmap.createBitmap(size / 3 + bStroke, tb.height() + bStroke, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bookBitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(context, R.color.black));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, bookBitmap.getWidth(), bookBitmap.getHeight());
            c.drawRoundRect(rectF, bCorner, bCorner, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(bStroke);
            RectF rectF1 = new RectF(0, 0, bookBitmap.getWidth(), bookBitmap.getHeight());
            c.drawRoundRect(rectF1, bCorner, bCorner, paint);


            c.save();
            // Text starts lineMargin pixels in, past the square icon area, and is centered
            // vertically as (tb height minus layout height) / 2.
            c.translate(x + lineMargin, y + (tb.height() - layout.getHeight()) / 2);
            layout.draw(c);
            c.restore();

            c.drawBitmap(bitmap, (bstrokeWidth / 2), (bstrokeWidth / 2), null);
            bitmap.recycle();
            return bookBitmap;
        } catch (Error error) {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Only the character that ends the line is checked, and a break is counted as a word break
     * only after a space or a hyphen.
     */
    private static boolean isWordBreak(char first, char second) {
        return first == ' ' || first == '-';
    }

    private static int fitTextSize(int lo, int hi, String text, RectF targetRect, TextPaint paint) {
        return findMaxTextSize(lo, hi, text, targetRect, paint);
    }

    /**
     * Binary-searches lo..hi-1, where a result of -1 from compareTextFit means the size fits and
     * the search moves up, and 1 means it does not and the search moves down.
     */
    private static int findMaxTextSize(int lo, int hi, String text, RectF targetRect, TextPaint paint) {
        int best = lo;
        hi -= 1;
        int sizeTest;
        while (lo <= hi) {
            // + binds tighter than >>>, so this is (lo + hi) >>> 1; for example, 2 and 999 give
            // 500.
            sizeTest = lo + hi >>> 1;
            int cmp = compareTextFit(sizeTest, text, targetRect, paint);
            if (cmp < 0) {
                best = lo;
                sizeTest += 1;
                lo = sizeTest;
            } else if (cmp > 0) {
                sizeTest -= 1;
                hi = sizeTest;
                best = hi;
            } else {
                return sizeTest;
            }
        }

        return best;
    }

    /**
     * Lays the text out at textSize within the target width and returns 1 when any line but the
     * last ends mid-word or when the widest line and the total height fall outside targetRect, and
     * -1 otherwise.
     */
    private static int compareTextFit(int textSize, String text, RectF targetRect, TextPaint paint) {
        paint.setTextSize(textSize);
        RectF inputRect = new RectF();
        StaticLayout layout = new StaticLayout(text, paint, (int) targetRect.width(),
                Layout.Alignment.ALIGN_CENTER, 1f, 0, true);
        inputRect.bottom = layout.getHeight();
        int lineCount = layout.getLineCount();
        int textWidth = -1;
        for (int i = 0; i < lineCount; i++) {
            int end = layout.getLineEnd(i);
            // end points past the line's last character, so charAt(end - 1) is the character
            // ending the line; the last line is skipped because end equals the text length there.
            if ((i < lineCount - 1) && (end > 0) && !isWordBreak(text.charAt(end - 1), text.charAt(end))) {
                return 1;
            }
            if (textWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                textWidth = (int) layout.getLineRight(i) - (int) layout.getLineLeft(i);
            }
        }
        inputRect.right = textWidth;
        inputRect.offsetTo(0, 0);
        // contains compares against targetRect's own coordinates, which createLogoBitmap builds
        // from tb's left and top of 0, so the measured size is checked from the origin.
        if (targetRect.contains(inputRect))
            return -1;
        else
            return 1;
    }

    /**
     * Decoding with inScaled false keeps the tile at its stored pixel size instead of scaling it
     * for the density, and the REPEAT shader then fills the whole view-sized bitmap with it.
     */
    public static Bitmap createTiledBitmap(Context context, int drawableResId, int viewWidth, int viewHeight) {
        Rect rect = new Rect(0, 0, viewWidth, viewHeight);
        Paint bitmapPainter = new Paint();
        Bitmap b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId, options);
        BitmapShader repeatShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bitmapPainter.setShader(repeatShader);
        Canvas canvas = new Canvas(b);
        canvas.drawRect(rect, bitmapPainter);
        return b;
    }

    /**
     * Adding watermark to bitmap.
     *
     * @param backgroundOriginalBitmap original template bitmap file.
     * @param watermarkBitmap          watermark bitmap
     * @return bitmap with added watermark.
     */
    public static Bitmap addWatermark(Context context, Bitmap backgroundOriginalBitmap, Bitmap watermarkBitmap) {

        // The result copies the background's size and config, and the watermark is drawn at the
        // bottom right, inset by watermark_margin on both axes.
        Bitmap resultBitmap = Bitmap.createBitmap(
                backgroundOriginalBitmap.getWidth(),
                backgroundOriginalBitmap.getHeight(),
                backgroundOriginalBitmap.getConfig());

        float backgroundOriginalWidthF = backgroundOriginalBitmap.getWidth();
        float backgroundOriginalHeightF = backgroundOriginalBitmap.getHeight();

        float watermarkWidthF = watermarkBitmap.getWidth();
        float watermarkHeightF = watermarkBitmap.getHeight();
        float bitmapRatio = watermarkWidthF / watermarkHeightF;
        float bitmapRatioReverse = watermarkHeightF / watermarkWidthF;

        Bitmap finalWatermarkBitmap = watermarkBitmap;

        // Width is checked first and the height branch runs only if width fits; for example, a
        // 1200x300 watermark on a 1000x800 background uses ratio 0.25 and becomes 1000x250.
        if (watermarkWidthF > backgroundOriginalWidthF) {
            // watermark too big by width
            // resize by width
            finalWatermarkBitmap = Bitmap.createScaledBitmap(
                    watermarkBitmap,
                    (int) backgroundOriginalWidthF,
                    (int) (backgroundOriginalWidthF * bitmapRatioReverse),
                    false);
        } else if (watermarkHeightF > backgroundOriginalHeightF) {
            // watermask too big by height
            // resize by height
            finalWatermarkBitmap = Bitmap.createScaledBitmap(
                    watermarkBitmap,
                    (int) (backgroundOriginalHeightF * bitmapRatio),
                    (int) backgroundOriginalHeightF,
                    false);
        }

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(backgroundOriginalBitmap, 0, 0, null);
        canvas.drawBitmap(finalWatermarkBitmap, backgroundOriginalBitmap.getWidth() - finalWatermarkBitmap.getWidth() - context.getResources().getDimension(R.dimen.watermark_margin), backgroundOriginalBitmap.getHeight() - finalWatermarkBitmap.getHeight() - context.getResources().getDimension(R.dimen.watermark_margin), null);

        return resultBitmap;
    }

    /**
     * Fits the bitmap inside requestedWidth by requestedHeight while keeping its aspect ratio, and
     * a null bitmap returns null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int requestedWidth, int requestedHeight) {
        if (bitmap == null)
            return null;

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float oldRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        float newRequestedeHeight = requestedWidth / oldRatio;
        float newRequestedWidth = oldRatio * requestedHeight;

        int newWidth, newHeight;
        // For 400x200 into 300x300, the ratio is 2 and the derived height is 150, so the result is
        // 300x150; for 200x400, the derived height of 600 is too tall, so the else branch gives
        // 150x300.
        if (newRequestedeHeight <= requestedHeight) {
            // scaled to the requested width, the height fits
            newWidth = requestedWidth;
            newHeight = (int) newRequestedeHeight;
        } else {
            newWidth = newRequestedWidth <= requestedWidth ? (int) newRequestedWidth : (int) bitmapWidth;
            newHeight = requestedHeight;
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

    }

    /**
     * The result takes b2's size, and b1 is drawn first at the top, centered horizontally when it
     * is narrower, so b2 is painted over it.
     */
    public static Bitmap combineBitmaps(Bitmap b1, Bitmap b2) {
        float newX = 0;
        float newY = 0;

        Bitmap resultBitmap = Bitmap.createBitmap(
                b2.getWidth(),
                b2.getHeight(),
                b2.getConfig());

        // The difference is halved in integer arithmetic before being stored, so widths of 500 and
        // 300 give an offset of 100.
        if (b1.getWidth() < b2.getWidth())
            newX = (b2.getWidth() - b1.getWidth()) / 2;

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(b1, newX, newY, null);
        canvas.drawBitmap(b2, 0, 0, null);

        return resultBitmap;
    }


    public static Bitmap decodeSampledBitmap(Uri uri, Context context, int maxLength) throws IOException {
        // Read File URI;
        String imagePath = getFilePath(uri, context);
        Bitmap raw = null;
        // Any Exception from the scaled decode falls back to MediaStore's full-size decode, which
        // skips scaling and Exif rotation; Errors such as OutOfMemoryError are not caught here.
        try {
            raw = decodeFileScaled(imagePath, maxLength);
        } catch (Exception e) {
            e.printStackTrace();
            // An absolute path becomes a file URI, while anything else, such as the URI string
            // getFilePath returns on failure, is parsed as a URI.
            raw = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imagePath.startsWith("/") ? Uri.fromFile(new File(imagePath)) : Uri.parse(imagePath));
        }
        return raw;
    }

    @SuppressLint("UseValueOf")
    public static Bitmap decodeFileScaled(String path, int toSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt); //decode image info into options
        BitmapFactory.Options op = new BitmapFactory.Options();
        // BitmapFactory rounds the sample size down to a power of two, so the decoded size can
        // still exceed toSize; the matrix scale below handles that.
        op.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight, toSize);
        Bitmap raw = BitmapFactory.decodeFile(path, op);
        Matrix m = new Matrix();
        // For 4000x3000 and toSize 1500, the sample size 2 decodes 2000x1500, which is then scaled
        // by 0.75 to 1500x1125.
        if (raw.getWidth() > toSize || raw.getHeight() > toSize) {
            opt = computeScaledOptions(raw.getWidth(), raw.getHeight(), toSize);
            m.postScale((float) opt.outWidth / raw.getWidth(), (float) opt.outHeight / raw.getHeight());
        }
        // Build.VERSION.SDK is a string and is parsed to an int before comparing it with DONUT.
        if (new Integer(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT) {
            int degree = ExifUtils.getRotationDegrees(path);
            if (degree != 0) {
                m.postRotate(degree);
            }
        }

        // The scale and the rotation are applied together in one filtered copy of the decoded
        // bitmap.
        return Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), m, true);
    }

    /**
     * Expected: path:left:top:width:height, the crop values as fractions (0 -> 1) of the image size.
     */
    public static Bitmap cropFromSpec(String trimmedSpec, Context context) {
        try {
            // A spec without all five fields throws an index error, and a bad number throws
            // NumberFormatException; the outer catch logs either one and the method returns null.
            String[] inputs = trimmedSpec.split(":");
            String path = inputs[0];
            float x = Float.parseFloat(inputs[1]);
            float y = Float.parseFloat(inputs[2]);
            float width = Float.parseFloat(inputs[3]);
            float height = Float.parseFloat(inputs[4]);

            File imgFile = new File(path);
            if (imgFile.exists()) {
                Uri uri = Uri.parse(path);

                float size = 1;
                // Each failed attempt, including an OutOfMemoryError, is dropped, and size is
                // lowered by 0.1, so the next decode asks for a smaller bitmap.
                while (size > 0.1f) {
                    try {
                        return decodeAndCrop(size, uri, context, x, y, width, height);
                    } catch (Error errorSize) {

                    } catch (Exception exceptionSize) {

                    }
                    size -= 0.1f;
                }
            }
        } catch (Error ee) {
            ee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the file is missing, the spec is malformed or no attempt succeeds.
        return null;
    }

    /**
     * inJustDecodeBounds reads only the header into outWidth and outHeight, so no pixel memory is
     * allocated.
     */
    public static BitmapFactory.Options decodeBounds(Uri imagePath, Context context) {
        String path = getFilePath(imagePath, context);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds;
    }

    /**
     * Scales so that the longer side equals toSize and rounds to the nearest pixel; for example,
     * 2000x1500 to 1500 gives scale 0.75 and 1500x1125. The Options object serves only to carry
     * the two sizes.
     */
    private static BitmapFactory.Options computeScaledOptions(int inWidth, int inHeight, int toSize) {
        float scale;
        if (inWidth > inHeight) {
            scale = (float) toSize / inWidth;
        } else if (inHeight > inWidth) {
            scale = (float) toSize / inHeight;
        } else {
            scale = (float) toSize / inWidth;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.outWidth = (int) (inWidth * scale + 0.5f);
        opt.outHeight = (int) (inHeight * scale + 0.5f);
        return opt;
    }

    /**
     * Asks the content resolver for the DATA column, returns the URI's path when the query yields
     * no cursor, and returns the URI string when the query or the read throws.
     */
    public static String getFilePath(Uri uri, Context context) {
        String imagePath;
        try {
            Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c == null) {
                return uri.getPath();
            }
            try {
                c.moveToFirst();
                int idx = c.getColumnIndex(MediaStore.Images.Media.DATA);
                imagePath = c.getString(idx);
            } finally {
                // The cursor is closed in finally, so an empty cursor or a failing read still
                // releases it before the outer catch runs.
                c.close();
            }
        } catch (Exception e) {
            imagePath = uri.toString();
            e.printStackTrace();
        }
        return imagePath;
    }
}
