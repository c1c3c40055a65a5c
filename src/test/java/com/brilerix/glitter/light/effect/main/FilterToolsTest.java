/*
 * Checks how FilterTools turns a 0–100 slider percentage into each GPUImage filter's own
 * parameter. adjusted creates a filter of the given type with FilterTools.createFilter, passes the
 * percentage to a FilterAdjuster wrapped around it, and reads back the one value that call set.
 * The two tests then pin the neutral starting positions and both ends of every range, with a
 * tolerance of zero, so the floats must match exactly.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertEquals;

import com.brilerix.glitter.light.effect.main.FilterTools.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterToolsTest {
    /** The filter of the type after the slider's percentage, as its one parameter. */
    private static float adjusted(FilterType type, int percentage) {
        // Robolectric's application serves as the context, so no activity is started and only the
        // filter's fields are read back.
        GPUImageFilter filter = FilterTools.createFilter(RuntimeEnvironment.getApplication(), type);
        new FilterTools.FilterAdjuster(filter).adjust(percentage);
        // Each case casts to the class createFilter must return for that type, so a wrong class
        // fails as a ClassCastException rather than as an assertion; the default case covers
        // GAUSSIAN_BLUR.
        switch (type) {
            case BRIGHTNESS:
                return ((GPUImageBrightnessFilter) filter).getBrightness();
            case CONTRAST:
                return ((GPUImageContrastFilter) filter).getContrast();
            case SATURATION:
                return ((GPUImageSaturationFilter) filter).getSaturation();
            case SEPIA:
                return ((GPUImageSepiaFilter) filter).getIntensity();
            default:
                return ((GPUImageGaussianBlurFilter) filter).getBlurSize();
        }
    }

    @Test
    public void theEditorsStartingValuesLeaveThePhotoAsItIs() {
        // Brightness, contrast and saturation are neutral at the slider's middle (50), while sepia
        // and blur are neutral at 0, so each slider must start at that position for the photo to
        // stay unchanged.
        assertEquals(0.0f, adjusted(FilterType.BRIGHTNESS, 50), 0.0f);
        assertEquals(1.0f, adjusted(FilterType.CONTRAST, 50), 0.0f);
        assertEquals(1.0f, adjusted(FilterType.SATURATION, 50), 0.0f);
        assertEquals(0.0f, adjusted(FilterType.SEPIA, 0), 0.0f);
        assertEquals(0.0f, adjusted(FilterType.GAUSSIAN_BLUR, 0), 0.0f);
    }

    @Test
    public void theSlidersEndsReachTheEndsOfEachFiltersRange() {
        // Together with the middle values, these ends fit brightness = -1 + 2·p/100 (0 → -1, 50 →
        // 0, 100 → 1), contrast and saturation = 2·p/100 (0 → 0, 50 → 1, 100 → 2), and sepia and
        // blur = p/100 (0 → 0, 100 → 1).
        assertEquals(-1.0f, adjusted(FilterType.BRIGHTNESS, 0), 0.0f);
        assertEquals(1.0f, adjusted(FilterType.BRIGHTNESS, 100), 0.0f);
        assertEquals(0.0f, adjusted(FilterType.CONTRAST, 0), 0.0f);
        assertEquals(2.0f, adjusted(FilterType.CONTRAST, 100), 0.0f);
        assertEquals(0.0f, adjusted(FilterType.SATURATION, 0), 0.0f);
        assertEquals(2.0f, adjusted(FilterType.SATURATION, 100), 0.0f);
        assertEquals(1.0f, adjusted(FilterType.SEPIA, 100), 0.0f);
        assertEquals(1.0f, adjusted(FilterType.GAUSSIAN_BLUR, 100), 0.0f);
    }
}
