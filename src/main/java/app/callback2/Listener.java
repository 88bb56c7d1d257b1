/*
 * Reports either success, with a label and work Data, or an error message.
 */
package app.callback2;

import androidx.annotation.NonNull;
import androidx.work.Data;

public interface Listener {
    void onSuccess(@NonNull String label, @NonNull Data data);
    void onError(@NonNull String message);
}
