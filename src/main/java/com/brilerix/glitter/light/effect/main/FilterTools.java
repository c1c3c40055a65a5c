/*
 * Builds GPUImage filters for five adjustments and drives each from one 0..100 percentage.
 * createFilter picks the filter, and a FilterAdjuster wrapped around it converts the percentage
 * linearly into that filter's parameter range.
 */
package com.brilerix.glitter.light.effect.main;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * Makes the editor's adjustment filters and maps a 0..100 slider onto each filter's parameter.
 */
public class FilterTools {
    public enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, SEPIA, GAUSSIAN_BLUR
    }

    /**
     * The context is not used; GAUSSIAN_BLUR, the only type not named, falls to the blur filter.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            default:
                return new GPUImageGaussianBlurFilter();
        }
    }

    /**
     * Brightness runs from -1 to 1 and contrast and saturation from 0 to 2, so 50 leaves the image
     * as it is; sepia intensity and blur size run from 0 to 1, so 0 leaves it as it is.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            // The filter's runtime class picks the range; any other filter class is left
            // unchanged.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 1.0f));
            }
        }

        private static float range(int percentage, float start, float end) {
            // Linear map of 0..100 onto start..end: brightness at 75 gives 2 * 75 / 100 - 1 = 0.5,
            // and contrast at 50 gives 1.0. Percentages outside 0..100 are not clamped, so 150
            // gives brightness 2.
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
