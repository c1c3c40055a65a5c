package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in (stubs/) for the LineColorPicker library's picker: a row of colour cells, the selected
 * one taller. A touch selects the cell under it and reports its colour. It reads no XML
 * attributes (see LineColorPickerAttrs).
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && colors.length > 0) {
            int cell = (int) (event.getX() * colors.length / getWidth());
            int color = colors[Math.max(0, Math.min(colors.length - 1, cell))];
            // A press always reports, a move only when it reaches another cell.
            if (action == MotionEvent.ACTION_DOWN || color != selectedColor) {
                setSelectedColor(color);
                if (listener != null) listener.onColorChanged(color);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / Math.max(1, colors.length);
        float inset = getHeight() / 4f;
        for (int i = 0; i < colors.length; i++) {
            // The selected cell takes the full height, the others a band in the middle.
            float top = colors[i] == selectedColor ? 0 : inset;
            paint.setColor(colors[i]);
            canvas.drawRect(i * cellWidth, top, (i + 1) * cellWidth, getHeight() - top, paint);
        }
    }
}
