package com.msl.textmodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;

import com.brilerix.glitter.light.effect.utils.ImageUtils;
import com.msl.demo.view.StickerFrame;
import com.msl.demo.view.StickerView;

/**
 * Replaces the text module's TextStickerView (com.msl.textmodule): a text sticker whose child 2,
 * an AutoResizeTextView, shows its TextInfo's text in its font (an asset file), colour, alpha,
 * shadow and gravity, over child 1, its background colour or tiled background drawable at its
 * alpha. It moves, scales and rotates as a StickerFrame, and its bottom left handle asks the
 * listener to edit the text.
 */
public class TextStickerView extends StickerFrame {
    private final View background;
    private final AutoResizeTextView text;
    private TextInfo info;

    public interface TouchEventListener extends StickerView.TouchEventListener {
        void editText();
    }

    public TextStickerView(Context context) {
        super(context);
        background = new View(context);
        addContent(background);
        text = new AutoResizeTextView(context);
        text.setTextSize(200);
        text.setMinTextSize(10);
        addContent(text);
        addHandles();
        addHandle("\u270e", Color.parseColor("#8E24AA"), ALIGN_PARENT_BOTTOM, ALIGN_PARENT_LEFT).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TouchEventListener) listener).editText();
            }
        });
    }

    public void setTextInfo(TextInfo textInfo) {
        info = (TextInfo) place(textInfo);
        applyInfo();
    }

    public TextInfo getTextInfo() {
        return info;
    }

    public boolean getBorderVisibility() {
        return borderVisible;
    }

    public void setText(String value) {
        info.setText(value);
        applyInfo();
    }

    public String getFontName() {
        return info.getFontName();
    }

    public void setTextFont(String fontName) {
        info.setFontName(fontName);
        applyInfo();
    }

    public int getTextColor() {
        return info.getTextColor();
    }

    public void setTextColor(int color) {
        info.setTextColor(color);
        applyInfo();
    }

    public int getTextAlpha() {
        return info.getTextAlpha();
    }

    public void setTextAlpha(int alpha) {
        info.setTextAlpha(alpha);
        applyInfo();
    }

    public int getTextShadowColor() {
        return info.getShadowColor();
    }

    public void setTextShadowColor(int color) {
        info.setShadowColor(color);
        applyInfo();
    }

    public int getTextShadowProg() {
        return info.getShadowProg();
    }

    public void setTextShadowProg(int shadowProg) {
        info.setShadowProg(shadowProg);
        applyInfo();
    }

    public int getBgColor() {
        return info.getBgColor();
    }

    /**
     * A colour replaces the background drawable.
     */
    public void setBgColor(int color) {
        info.setBgColor(color);
        info.setBgDrawable("0");
        applyInfo();
    }

    public String getBgDrawable() {
        return info.getBgDrawable();
    }

    /**
     * A drawable replaces the background colour.
     */
    public void setBgDrawable(String drawableName) {
        info.setBgDrawable(drawableName);
        info.setBgColor(Color.TRANSPARENT);
        applyInfo();
    }

    public int getBgAlpha() {
        return info.getBgAlpha();
    }

    public void setBgAlpha(int alpha) {
        info.setBgAlpha(alpha);
        applyInfo();
    }

    public String getTextGravity() {
        return info.getTextGravity();
    }

    public void setTextGravity(String gravity) {
        info.setTextGravity(gravity);
        applyInfo();
    }

    /**
     * Tiles the background drawable again at the new size.
     */
    @Override
    protected void onStateSaved() {
        applyInfo();
    }

    private void applyInfo() {
        text.setText(info.getText());
        text.setTypeface(Typeface.createFromAsset(getContext().getAssets(), info.getFontName()));
        text.setTextColor(info.getTextColor());
        text.setAlpha(info.getTextAlpha() / 100f);
        text.setShadowLayer(info.getShadowProg(), 0, 0, info.getShadowColor());
        String gravity = info.getTextGravity();
        text.setGravity(Gravity.CENTER_VERTICAL
                | (gravity.equals("L") ? Gravity.LEFT : gravity.equals("R") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL));
        if (info.getBgDrawable().equals("0")) {
            background.setBackgroundColor(info.getBgColor());
        } else {
            int drawableId = getResources().getIdentifier(info.getBgDrawable(), "drawable", getContext().getPackageName());
            background.setBackground(new BitmapDrawable(getResources(), ImageUtils.createTiledBitmap(getContext(), drawableId,
                    Math.max(1, info.getWidth() - handleSize), Math.max(1, info.getHeight() - handleSize))));
        }
        background.setAlpha(info.getBgAlpha() / 255f);
    }
}
