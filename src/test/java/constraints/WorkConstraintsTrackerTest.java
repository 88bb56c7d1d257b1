/*
 * Checks that WorkConstraintsTracker reports WorkSpec ids through WorkConstraintsCallback as
 * charging and network state change. The test first posts a discharging sticky battery broadcast
 * and a disconnected Wi-Fi network, so every constraint starts unmet. It then flips charging by
 * broadcast and connectivity through the callbacks the tracker registered. After each change it
 * runs the main looper so delivery has happened before the lists are checked. The task executor is
 * given Runnable::run, so its background work runs inline on the calling thread.
 */
package constraints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkConstraintsTrackerTest {

    /**
     * Ids reported as met and as not met, in the order the callback received them.
     */
    private final List<String> met = new ArrayList<>();
    private final List<String> notMet = new ArrayList<>();

    /**
     * Builds a spec with only the charging and network constraints set.
     */
    private static WorkSpec work(String id, boolean charging, NetworkType network) {
        WorkSpec spec = new WorkSpec(id, "Worker");
        spec.constraints = new Constraints.Builder().setRequiresCharging(charging).setRequiredNetworkType(network).build();
        return spec;
    }

    @Test
    public void reportsWorkAsChargingAndNetworkChange() {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky broadcast is returned to receivers when they register, so it is sent before the
        // tracker exists to give it a starting battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));

        WorkConstraintsTracker tracker = new WorkConstraintsTracker(app, new WorkManagerTaskExecutor(Runnable::run),
                new WorkConstraintsCallback() {
                    public void onAllConstraintsNotMet(List<String> ids) { notMet.addAll(ids); }
                    public void onAllConstraintsMet(List<String> ids) { met.addAll(ids); }
                });
        tracker.replaceWorkSpecs(Arrays.asList(work("charge", true, NetworkType.NOT_REQUIRED),
                work("online", false, NetworkType.CONNECTED), work("both", true, NetworkType.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        // Each constraint reports its own list: charging first with charge and both, then the
        // network with online and both. That is why both appears twice.
        assertEquals(Arrays.asList("charge", "both", "online", "both"), notMet);
        assertTrue(met.isEmpty());

        // Charging meets "charge"; "both" still waits for the network.
        notMet.clear();
        // Charging completes charge, which is reported met. both still lacks the network and is
        // not reported, and nothing is reported unmet.
        app.sendBroadcast(new Intent(BatteryManager.ACTION_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("charge"), met);
        assertTrue(notMet.isEmpty());

        met.clear();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        // The change is delivered by hand to each callback the tracker registered, with
        // capabilities that include VALIDATED.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network, caps);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // containsAll accepts any order and extra entries in met.
        assertTrue(met.containsAll(Arrays.asList("online", "both")));
        assertTrue(tracker.areConstraintsMet("both"));

        // Discharging breaks the charging constraint of charge and both. online needs no charging
        // and is not reported.
        app.sendBroadcast(new Intent(BatteryManager.ACTION_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("charge", "both"), notMet);
        assertFalse(tracker.areConstraintsMet("charge"));

        // After reset the tracker no longer holds charge's unmet state, and areConstraintsMet
        // answers true for it.
        tracker.reset();
        assertTrue(tracker.areConstraintsMet("charge"));
    }
}
