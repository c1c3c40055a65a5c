/*
 * Drives AutoRepeatTouchListener with initialDelay 200 and interval 25 on Robolectric's paused
 * main looper, counting clicks as the virtual clock advances.
 */
package com.brilerix.glitter.light.effect.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoRepeatTouchListenerTest {
    private int clicks;

    /**
     * Advances the main looper's clock and runs every task that falls due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void clicksOnPressRepeatsWhileHeldAndStopsOnReleaseOrCancel() {
        View button = new View(RuntimeEnvironment.getApplication());
        AutoRepeatTouchListener listener = new AutoRepeatTouchListener(200, 25, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks++;
            }
        });
        listener.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, clicks);
        // The first repeat is due at 200 ms, so 199 ms adds nothing.
        idle(199);
        assertEquals(1, clicks);
        idle(1);
        assertEquals(2, clicks);
        // Repeats fall at 225 and 250 ms, adding two clicks.
        idle(50);
        assertEquals(4, clicks);
        listener.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(1000);
        assertEquals(4, clicks);
        listener.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Cancelling before 200 ms leaves only the press's own click, making 5.
        listener.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        idle(1000);
        assertEquals(5, clicks);
    }
}
