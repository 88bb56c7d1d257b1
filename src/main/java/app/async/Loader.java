/*
 * Loads a value asynchronously and hands it to a callback inside a Holder.
 */
package app.async;

import androidx.annotation.NonNull;

public interface Loader<T> {
    interface LoadCallback<T> {
        void onLoaded(Holder<T> holder);
    }

    void load(@NonNull LoadCallback<T> callback);
}
