package com.game;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * The static instance always points at the most recently constructed manager, and resumeInstall
 * goes through it.
 */
public class InAppUpdateManager extends Activity {
    c1.b_2 updateManager;
    Task<c1.a_2> updateTask;
    public static InAppUpdateManager instance;
    Activity activity;
    public InAppUpdateManager(Activity activity){
        instance=this;
        this.activity=activity;
        updateManager = c1.c_2.a(activity);
        // The info task is requested only once, here. checkForUpdate only attaches a listener, so
        // repeated checks reuse this one result.
        updateTask = updateManager.a();

    }
    void showMessage(String message){
    }
    void checkForUpdate(){
        showMessage( "Checking for updates");

        updateTask.addOnSuccessListener(new OnSuccessListener<c1.a_2>() {
            @Override
            public void onSuccess(c1.a_2 appUpdateInfo) {
                // An update starts only when both conditions hold. Any other state is reported as
                // no update.
                if (appUpdateInfo.c()
                        == 2
                        && appUpdateInfo.a(1)) {
                    showMessage("Update available");
                    startUpdate(appUpdateInfo);
                } else {
                    showMessage("No Update available");
                }
            }
        });

    }
    void resumeInstall(){
        // Unlike checkForUpdate, this requests fresh info on every resume.
        instance.updateManager.a().addOnSuccessListener(
                new OnSuccessListener<c1.a_2>() {
                    @Override
                    public void onSuccess(c1.a_2 appUpdateInfo) {
                        if (appUpdateInfo.c()
                                == 3) {
                            try{
                                instance.updateManager.b(appUpdateInfo,
                                        activity,
                                        c1.d_2.d(1).a(),
                                        781);
                            }
                            catch (Exception ex){
                                showMessage(ex.getMessage());

                            }

                        }
                    }
                });
    }
    void startUpdate(c1.a_2 info){
        // Failures to start the flow are caught and only passed to showMessage.
        try{
            showMessage("Starting update");
            updateManager.b(info,
                    activity,
                    c1.d_2.d(1).a(),
                    781);
        }
        catch (Exception ex){
            showMessage(ex.getMessage());

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeInstall();
    }
}
