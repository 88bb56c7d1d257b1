/*
 * Receives a constraint's new state, which may be null.
 */
package constraints;

import androidx.annotation.Nullable;

public interface ConstraintListener<T> {
    void onConstraintChanged(@Nullable T state);
}
