/*
 * Sets up a headless libGDX runtime shared by every test in the JVM, and lets tests control
 * frames, input and stored state. start() must come before the other calls. The first call creates
 * the backend and installs the GL and graphics replacements in Gdx's static fields and in
 * GameContext. Every call then clears the preferences. stage() and startGame() rely on that state,
 * run() advances time by a fixed delta, and click() delivers input straight to an actor.
 */
package testutil;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import core.GameApp;
import core.GameContext;
import gameGDX.BaseScreen;
import services.Platform;

/**
 * Test helper: starts libGDX's headless backend once per JVM with a Mockito GL20 (shaders compile
 * and link, everything else is a no-op) and a 1280x720 screen, so textures, fonts, Stage, actions
 * and clicks work on the test thread. Frames are stepped by the test itself.
 */
public final class GdxTestSupport {
    /**
     * The screen size every viewport sees, returned by the graphics overrides below.
     */
    public static final int WIDTH = 1280, HEIGHT = 720;
    private static HeadlessApplication app;
    /**
     * The fixed frame length. getDeltaTime returns it and run() steps by it, so one second is
     * about 30 frames. run(game, 0.1f) gives three or four frames, depending on float rounding.
     */
    private static float delta = 1 / 30f;

    private GdxTestSupport() {
    }

    /** Starts the backend (once) and clears every stored preference. */
    public static synchronized void start() {
        if (app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // No main loop: create() of the empty listener runs once and the tests step frames.
            config.updatesPerSecond = -1;
            app = new HeadlessApplication(new ApplicationAdapter() {
            }, config);
            // Assigned once the backend exists, so these objects replace whatever it installed.
            Gdx.gl = Gdx.gl20 = mockGl();
            // Fixed sizes make viewports and layouts come out the same on every run. Returning the
            // stepped delta makes actions advance by exactly what run() counts.
            Gdx.graphics = new MockGraphics() {
                @Override
                public int getWidth() {
                    return WIDTH;
                }

                @Override
                public int getHeight() {
                    return HEIGHT;
                }

                @Override
                public int getBackBufferWidth() {
                    return WIDTH;
                }

                @Override
                public int getBackBufferHeight() {
                    return HEIGHT;
                }

                @Override
                public float getDeltaTime() {
                    return delta;
                }
            };
            // The graphics object gets the same GL, so code that asks it for GL20 receives the
            // mock.
            Gdx.graphics.setGL20(Gdx.gl20);
            // GameContext takes the backend's app and files, so game code that reads it works
            // without a launcher.
            GameContext.app = Gdx.app;
            GameContext.files = Gdx.files;
        }
        // Runs on every call, not only the first, so each test starts with no saved state.
        clearPreferences();
    }

    /** A stage at the design size whose root takes the screens (BaseScreen.root), to test parts. */
    public static Stage stage() {
        // Setting root makes screens and dialogs that add themselves to BaseScreen.root land on
        // this stage.
        Stage stage = new Stage(new ExtendViewport(BaseScreen.screenWidth, BaseScreen.screenHeight));
        BaseScreen.root = stage.getRoot();
        return stage;
    }

    /** Starts the game as a launcher does and runs its first frames, so the menu shows. */
    public static GameApp startGame(Platform platform) {
        GameApp game = new GameApp(platform);
        // create() is called directly because the backend runs an empty listener. The first 0.1 s
        // of frames then lets the menu appear.
        game.create();
        run(game, 0.1f);
        return game;
    }

    private static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        // Returning nonzero handles, and writing 1 into the first slot for compile and link status
        // queries, makes shader setup report success. Every other GL call returns Mockito's
        // defaults.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        return gl;
    }

    /** Empties every preferences file of this run (held Preferences objects see it too). */
    public static void clearPreferences() {
        // With no .prefs directory under the user's home, listFiles returns null and there is
        // nothing to clear.
        File[] files = new File(System.getProperty("user.home"), ".prefs").listFiles();
        if (files == null) return;
        for (File file : files) {
            // Going through getPreferences reaches any object the game already holds. flush then
            // writes the empty map, so a reader that loads from disk also sees nothing.
            Gdx.app.getPreferences(file.getName()).clear();
            Gdx.app.getPreferences(file.getName()).flush();
        }
    }

    /** Runs posted runnables and renders the listener frame by frame for the given seconds. */
    public static void run(ApplicationListener listener, float seconds) {
        for (float t = 0; t < seconds; t += delta) {
            // Runnables posted from other threads run before each frame renders.
            app.executeRunnables();
            listener.render();
        }
    }

    /** Fires a click (touch down, then up) on the actor's centre, as a finger on it would. */
    public static void click(Actor actor) {
        // The centre is put on the event in stage coordinates, so listeners that test the touch
        // point find it inside the actor.
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(at.x);
            event.setStageY(at.y);
            // Touch focus is off, so the stage is not asked to track a pointer for this fake
            // touch.
            event.setTouchFocus(false);
            // Firing on the actor runs its listeners and its ancestors' listeners without hit
            // testing, so a covered actor still gets the click.
            actor.fire(event);
        }
    }
}
