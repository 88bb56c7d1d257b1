/*
 * Robolectric shadow for AndroidGraphics. Its methods act on the real instance held in the
 * RealObject field.
 */
package com.game;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-only host part: Robolectric has no EGL and runs no GL thread, so the GL check answers true
 * and pause and destroy stop the graphics without waiting for a GL thread to acknowledge.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @RealObject
    private AndroidGraphics graphics;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void pause() {
        // Only the running field is cleared here; nothing else of the real pause runs.
        ReflectionHelpers.setField(graphics, "running", false);
    }

    @Implementation
    protected void destroy() {
        ReflectionHelpers.setField(graphics, "running", false);
    }
}
