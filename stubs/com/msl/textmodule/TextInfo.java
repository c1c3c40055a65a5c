package com.msl.textmodule;

import com.msl.demo.view.FrameInfo;

/**
 * Replaces the text module's TextInfo (com.msl.textmodule): the state of one TextStickerView, its
 * place, size and rotation (a FrameInfo), its text, font (an asset file), colour, alpha (0 to
 * 100), shadow colour and size, background colour or drawable name ("0" for none) at its alpha (0
 * to 255), and its gravity ("L", "C" or "R").
 */
public class TextInfo extends FrameInfo {
    private int textColor, textAlpha, shadowColor, shadowProg, bgColor, bgAlpha;
    private String text, fontName, bgDrawable, fieldTwo, textGravity;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowProg() {
        return shadowProg;
    }

    public void setShadowProg(int shadowProg) {
        this.shadowProg = shadowProg;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setFieldTwo(String fieldTwo) {
        this.fieldTwo = fieldTwo;
    }

    public String getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(String textGravity) {
        this.textGravity = textGravity;
    }
}
