/*
 * Reports true when the battery status is charging or full. The first value comes from the sticky
 * ACTION_BATTERY_CHANGED intent: registerReceiver with a null receiver registers nothing and
 * returns the last broadcast. While tracking, each new broadcast goes through setState. Calls to
 * startTracking and stopTracking must be paired, since unregistering a receiver that is not
 * registered throws.
 */
package app.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.annotation.NonNull;

import app.executor.TaskExecutorProvider;

/**
 * Tracks whether the device is charging, from the sticky battery broadcast.
 */
public class BatteryTracker extends ConstraintTracker<Boolean> {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setState(isCharging(intent));
        }
    };

    BatteryTracker(@NonNull Context context, @NonNull TaskExecutorProvider taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    public Boolean readInitialState() {
        return isCharging(appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Override
    public void startTracking() {
        appContext.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void stopTracking() {
        appContext.unregisterReceiver(receiver);
    }

    private static boolean isCharging(Intent batteryIntent) {
        if (batteryIntent == null) return false;
        // No sticky intent (null), or a missing status extra (read as -1), counts as not charging.
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
