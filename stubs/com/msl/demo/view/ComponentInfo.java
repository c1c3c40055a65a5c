package com.msl.demo.view;

/**
 * Replaces the sticker module's ComponentInfo (com.msl.demo.view): the state of one StickerView,
 * its place, size and rotation (a FrameInfo), the drawable that it shows by name, and its colour
 * type ("white" is tinted with color, "colored" turns its hue by hue), opacity (0 to 100) and
 * colour.
 */
public class ComponentInfo extends FrameInfo {
    private int opacity, color, hue;
    private String resourceName, colorType, type, fieldOne, fieldTwo;

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFieldOne(String fieldOne) {
        this.fieldOne = fieldOne;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setFieldTwo(String fieldTwo) {
        this.fieldTwo = fieldTwo;
    }
}
