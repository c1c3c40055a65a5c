package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in (stubs/) for GPUImage's GPUImageSepiaFilter: holds its intensity, where 0 leaves the
 * image as it is and 1 is full sepia.
 */
public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity = 0.0f;

    /**
     * Only stores the value, unlike GPUImage, whose filter also hands it to its shader.
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}
