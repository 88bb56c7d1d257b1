/*
 * Declares the contract for fetching a Firebase installation token and the installation ID, each
 * returned as an asynchronous Task.
 */
package installation;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

public interface InstallationIdentity {
    @NonNull
    Task<InstallationTokenResult> getToken(boolean forceRefresh);

    @NonNull
    Task<String> getId();
}
