package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in (stubs/) for GPUImage's GPUImageBrightnessFilter: holds its brightness, where 0
 * leaves the image as it is.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0.0f;

    /**
     * Only stores the value, unlike GPUImage, whose filter also hands it to its shader.
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getBrightness() {
        return brightness;
    }
}
