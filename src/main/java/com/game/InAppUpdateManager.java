/*
 * Checks Google Play for an app update and starts an immediate update flow through the Play Core
 * AppUpdateManager. The constructor requests update info once and keeps the Task. checkForUpdate
 * listens on that stored Task, while resumeInstall asks for fresh info to continue an update
 * already under way. The static instance points at the most recently constructed object, and
 * resumeInstall goes through it. The flow's result comes back to the activity passed in, under
 * request code 781.
 */
package com.game;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class InAppUpdateManager extends Activity {
    AppUpdateManager updateManager;
    Task<AppUpdateInfo> updateTask;
    public static InAppUpdateManager instance;
    Activity activity;
    public InAppUpdateManager(Activity activity){
        instance=this;
        this.activity=activity;
        updateManager = AppUpdateManagerFactory.create(activity);
        // Requested here, so checkForUpdate sees the info fetched at construction time. A listener
        // added after the Task has completed still runs.
        updateTask = updateManager.getAppUpdateInfo();

    }
    void showMessage(String message){
    }
    void checkForUpdate(){
        showMessage( "Checking for updates");

        updateTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Both conditions must hold. An available update that does not allow the immediate
                // type takes the else branch and nothing starts.
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    showMessage("Update available");
                    startUpdate(appUpdateInfo);
                } else {
                    showMessage("No Update available");
                }
            }
        });

    }
    void resumeInstall(){
        instance.updateManager.getAppUpdateInfo().addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        // This status marks an immediate update that was started and then left.
                        // Relaunching the flow returns the user to it.
                        if (appUpdateInfo.updateAvailability()
                                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            try{
                                // Uses the same immediate type and request code as startUpdate, so
                                // the result is handled the same way.
                                instance.updateManager.startUpdateFlowForResult(appUpdateInfo,
                                        activity,
                                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                                        781);
                            }
                            catch (Exception ex){
                                showMessage(ex.getMessage());

                            }

                        }
                    }
                });
    }
    void startUpdate(AppUpdateInfo info){
        try{
            showMessage("Starting update");
            // startUpdateFlowForResult can throw, for example when its intent cannot be sent. The
            // message goes to showMessage and no retry happens.
            updateManager.startUpdateFlowForResult(info,
                    activity,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    781);
        }
        catch (Exception ex){
            showMessage(ex.getMessage());

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after the activity's own resume handling. PlatformBridge.onAppResumed also reaches
        // resumeInstall.
        resumeInstall();
    }
}
