package com.brilerix.glitter.light.effect;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import com.brilerix.glitter.light.effect.main.BitmapUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void loads() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(BitmapUtils.loadDrawableBitmap(c, "a1").getWidth() > 0);
    }
}
