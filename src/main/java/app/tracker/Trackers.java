package app.tracker;

import android.content.Context;

import androidx.annotation.NonNull;

import app.executor.TaskExecutorProvider;

/**
 * Process-wide holder. Each tracker is created once and shared, so all users see the same listener
 * set and state.
 */
public class Trackers {

    // holds singleton reference to itself.
    private static Trackers instance;
    private BatteryTracker batteryTracker;
    private StorageTracker storageTracker;
    private NetworkTracker networkTracker;
    private IdleTracker idleTracker;

    private Trackers(@NonNull Context context,
                     @NonNull TaskExecutorProvider taskExecutor) {
        // all trackers share the application context.
        Context appContext = context.getApplicationContext();

        // All four trackers use the same application context and executor provider.
        batteryTracker = new BatteryTracker(appContext, taskExecutor);
        storageTracker = new StorageTracker(appContext, taskExecutor);
        networkTracker = new NetworkTracker(appContext, taskExecutor);
        idleTracker = new IdleTracker(appContext, taskExecutor);
    }

    /**
     * Singleton access to the trackers.
     *
     * @param context         Context to create trackers. {@link Context#getApplicationContext()} will
     *                        be used.
     * @param taskExecutor Executor provider passed to each tracker.
     * @return An instance of Trackers.
     */
    @NonNull
    public static synchronized Trackers getInstance(
            Context context,
            TaskExecutorProvider taskExecutor) {
        // The first call wins. The context and executor passed on any later call are ignored.
        if (instance == null) {
            instance = new Trackers(context, taskExecutor);
        }
        return instance;
    }

    @NonNull
    public BatteryTracker getBatteryTracker()  {
        return batteryTracker;
    }

    @NonNull
    public StorageTracker getStorageTracker()  {
        return storageTracker;
    }

    @NonNull
    public IdleTracker getIdleTracker()  {
        return idleTracker;
    }

    @NonNull
    public NetworkTracker getNetworkTracker() {
        return networkTracker;
    }

}
