package com.game;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    @Test
    public void startPutsGameViewInBridgeContainerAndSetsUpServices() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        PlatformBridge bridge = ReflectionHelpers.getField(launcher, "platform");
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertSame(bridge.container, content.getChildAt(0));
        assertSame(((AndroidGraphics) Gdx.graphics).getView(), bridge.container.getChildAt(0));
        // remote config answers from res/xml/remote_config_defaults.xml
        assertEquals(2, bridge.getRemoteInt("appOpenCount", 7));
        assertTrue(bridge.isAdReady());
        assertSame(launcher, InAppUpdateManager.instance.activity);
    }

    @Test
    public void lifecyclePauseResumeDestroyRuns() {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        controller.pause().resume();
        controller.get().finish();
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
