/*
 * Checks that InAppUpdateManager starts the immediate update flow only when an update is available
 * and immediate updates are allowed for it. The check helper gives a fresh manager a
 * FakeAppUpdateManager set up with an update of the given allowed type, or with no update when the
 * type is negative. It then runs the check and idles the main looper so the result is handled.
 */
package com.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppUpdateManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private FakeAppUpdateManager check(int allowedType) {
        FakeAppUpdateManager fake = new FakeAppUpdateManager(activity);
        if (allowedType < 0) fake.setUpdateNotAvailable();
        else fake.setUpdateAvailable(2, allowedType);
        InAppUpdateManager manager = new InAppUpdateManager(activity);
        manager.updateManager = fake;
        manager.updateTask = fake.getAppUpdateInfo();
        manager.checkForUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        return fake;
    }

    @Test
    public void updateFlowStartsOnlyWhenAvailableAndImmediateAllowed() {
        assertTrue(check(AppUpdateType.IMMEDIATE).isImmediateFlowVisible());
        assertFalse(check(AppUpdateType.FLEXIBLE).isImmediateFlowVisible());
        assertFalse(check(-1).isImmediateFlowVisible());
    }
}
