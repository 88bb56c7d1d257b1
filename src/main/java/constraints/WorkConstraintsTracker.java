package constraints;

import G.e_2;
import G.f_2;
import G.g_2;
import G.h_2;

import J.p_2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method locks on the same object, so constraint updates, checks and reset never interleave.
 */
public class WorkConstraintsTracker implements G.c_2.a_2 {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    @Nullable
    private final WorkConstraintsCallback callback;
    private final G.c_2<?>[] constraintTrackers;
    private final Object lock;

    public WorkConstraintsTracker(@NonNull Context context,
                                  @NonNull L.a_2 taskExecutor,
                                  @Nullable WorkConstraintsCallback callback) {

        // The application context keeps the trackers from holding the caller's context.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        constraintTrackers = new G.c_2<?>[] {
                new G.a_2(appContext, taskExecutor),
                new G.b_2(appContext, taskExecutor),
                new h_2(appContext, taskExecutor),
                new G.d_2(appContext, taskExecutor),
                new g_2(appContext, taskExecutor),
                new f_2(appContext, taskExecutor),
                new e_2(appContext, taskExecutor)
        };

        lock = new Object();
    }

    @Override
    public void a(@NonNull List<String> workSpecIds) {
        // areConstraintsMet takes the same lock again. Java monitors are reentrant, so this thread
        // does not block.
        synchronized (lock) {
            List<String> workSpecIdsEligible = new ArrayList<>();

            for (String id : workSpecIds) {
                if (areConstraintsMet(id)) {
                    Logger.get().a(TAG, String.format("Constraints met for %s", id));
                    workSpecIdsEligible.add(id);
                }
            }

            // Fires even with an empty list, when no id passes every tracker.
            if (callback != null) callback.onAllConstraintsMet(workSpecIdsEligible);
        }
    }

    @Override
    public void b(@NonNull List<String> workSpecIds) {
        synchronized (lock) {
            // The ids are forwarded unfiltered.
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /** Returns true if none of the trackers constrains the given work, false otherwise. */
    public boolean areConstraintsMet(@NonNull String workSpecId) {
        synchronized (lock) {
            // The first tracker whose d returns true ends the check, so the array order decides
            // which name is logged.
            for (G.c_2<?> constraintTracker : constraintTrackers) {
                if (constraintTracker.d(workSpecId)) {
                    Logger.get().a(TAG, String.format("Work %s constrained by %s", workSpecId, constraintTracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /** Detaches this tracker from every constraint tracker while the given items are handed over, then reattaches it. */
    public void replaceWorkSpecs(@NonNull Iterable<p_2> workSpecs) {
        synchronized (lock) {
            // All g(null) calls finish before any e call, and g(this) runs only after every e
            // call.
            for (G.c_2<?> constraintTracker : constraintTrackers) constraintTracker.g(null);
            for (G.c_2<?> constraintTracker : constraintTrackers) constraintTracker.e(workSpecs);
            for (G.c_2<?> constraintTracker : constraintTrackers) constraintTracker.g(this);
        }
    }

    public void reset() {
        synchronized (lock) {
            for (G.c_2<?> constraintTracker : constraintTrackers) {
                constraintTracker.f();
            }
        }
    }
}
