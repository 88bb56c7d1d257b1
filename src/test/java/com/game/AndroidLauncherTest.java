/*
 * Robolectric tests of the launcher activity. After setup, the libGDX view sits inside the
 * platform bridge's container, which is the first child of the content view; remote config and ad
 * readiness answer; and the in-app update manager points at this activity. The tests also take the
 * activity through pause, resume, finish, stop and destroy. Last, they check that an immediate
 * update already under way starts again on resume, using a spied FakeAppUpdateManager swapped into
 * InAppUpdateManager.instance.
 */
package com.game;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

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
        // The bridge is read from the private field platform by reflection.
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
        // The activity is finished after a pause-resume pair, and the controller then takes it
        // through pause, stop and destroy.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void resumeShowsImmediateUpdateInProgressAgain() {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        FakeAppUpdateManager fake = spy(new FakeAppUpdateManager(controller.get()));
        fake.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        InAppUpdateManager.instance.updateManager = fake;
        // updateTask is replaced as well, so the check reads the fake's availability and not a
        // task from the real manager.
        InAppUpdateManager.instance.updateTask = fake.getAppUpdateInfo();
        InAppUpdateManager.instance.checkForUpdate();
        // Idling delivers the check's result. Accepting the update and starting its download then
        // leave an immediate update in progress for the resume to find.
        shadowOf(Looper.getMainLooper()).idle();
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // once by the check at start, once more by the resume
        verify(fake, times(2)).startUpdateFlowForResult(any(), same(controller.get()), any(AppUpdateOptions.class), eq(781));
    }
}
