package jp.co.cyberagent.android.gpuimage;

/**
 * Stand-in (stubs/) for GPUImage's GPUImageFilter: no shader, the base of the filters that only
 * hold their values.
 */
public class GPUImageFilter {
}
