/*
 * Immutable description of one pen. All four values are fixed in the constructor and the getters
 * only read them back, so one PenItem can be shared by any number of readers.
 */
package com.brilerix.glitter.light.effect.utils;

/**
 * A glitter pen: its icon's drawable name and the sprite frames it stamps (frameName1 to
 * frameNameN, plus the fix frames when endName is not empty).
 */
public class PenItem {
    private final String name;
    private final String frameName;
    /**
     * N in frameName1 to frameNameN.
     */
    private final int frameCount;
    private final String endName;

    public PenItem(String name, String frameName, int frameCount, String endName) {
        this.name = name;
        this.frameName = frameName;
        this.frameCount = frameCount;
        this.endName = endName;
    }

    public String getName() {
        return name;
    }

    public String getFrameName() {
        return frameName;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public String getEndName() {
        return endName;
    }
}
