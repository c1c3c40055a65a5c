package com.msl.demo.view;

/**
 * Part of the replacement for the sticker module (com.msl.demo.view and com.msl.textmodule): the
 * place, size and rotation that ComponentInfo and TextInfo share, which a StickerFrame shows and
 * keeps up to date.
 */
public class FrameInfo implements Cloneable {
    private float posX, posY, rotation;
    private int width, height;

    FrameInfo copy() {
        try {
            return (FrameInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
