/*
 * Custom view that paints glitter onto an offscreen ARGB bitmap by touch and can erase it again.
 * onTouchEvent routes each gesture by mode. In PAINT it calls drawGlitter, which scatters randomly
 * sized, rotated stamps that drawStamp picks from the list given to setStamps. In ERASE it extends
 * a path drawn with a clearing paint. Both write into the same bitmap through the shared canvas,
 * and onDraw copies that bitmap to the screen, adding a ring at the last touch while erasing. A
 * touch down casts the context to GlitterActivity to deselect its views, so this view must be
 * hosted by that activity.
 */
package com.brilerix.glitter.light.effect.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brilerix.glitter.light.effect.R;
import com.brilerix.glitter.light.effect.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Random;

public class DrawView extends View {
    Bitmap bitmap;
    /**
     * Divisor of the view width that sets the spread radius. The constructor replaces it with a
     * dimension and setPenBrushSize can change it; it must not be zero.
     */
    int brushSize = 5;
    /**
     * Eraser stroke width in dp, which is also the diameter of the ring shown while erasing.
     */
    int brushSizeErase = 25;
    /**
     * Shared canvas pointed at bitmap; every paint and erase stroke goes through it.
     */
    Canvas canvas = new Canvas();
    Context context;
    /**
     * True while an erase gesture is in progress, so onDraw shows the ring.
     */
    boolean drawCircle = false;
    double drawSize = 50.0d;
    Paint eraserPaint;
    Paint circlePaint;
    /**
     * Stamp bitmaps to choose from. The list must be non-empty before painting, because drawStamp
     * picks from it.
     */
    ArrayList<Bitmap> items = new ArrayList<>();
    /**
     * Last touch point, used for the paint distance threshold and as the centre of the erase ring.
     */
    float lastX;
    float lastY;
    Mode mode = Mode.PAINT;
    /**
     * Distance from the touch point to the outer ring of stamps, recomputed on each drawGlitter
     * call.
     */
    int spreadRadius = 0;
    Paint paint;
    Path path = new Path();
    Bitmap stamp;
    Random generator = new Random();


