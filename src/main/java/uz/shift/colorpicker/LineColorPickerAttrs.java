/*
 * Pairs an attribute id array with index constants, so each picker setting can be looked up by its
 * position.
 */
package uz.shift.colorpicker;

public final class LineColorPickerAttrs {
    /**
     * Each index must match its position in the array below: 0 selects the first id.
     */
    public static final int LineColorPicker_colors = 0;
    public static final int LineColorPicker_orientation = 1;
    public static final int LineColorPicker_selectedColorIndex = 2;
    // Attribute resource ids, indexed by the constants above
    public static final int[] LineColorPicker = new int[] {
        2130968737,
        2130968915,
        2130968974
    };
}
