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

/**
 * Stamps glitter from items onto an offscreen bitmap, or clears parts of it with an eraser stroke,
 * and draws that bitmap.
 */
public class DrawView extends View {
    Bitmap bitmap;
    int brushSize = 5;
    int brushSizeErase = 25;
    Canvas canvas = new Canvas();
    Context context;
    boolean drawCircle = false;
    double drawSize = 50.0d;
    Paint eraserPaint;
    Paint circlePaint;
    ArrayList<Bitmap> items = new ArrayList<>();
    float lastX;
    float lastY;
    Mode mode = Mode.PAINT;
    int spreadRadius = 0;
    Paint paint;
    Path path = new Path();
    Bitmap stamp;
    Random generator = new Random();


    public DrawView(Context context2, AttributeSet attributeSet) {
        super(context2, attributeSet);
        int[] flatColors = {-65536, -256, -16776961, -16711936, Color.parseColor("#FF7F00"), Color.parseColor("#00ffff"), Color.parseColor("#8b00ff")};
        this.context = context2;
        // brushSize is used as a divisor of the view width in drawGlitter, not as a stroke width.
        this.brushSize = (int) context2.getResources().getDimension(R.dimen.margin5dp);
        this.drawSize = (double) ((int) context2.getResources().getDimension(R.dimen.margin50dp));
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(-1);
        this.paint.setAntiAlias(true);

        this.eraserPaint = new Paint();


        // The CLEAR xfermode makes every stroked pixel fully transparent, whatever colour and
        // alpha are set here.
        this.eraserPaint.setAlpha(0);
        this.eraserPaint.setColor(0);
        this.eraserPaint.setStyle(Paint.Style.STROKE);
        this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        this.eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.eraserPaint.setAntiAlias(true);
        this.eraserPaint.setStrokeWidth(ImageUtils.dpToPx(getContext(), this.brushSizeErase));
        this.circlePaint = new Paint();//ring
        this.circlePaint.setColor(ContextCompat.getColor(context2, R.color.colorAccent));
        this.circlePaint.setStyle(Paint.Style.STROKE);
        this.circlePaint.setStrokeWidth(ImageUtils.dpToPx(getContext(), 1.0f));
    }

    private void drawPath(Path path2, Paint paint2) {
        canvas.drawPath(path2, paint2);
        postInvalidate();
    }


    /**
     * Replaces the buffer with a blank one at the current view size. The view must be laid out,
     * since createBitmap throws on a zero width or height.
     */
    public void reset_bitmap() {
        this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(this.bitmap);
        postInvalidate();
    }