    public DrawView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        int[] flatColors = {Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.parseColor("#FF7F00"), Color.parseColor("#00ffff"), Color.parseColor("#8b00ff")};
        this.context = context;
        this.brushSize = (int) context.getResources().getDimension(R.dimen.margin5dp);
        this.drawSize = (double) ((int) context.getResources().getDimension(R.dimen.margin50dp));
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);

        this.eraserPaint = new Paint();


        // The CLEAR transfer mode makes the stroke set the pixels it covers to transparent instead
        // of painting a colour. Round joins and caps keep the cleared trail smooth.
        this.eraserPaint.setAlpha(0);
        this.eraserPaint.setColor(Color.TRANSPARENT);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.eraserPaint.setAntiAlias(true);
        this.eraserPaint.setStrokeWidth(ImageUtils.dpToPx(getContext(), this.brushSizeErase));
        this.circlePaint = new Paint();//ring
        this.circlePaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setStrokeWidth(ImageUtils.dpToPx(getContext(), 1.0f));
    }

    private void drawPath(Path path, Paint paint) {
        canvas.drawPath(path, paint);
        postInvalidate();
    }


    public void reset_bitmap() {
        // Replaces the drawing with a blank bitmap of the view's current size. The view must
        // already be laid out, since a bitmap cannot have a zero width or height.
        this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(this.bitmap);
        postInvalidate();
    }

    // Draws a stamp at the touch point, three on an inner ring and six on an outer ring
    public void drawGlitter(float x, float y) {
        int height = getHeight();
        int width = getWidth();
        // A 1080 px wide view with brushSize 15 gives a radius of 72. Each stamp then gets a
        // random size from 0 to 71 px. The inner three sit 36 px away in 120 degree steps and the
        // outer six sit 72 px away in 60 degree steps.
        this.spreadRadius = width / this.brushSize;
        this.drawSize = (double) this.spreadRadius;
        // The bitmap is created on first use at the view's size, and the canvas is pointed at it
        // on every call.
        if (this.bitmap == null) {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        this.canvas.setBitmap(this.bitmap);

        // The centre stamp's box is shifted by half its size so that it is centred on the touch
        // point.
        int size = (int) (this.drawSize * this.generator.nextFloat());
        drawStamp(size, size, ((int) x) - (size / 2), ((int) y) - (size / 2), this.canvas);

        Random random = new Random();
        int angle = random.nextInt(360);
        for (int i = 0; i < 3; i++) {
            float stampY = y + (((float) (this.spreadRadius / 2)) * ((float) Math.sin(Math.toRadians(angle))));
            size = (int) (this.drawSize * this.generator.nextFloat());
            drawStamp(size, size, ((int) (x + (((float) (this.spreadRadius / 2)) * ((float) Math.cos(Math.toRadians(angle))))))- (size / 2), ((int) stampY) - (size / 2), this.canvas);
            angle += 120;
        }
        angle = random.nextInt(360);
        for (int i = 0; i < 6; i++) {
            float stampY = y + (((float) this.spreadRadius) * ((float) Math.sin(Math.toRadians(angle))));
            size = (int) (this.drawSize * this.generator.nextFloat());
            drawStamp(size, size, ((int) (x + (((float) this.spreadRadius) * ((float) Math.cos(Math.toRadians(angle))))))- (size / 2), ((int) stampY) - (size / 2), this.canvas);
            angle += 60;
        }

        postInvalidate();
    }

    /**
     * Draws one stamp into the box of the given height and width whose top-left corner is
     * (left, top).
     */
    public void drawStamp(int height, int width, int left, int top, Canvas canvas) {
        // With a single stamp it is used directly; otherwise a stamp is chosen at random on each
        // call, so one burst mixes stamps.
        if (this.items.size() == 1) {
            this.stamp = this.items.get(0);
        } else {
            this.stamp = this.items.get(new Random().nextInt(this.items.size()));
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        // Scales the stamp to fit the box, keeping its aspect and centring it, moves it to (left,
        // top), then turns it by a random angle about the box centre.
        matrix.setRectToRect(new RectF(0.0f, 0.0f, (float) this.stamp.getWidth(), (float) this.stamp.getHeight()), new RectF(0.0f, 0.0f, (float) width, (float) height), Matrix.ScaleToFit.CENTER);
        matrix.postTranslate((float) left, (float) top);
        matrix.postRotate((float) new Random().nextInt(360), (float) (left + (width / 2)), (float) (top + (height / 2)));
        canvas.drawBitmap(this.stamp, matrix, this.paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
            // The ring's diameter equals the eraser stroke width, showing the area the eraser
            // covers.
            if (this.drawCircle) {
                canvas.drawCircle(this.lastX, this.lastY, ImageUtils.dpToPx(getContext(), this.brushSizeErase) / 2.0f, this.circlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_UP) {
                float abs = Math.abs(x - this.lastX);
                float abs2 = Math.abs(y - this.lastY);
                Mode mode2 = this.mode;
                if (mode2 == Mode.PAINT) {
                    // On lift, a burst is drawn only if the finger is far enough from the last
                    // burst, by the same rule as during a move.
                    if (abs >= ((float) (this.spreadRadius * 2)) || abs2 >= ((float) (this.spreadRadius * 2))) {
                        this.lastX = x;
                        this.lastY = y;
                        drawGlitter(x, y);
                    }
                } else if (mode2 == Mode.ERASE) {
                    // Lift ends the erase gesture by hiding the ring and emptying the path.
                    // drawPath then draws nothing but still posts the redraw that removes the
                    // ring.
                    this.lastX = x;
                    this.lastY = y;
                    this.drawCircle = false;
                    this.path.lineTo(x, y);
                    this.path.reset();
                    drawPath((Path) this.path, this.eraserPaint);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                this.lastX = x;
                this.lastY = y;
                Mode mode3 = this.mode;
                if (mode3 == Mode.PAINT) {
                    drawGlitter(x, y);
                } else if (mode3 == Mode.ERASE) {
                    // The stroke width is reapplied at each touch down so that a size set through
                    // setBrushSizeErase takes effect.
                    this.eraserPaint.setStrokeWidth(ImageUtils.dpToPx(getContext(), this.brushSizeErase));
                    this.path = new Path();
                    this.path.moveTo(x, y);
                    // A one-pixel segment lets a tap without movement still clear a round dot.
                    this.path.lineTo(x + 1.0f, 1.0f + y);
                    drawPath((Path) this.path, this.eraserPaint);
                    this.drawCircle = true;
                }
                ((GlitterActivity) this.context).deselectAllViews();
            }

        } else {
            float abs3 = Math.abs(x - this.lastX);
            float abs4 = Math.abs(y - this.lastY);
            Mode mode4 = this.mode;
            if (mode4 == Mode.PAINT) {
                // A new burst is drawn only after the finger has travelled at least twice the
                // spread radius on either axis since the last one, which is 144 px for a radius of
                // 72. This keeps bursts from piling up.
                if (abs3 >= ((float) (this.spreadRadius * 2)) || abs4 >= ((float) (this.spreadRadius * 2))) {
                    this.lastX = x;
                    this.lastY = y;
                    drawGlitter(x, y);
                }
            } else if (mode4 == Mode.ERASE) {
                this.lastX = x;
                this.lastY = y;
                this.drawCircle = true;
                this.path.lineTo(x, y);
                drawPath((Path) this.path, this.eraserPaint);
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setStamps(ArrayList<Bitmap> stamps) {
        // Keeps a reference to the given list; later bursts pick their stamps from it.
        this.items = stamps;
    }

    public void setBrushSizeErase(int size) {
        this.brushSizeErase = size;
    }

    public void setPenBrushSize(int size) {
        // Sets the divisor used for the spread radius at the next burst, so larger values give
        // smaller bursts.
        this.brushSize = size;
    }

    enum Mode {
        PAINT,
        ERASE,
        FALSE
    }
}
