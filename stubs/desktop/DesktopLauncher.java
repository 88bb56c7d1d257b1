package desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import core.GameApp;

/**
 * Desktop start for trying the game (not part of the Android app): GameApp in a 1280x720 window,
 * with DesktopPlatform standing in for the Android services.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Phỏm");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new GameApp(new DesktopPlatform()), config);
    }
}
