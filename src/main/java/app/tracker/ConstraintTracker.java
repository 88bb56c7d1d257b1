package app.tracker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Logger;

import constraints.ConstraintListener;

import app.executor.TaskExecutorProvider;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Basic class for Trackers which track a state and update their listeners.
 *
 * @param <T> The type of constraint state.
 */
public abstract class ConstraintTracker<T> {
    private static final String LOG_TAG = Logger.tagWithPrefix("ConstraintTracker");

    protected final Context appContext;
    protected final TaskExecutorProvider taskExecutor;
    T state;
    private final Object lock = new Object();
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<ConstraintListener<T>>();

    ConstraintTracker(@NonNull Context context,
            @NonNull TaskExecutorProvider taskExecutor) {
        // It keeps the application context, so the tracker does not hold on to the caller's
        // context.
        appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * Adds {@link ConstraintListener} for this tracker.
     *
     * @param listener The new listener.
     */
    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Adding a listener that is already registered does nothing and triggers no second
            // callback.
            if (listeners.add(listener)) {
                // The first listener reads the initial state and starts tracking. This happens
                // before the callback, so the listener gets the current value.
                if (listeners.size() == 1) {
                    state = readInitialState();
                    Logger.get().debug(LOG_TAG,
                            String.format("%s: initial state = %s", getClass().getSimpleName(),
                                    state));
                    startTracking();
                }
                // This callback runs on the caller's thread while the lock is held, unlike
                // setState's callbacks.
                listener.onConstraintChanged(state);
            }
        }
    }

    /**
     * Removes {@link ConstraintListener} from this tracker.
     *
     * @param listener The listener to remove.
     */
    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            // Tracking stops only when the last listener is removed. Removing an unknown listener
            // has no effect.
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }

    /**
     * Sets the current state.
     *
     * @param newState The new state.
     */
    public void setState(final T newState) {
        synchronized (lock) {
            // The reference check runs first so equals is never called on null. Null to null is
            // not a change, and a value to null is.
            if (state != newState && (state == null || !state.equals(newState))) {
                state = newState;

                // Copy the listeners under the lock; they are notified on the executor.
                final List<ConstraintListener<T>> listenersCopy =
                        new ArrayList<ConstraintListener<T>>(listeners);
                // Listeners are called on the executor, outside the lock.
                taskExecutor.getExecutor().execute(new
                         Runnable() {
                             @Override
                             public void run() {
                             for (ConstraintListener<T> listener : listenersCopy) {
                                 // This reads the field when the task runs, so a later setState
                                 // may already have replaced it.
                                 listener.onConstraintChanged(state);
                             }
                         }
                         });
            }
        }
    }

    /**
     * Reads the initial state.
     */
    public abstract T readInitialState();

    /**
     * Starts tracking.
     */
    public abstract void startTracking();

    /**
     * Stops tracking.
     */
    public abstract void stopTracking();
}
