/*
 * Reports idle as true only on API 23 and up, when PowerManager says the device is in idle mode.
 * The idle-mode broadcast carries no value of its own, so the receiver asks PowerManager again
 * through readInitialState and passes the result to setState.
 */
package app.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import app.executor.TaskExecutorProvider;

/**
 * Tracks whether the device is in idle (doze) mode; before Android 6 it never is.
 */
public class IdleTracker extends ConstraintTracker<Boolean> {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setState(readInitialState());
        }
    };

    IdleTracker(@NonNull Context context, @NonNull TaskExecutorProvider taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    public Boolean readInitialState() {
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // The SDK check comes first, so short-circuiting keeps isDeviceIdleMode, an API 23 method,
        // from being called on older devices.
        return Build.VERSION.SDK_INT >= 23 && powerManager.isDeviceIdleMode();
    }

    @Override
    public void startTracking() {
        appContext.registerReceiver(receiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
    }

    @Override
    public void stopTracking() {
        appContext.unregisterReceiver(receiver);
    }
}
