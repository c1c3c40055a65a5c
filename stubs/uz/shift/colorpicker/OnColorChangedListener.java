package uz.shift.colorpicker;

/**
 * Stand-in (stubs/) for the LineColorPicker library's listener: gets the colour
 * of the touched cell.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
