package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in (stubs/) for GPUImage's GPUImageSaturationFilter: holds its saturation, where 1
 * leaves the image as it is and 0 is grey.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1.0f;

    /**
     * Only stores the value, unlike GPUImage, whose filter also hands it to its shader.
     */
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getSaturation() {
        return saturation;
    }
}
