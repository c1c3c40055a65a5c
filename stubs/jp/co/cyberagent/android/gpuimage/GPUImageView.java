package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in (stubs/) for GPUImage's GPUImageView, which renders through OpenGL: no renderer here.
 * It shows the bitmap that it is given, stretched over the view, and keeps its filter unapplied.
 */
public class GPUImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    /**
     * The filter is only kept here, unlike GPUImage, which renders the image through it.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        postInvalidate();
    }

    /**
     * The shown image at the view's size.
     */
    public Bitmap capture() throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the bitmap unfiltered, unlike GPUImage's capture, which returns the filtered
        // render.
        drawImage(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawImage(canvas);
    }

    private void drawImage(Canvas canvas) {
        if (image != null) {
            canvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
