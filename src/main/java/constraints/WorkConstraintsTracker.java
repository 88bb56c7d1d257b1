/*
 * Combines seven Android WorkManager constraint controllers into a single view of which work items
 * may run. Controllers report through this class's OnConstraintUpdatedCallback methods. Met
 * reports are filtered so only ids no controller still constrains reach the
 * WorkConstraintsCallback, while not-met reports pass through unchanged. The tracker becomes each
 * controller's callback only in replaceWorkSpecs, so that call is needed before updates flow.
 * Every public method synchronizes on one private lock, so checks, hand-overs and resets never
 * interleave.
 */
package constraints;

import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    /**
     * May be null; each use checks it, so without a listener the tracker still answers
     * areConstraintsMet.
     */
    @Nullable
    private final WorkConstraintsCallback callback;
    private final ConstraintController<?>[] constraintControllers;
    private final Object lock;

    public WorkConstraintsTracker(@NonNull Context context,
                                  @NonNull TaskExecutor taskExecutor,
                                  @Nullable WorkConstraintsCallback callback) {

        // Controllers get the application context instead of the context passed in.
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        constraintControllers = new ConstraintController<?>[] {
                new BatteryChargingController(appContext, taskExecutor),
                new BatteryNotLowController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)
        };

        // A private monitor rather than this, so outside code locking on the tracker cannot block
        // these methods.
        lock = new Object();
    }

    @Override
    public void onConstraintMet(@NonNull List<String> workSpecIds) {
        synchronized (lock) {
            // A report from one controller does not clear the others, so each id is rechecked
            // against all of them; for example, an id reported met for network but still
            // constrained by the charging controller is dropped. The callback may get an empty
            // list.
            List<String> workSpecIdsEligible = new ArrayList<>();

            for (String id : workSpecIds) {
                if (areConstraintsMet(id)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", id));
                    workSpecIdsEligible.add(id);
                }
            }

            if (callback != null) callback.onAllConstraintsMet(workSpecIdsEligible);
        }
    }

    @Override
    public void onConstraintNotMet(@NonNull List<String> workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                // Forwarded without filtering, since one unmet constraint is enough to block the
                // work.
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /** Returns true if none of the controllers constrains the given work, false otherwise. */
    public boolean areConstraintsMet(@NonNull String workSpecId) {
        synchronized (lock) {
            // The first controller whose isWorkSpecConstrained returns true ends the check, so the array order decides
            // which name is logged.
            for (ConstraintController<?> controller : constraintControllers) {
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /** Detaches this tracker from every constraint controller while the given items are handed over, then reattaches it. */
    public void replaceWorkSpecs(@NonNull Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            // All setCallback(null) calls finish before any replace call, and setCallback(this)
            // runs only after every replace call.
            for (ConstraintController<?> controller : constraintControllers) controller.setCallback(null);
            for (ConstraintController<?> controller : constraintControllers) controller.replace(workSpecs);
            for (ConstraintController<?> controller : constraintControllers) controller.setCallback(this);
        }
    }

    public void reset() {
        synchronized (lock) {
            // Runs under the lock so a reset cannot interleave with replaceWorkSpecs or a
            // constraint check.
            for (ConstraintController<?> controller : constraintControllers) {
                controller.reset();
            }
        }
    }
}
