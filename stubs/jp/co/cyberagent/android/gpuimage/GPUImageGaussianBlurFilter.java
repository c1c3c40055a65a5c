package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in (stubs/) for GPUImage's GPUImageGaussianBlurFilter: holds its blur size, where 0
 * leaves the image as it is.
 */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize = 0.0f;

    /**
     * Only stores the value, unlike GPUImage, whose filter also hands it to its shaders.
     */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public float getBlurSize() {
        return blurSize;
    }
}
