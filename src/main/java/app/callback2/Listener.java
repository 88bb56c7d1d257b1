package app.callback2;

import androidx.annotation.NonNull;
import androidx.work.e_2;

/**
 * Receives the outcome of an operation: a labelled result, or an error message.
 */
public interface Listener {
    void onSuccess(@NonNull String label, @NonNull e_2 data);
    void onError(@NonNull String message);
}
