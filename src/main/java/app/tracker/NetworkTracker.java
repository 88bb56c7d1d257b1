/*
 * Builds a NetworkState snapshot from ConnectivityManager and publishes a fresh one each time
 * CONNECTIVITY_ACTION arrives. The broadcast's contents are not read; it only triggers the
 * re-query. The manager is fetched once, from appContext, after the superclass constructor has
 * run.
 */
package app.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.impl.constraints.NetworkState;

import app.executor.TaskExecutorProvider;

/**
 * Tracks the active network: connected, validated, metered and not roaming.
 */
public class NetworkTracker extends ConstraintTracker<NetworkState> {

    private final ConnectivityManager connectivityManager;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setState(readInitialState());
        }
    };

    NetworkTracker(@NonNull Context context, @NonNull TaskExecutorProvider taskExecutor) {
        super(context, taskExecutor);
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public NetworkState readInitialState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        boolean validated = false;
        // Validation needs getActiveNetwork, an API 23 method; below that, or when disconnected,
        // validated stays false.
        if (connected && Build.VERSION.SDK_INT >= 23) {
            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            validated = capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        // The last flag means not roaming and is true only when an active network exists and isn't
        // roaming, so with no network the state is (false, false, metered, false).
        return new NetworkState(connected, validated, connectivityManager.isActiveNetworkMetered(),
                info != null && !info.isRoaming());
    }

    @Override
    public void startTracking() {
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void stopTracking() {
        appContext.unregisterReceiver(receiver);
    }
}
