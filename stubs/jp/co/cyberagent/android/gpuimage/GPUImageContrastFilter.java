package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in (stubs/) for GPUImage's GPUImageContrastFilter: holds its contrast, where 1 leaves
 * the image as it is.
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1.0f;

    /**
     * Only stores the value, unlike GPUImage, whose filter also hands it to its shader.
     */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getContrast() {
        return contrast;
    }
}
