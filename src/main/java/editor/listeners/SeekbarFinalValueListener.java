/*
 * The value is an Integer when the seekbar's data type is 1, otherwise a Float.
 */
package editor.listeners;

/**
 * Told the value at which a drag on a CrystalSeekbar ends.
 */
public interface SeekbarFinalValueListener {
    void onFinalValue(Number value);
}