    // Draws a stamp at the touch point, three on an inner ring and six on an outer ring
    public void drawGlitter(float f, float f2) {
        // Spread and stamp size follow the view width: width 1080 and brushSize 15 give
        // spreadRadius 72 and stamps from 0 to 71 px square.
        int height = getHeight();
        int width = getWidth();
        this.spreadRadius = width / this.brushSize;
        this.drawSize = (double) this.spreadRadius;
        // The buffer is created on the first touch, so the view already has a size.
        if (this.bitmap == null) {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        this.canvas.setBitmap(this.bitmap);

        double d = this.drawSize;
        double nextFloat = (double) this.generator.nextFloat();
        Double.isNaN(nextFloat);
        Double.isNaN(d);
        int i2 = (int) (d * nextFloat);
        // Shifts by half the size so the stamp is centred on the touch point.
        drawStamp(i2, i2, ((int) f) - (i2 / 2), ((int) f2) - (i2 / 2), this.canvas);

        float f3 = f2;
        float f4 = f;
        Random random = new Random();
        int nextInt = random.nextInt(360);
        // Inner ring: three stamps 120 degrees apart at half spreadRadius from a random start
        // angle. The outer ring places six, 60 degrees apart, at the full radius.
        for (int i3 = 0; i3 < 3; i3++) {
            double d2 = (double) nextInt;
            float sin = f3 + (((float) (this.spreadRadius / 2)) * ((float) Math.sin(Math.toRadians(d2))));
            double d3 = this.drawSize;
            double nextFloat2 = (double) this.generator.nextFloat();
            Double.isNaN(nextFloat2);
            Double.isNaN(d3);
            int i4 = (int) (d3 * nextFloat2);
            float f5 = f3;
            drawStamp(i4, i4, ((int) (f4 + (((float) (this.spreadRadius / 2)) * ((float) Math.cos(Math.toRadians(d2))))))- (i4 / 2), ((int) sin) - (i4 / 2), this.canvas);
            nextInt += 120;
            f3 = f5;
        }
        int nextInt2 = random.nextInt(360);
        for (int i5 = 0; i5 < 6; i5++) {
            double d4 = (double) nextInt2;
            float sin2 = f3 + (((float) this.spreadRadius) * ((float) Math.sin(Math.toRadians(d4))));
            double d5 = this.drawSize;
            double nextFloat3 = (double) this.generator.nextFloat();
            Double.isNaN(nextFloat3);
            Double.isNaN(d5);
            int i6 = (int) (d5 * nextFloat3);
            drawStamp(i6, i6, ((int) (f4 + (((float) this.spreadRadius) * ((float) Math.cos(Math.toRadians(d4))))))- (i6 / 2), ((int) sin2) - (i6 / 2), this.canvas);
            nextInt2 += 60;
        }

        postInvalidate();
    }

    /**
     * i2 is the box height, i3 its width, and (i4, i5) its top-left corner.
     */
    public void drawStamp(int i2, int i3, int i4, int i5, Canvas canvas2) {
        // items must not be empty: with size 0 the else branch calls nextInt(0), which throws.
        if (this.items.size() == 1) {
            this.stamp = (Bitmap) this.items.get(0);
        } else {
            this.stamp = (Bitmap) this.items.get(0 + new Random().nextInt(this.items.size()));
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        // Fits the stamp into the box keeping its aspect ratio, moves it into place, then spins it
        // about the box centre. Translating first puts the pivot in canvas coordinates.
        matrix.setRectToRect(new RectF(0.0f, 0.0f, (float) this.stamp.getWidth(), (float) this.stamp.getHeight()), new RectF(0.0f, 0.0f, (float) i3, (float) i2), Matrix.ScaleToFit.CENTER);
        matrix.postTranslate((float) i4, (float) i5);
        matrix.postRotate((float) new Random().nextInt(360), (float) (i4 + (i3 / 2)), (float) (i5 + (i2 / 2)));
        canvas2.drawBitmap(this.stamp, matrix, this.paint);
    }

    @Override
    public void onDraw(Canvas canvas2) {
        if (this.bitmap != null) {
            canvas2.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
            if (this.drawCircle) {
                // The ring shows the eraser's footprint: its radius is half the eraser stroke
                // width.
                canvas2.drawCircle(this.lastX, this.lastY, ImageUtils.dpToPx(getContext(), this.brushSizeErase) / 2.0f, this.circlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        int action = motionEvent.getAction();
        // Action 2 is ACTION_MOVE, 1 is ACTION_UP and 0 is ACTION_DOWN.
        if (action != 2) {
            if (action == 1) {
                float abs = Math.abs(x - this.lastX);
                float abs2 = Math.abs(y - this.lastY);
                Mode mode2 = this.mode;
                if (mode2 == Mode.PAINT) {
                    // Adds a new burst only after a move of at least twice spreadRadius on either
                    // axis, so bursts do not pile up in one place.
                    if (abs >= ((float) (this.spreadRadius * 2)) || abs2 >= ((float) (this.spreadRadius * 2))) {
                        this.lastX = x;
                        this.lastY = y;
                        drawGlitter(x, y);
                    }
                } else if (mode2 == Mode.ERASE) {
                    this.lastX = x;
                    this.lastY = y;
                    this.drawCircle = false;
                    this.path.lineTo(x, y);
                    this.path.reset();
                    drawPath((Path) this.path, this.eraserPaint);
                }
            } else if (action == 0) {
                this.lastX = x;
                this.lastY = y;
                Mode mode3 = this.mode;
                if (mode3 == Mode.PAINT) {
                    drawGlitter(x, y);
                } else if (mode3 == Mode.ERASE) {
                    this.eraserPaint.setStrokeWidth(ImageUtils.dpToPx(getContext(), this.brushSizeErase));
                    this.path = new Path();
                    this.path.moveTo(x, y);
                    // A one-pixel segment, so a tap without movement still clears a round dot.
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
        return true;
    }

    public void setBitmap(ArrayList<Bitmap> arrayList) {
        // Keeps a reference to the caller's list, so later changes to that list change which
        // stamps are drawn.
        this.items = arrayList;
    }

    public void setBrushSizeErase(int i2) {
        this.brushSizeErase = i2;
    }

    /**
     * Must not be zero: drawGlitter divides the view width by this value.
     */
    public void setPenBrushSize(int i2) {
        this.brushSize = i2;
    }

    enum Mode {
        PAINT,
        ERASE,
        FALSE
    }
}
