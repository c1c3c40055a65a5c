/*
 * The value is an Integer when the seekbar's data type is 1, otherwise a Float.
 */
package editor.listeners;

/**
 * Told each value that a CrystalSeekbar moves to, by a drag or by apply().
 */
public interface SeekbarChangeListener {
    void onValueChanged(Number value);
}
