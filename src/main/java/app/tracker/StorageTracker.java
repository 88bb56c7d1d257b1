/*
 * Reports true unless the latest storage broadcast is ACTION_DEVICE_STORAGE_LOW. The first value
 * comes from registering a null receiver with the low/ok filter to read any sticky intent. While
 * tracking, each low or ok broadcast sets the state straight from its action.
 */
package app.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import app.executor.TaskExecutorProvider;

/**
 * Tracks whether the device's storage is not low, from the storage low/ok broadcasts.
 */
public class StorageTracker extends ConstraintTracker<Boolean> {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setState(isStorageNotLow(intent));
        }
    };

    StorageTracker(@NonNull Context context, @NonNull TaskExecutorProvider taskExecutor) {
        super(context, taskExecutor);
    }

    @Override
    public Boolean readInitialState() {
        // With no sticky storage broadcast the storage has never been reported low.
        return isStorageNotLow(appContext.registerReceiver(null, filter()));
    }

    @Override
    public void startTracking() {
        appContext.registerReceiver(receiver, filter());
    }

    @Override
    public void stopTracking() {
        appContext.unregisterReceiver(receiver);
    }

    /**
     * Built fresh on each call, so the first read and the live receiver always listen for the same
     * two actions.
     */
    private static IntentFilter filter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        return filter;
    }

    private static boolean isStorageNotLow(Intent intent) {
        // An OK intent gives true, a LOW intent gives false, and null gives true.
        return intent == null || !Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction());
    }
}
