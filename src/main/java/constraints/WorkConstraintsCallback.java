/*
 * Receives lists of work ids whose constraints became met or not met.
 */
package constraints;

import androidx.annotation.NonNull;

import java.util.List;

public interface WorkConstraintsCallback {

    void onAllConstraintsNotMet(@NonNull List<String> workSpecIds);

    void onAllConstraintsMet(@NonNull List<String> workSpecIds);

}
