/*
 * Robolectric tests for the battery-charging, storage, network and device-idle trackers.
 * Broadcasts, connectivity and power state are set through Robolectric's shadows, and listeners
 * collect every state they are sent into lists. The main looper is idled so queued broadcasts are
 * delivered before the lists are checked. The executor provider hands back a direct executor, so
 * tracker work runs on the calling thread. The first test covers the shared Trackers instance and,
 * for each tracker, the state sent to a new listener followed by a change. The second covers
 * duplicate listeners, unchanged states, and unregistering once no listener remains.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;

import androidx.work.impl.constraints.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.executor.TaskExecutorProvider;
import constraints.ConstraintListener;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The executor is Runnable::run, which runs each task at once on the caller's thread.
     */
    private final TaskExecutorProvider direct = () -> Runnable::run;

    private static <T> List<T> listen(ConstraintTracker<T> tracker) {
        List<T> states = new ArrayList<>();
        // The list receives every state the tracker sends, in order, starting with the one sent
        // when the listener is added.
        tracker.addListener(states::add);
        return states;
    }

    private static void idle() {
        // Runs the main looper's pending work, which delivers the broadcasts sent before this
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent battery(int status) {
        // Sent sticky, the intent stays available to receivers registered later, which is how a
        // tracker made afterwards sees a starting status.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private static NetworkInfo network(boolean connected) {
        // A Wi-Fi NetworkInfo, connected or disconnected in both its detailed state and its plain
        // state.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void sharedTrackersReportCurrentStateAndChanges() {
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network(false));
        Trackers trackers = Trackers.getInstance(app, direct);
        // The same application and provider give back the same battery tracker.
        assertSame(trackers.getBatteryTracker(), Trackers.getInstance(app, direct).getBatteryTracker());

        List<Boolean> charging = listen(trackers.getBatteryTracker());
        List<Boolean> storageOk = listen(trackers.getStorageTracker());
        List<NetworkState> network = listen(trackers.getNetworkTracker());
        List<Boolean> idle = listen(trackers.getIdleTracker());

        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        shadowOf(cm).setActiveNetworkInfo(network(true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsDeviceIdleMode(true);
        idle();

        // Each list holds the state at the time the listener was added, then the state after the
        // changes: not charging then charging, storage fine then low, offline then online, not
        // idle then idle.
        assertEquals(Arrays.asList(false, true), charging);
        assertEquals(Arrays.asList(true, false), storageOk);
        assertEquals(2, network.size());
        assertFalse(network.get(0).isConnected());
        assertTrue(network.get(1).isConnected());
        assertEquals(Arrays.asList(false, true), idle);
    }

    @Test
    public void lastListenerRemovedStopsTrackingAndRepeatedStateIsNotSent() {
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL));
        BatteryTracker tracker = new BatteryTracker(app, direct);
        List<Boolean> states = new ArrayList<>();
        ConstraintListener<Boolean> listener = states::add;
        // The listener is added twice but receives the initial state only once; FULL and then
        // CHARGING both count as charging, so the second broadcast sends nothing new.
        tracker.addListener(listener);
        tracker.addListener(listener);
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals(Arrays.asList(true), states);

        tracker.removeListener(listener);
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        assertEquals(Arrays.asList(true), states);
        // No receiver whose class is nested in BatteryTracker is still registered once its last
        // listener is gone.
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == BatteryTracker.class).count());
    }
}
