/*
 * Stores the Activity it is given in a final field; there is no other state or behavior.
 */
package core;

import android.app.Activity;

/**
 * The Android launcher's hold for platform helpers; the bridge creates it once the game view is set
 * up.
 */
public class Helper {
    private final Activity activity;

    public Helper(Activity activity) {
        this.activity = activity;
    }
}
