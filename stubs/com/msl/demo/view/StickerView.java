package com.msl.demo.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

/**
 * Replaces the sticker module's StickerView (com.msl.demo.view): an image sticker whose child 1
 * shows the drawable that its ComponentInfo names, as its listener's getDrawableId resolves it. A
 * "white" sticker is tinted with its colour, a "colored" one turns its hue by its hue value, and
 * its opacity (0 to 100) is the image's alpha. It moves, scales and rotates as a StickerFrame,
 * no larger than the canvas.
 */
public class StickerView extends StickerFrame {
    private final ImageView image;
    private ComponentInfo info;

    public interface TouchEventListener {
        void onTouchDown(View view);

        void onTouchMove(View view);

        void onTouchUp(View view);

        void onScaleDown(View view);

        void onScaleMove(View view);

        void onScaleUp(View view);

        void onRotateDown(View view);

        void onRotateMove(View view);

        void onRotateUp(View view);

        void onCenterX(View view);

        void onCenterY(View view);

        void onCenterXY(View view);

        void onOtherXY(View view);

        void onDelete();

        int getDrawableId(Context context, String name);
    }

    public StickerView(Context context) {
        super(context);
        image = new ImageView(context);
        addContent(image);
        addHandles();
    }

    public void setComponentInfo(ComponentInfo componentInfo) {
        info = (ComponentInfo) place(componentInfo);
        image.setImageResource(listener.getDrawableId(getContext(), info.getResourceName()));
        applyColor();
    }

    public ComponentInfo getComponentInfo() {
        return info;
    }

    public void setCanvasSize(float width, float height) {
        maxWidth = width;
        maxHeight = height;
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public int getColor() {
        return info.getColor();
    }

    public void setColor(int color) {
        info.setColor(color);
        applyColor();
    }

    public String getColorType() {
        return info.getColorType();
    }

    public void setColorType(String colorType) {
        info.setColorType(colorType);
        applyColor();
    }

    public int getHueProg() {
        return info.getHue();
    }

    public void setHueProg(int hue) {
        info.setHue(hue);
        applyColor();
    }

    public int getAlphaProg() {
        return info.getOpacity();
    }

    public void setAlphaProg(int opacity) {
        info.setOpacity(opacity);
        applyColor();
    }

    private void applyColor() {
        if (info.getColorType().equals("white")) {
            image.setColorFilter(info.getColor());
        } else {
            // Turns the hue about the grey axis, keeping the luminance (the W3C hue-rotate matrix).
            float cos = (float) Math.cos(Math.toRadians(info.getHue()));
            float sin = (float) Math.sin(Math.toRadians(info.getHue()));
            image.setColorFilter(new ColorMatrixColorFilter(new float[]{
                    0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                    0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                    0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                    0, 0, 0, 1, 0}));
        }
        image.setAlpha(info.getOpacity() / 100f);
    }
}
