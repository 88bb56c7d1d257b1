/*
 * libGDX Android entry activity. It builds a PlatformBridge, hands it to GameApp and lets the
 * bridge wrap the game view. It then forwards activity results, configuration changes and
 * lifecycle events to that bridge.
 */
package com.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import core.GameApp;

public class AndroidLauncher extends AndroidApplication {
    private PlatformBridge platform;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platform.handleConfigChange(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config =new AndroidApplicationConfiguration();
        // Immersive mode hides the system bars while the game runs.
        config.useImmersiveMode=true;
        // The bridge must exist before initializeForView because GameApp receives it in its
        // constructor. Every later override dereferences platform, so they all depend on onCreate
        // having run.
        platform=new PlatformBridge(this);
        View view = initializeForView(new GameApp(platform), config);
        platform.setupGameView(view);
    }
    @Override
    protected void onDestroy() {
        // The bridge's teardown and pause hooks run before the backend's own handlers, while on
        // resume the bridge runs after the backend has resumed.
        platform.onAppDestroyed();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        platform.onAppPaused();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onAppResumed();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
