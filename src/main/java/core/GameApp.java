/*
 * Ties the libGDX lifecycle to the game. create builds the stage on an ExtendViewport, gives
 * BaseScreen the world size and root, hooks the back key, sets AdManager.ads, starts the platform,
 * loads config and puts up the loading screen. render draws first and then, while loadingScreen is
 * non-null, runs startGame, which clears loadingScreen so it runs only once. resume only asks for
 * the app-open ad, and dispose frees the stage.
 */
package core;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import ads.AdManager;
import app.game2.GameConfig;
import app.screen.LoadingScreen;
import data.GameSession;
import gameGDX.BaseScreen;
import gameLogic.view.GameView;
import screens.AvatarPickerScreen;
import screens.ExitConfirmScreen;
import screens.MenuScreen;
import services.Platform;

/**
 * The game as libGDX runs it. One stage at the design size (wider or taller screens see more of
 * it); the loading screen shows while the game starts, then the menu. The back key (Escape on
 * the desktop) asks before leaving, and the platform is asked for its app-open ad at start and on resume.
 */
public class GameApp extends ApplicationAdapter {
    private final Platform platform;
    private Stage stage;
    private LoadingScreen loadingScreen;

    public GameApp(Platform platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        GameContext.app = Gdx.app;
        GameContext.files = Gdx.files;
        // Sized from BaseScreen's design width and height, which are then replaced by the
        // viewport's world size.
        ExtendViewport viewport = new ExtendViewport(BaseScreen.screenWidth, BaseScreen.screenHeight);
        stage = new Stage(viewport);
        // Read after new Stage has updated the viewport to the window; ExtendViewport keeps each
        // side at least the design size and stretches one to match the screen's shape.
        BaseScreen.screenWidth = (int) viewport.getWorldWidth();
        BaseScreen.screenHeight = (int) viewport.getWorldHeight();
        BaseScreen.root = stage.getRoot();
        Gdx.input.setInputProcessor(stage);
        // Catching BACK keeps Android from closing the app, so the listener can ask first.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Other keys return false and go on to other listeners.
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) return false;
                ExitConfirmScreen.show();
                return true;
            }
        });
        // Assigned before anything else in the game can read AdManager.ads.
        AdManager.ads = new AdManager(platform);
        platform.onStart();
        GameConfig.load();
        loadingScreen = new LoadingScreen();
    }

    /** Runs on the frame after the loading screen was first drawn: session, table, then menu. */
    private void startGame() {
        // Session first, then the table, so both exist before the menu shows.
        GameSession.load();
        new GameView();
        loadingScreen.hide();
        loadingScreen = null;
        MenuScreen.show();
        AvatarPickerScreen.showIfFirstTime();
        // The result is only logged; the game goes on either way.
        platform.showAppOpenAd(shown -> Gdx.app.log("GameApp", "app-open ad at start: " + shown));
    }

    @Override
    public void render() {
        ScreenUtils.clear(Color.BLACK);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // Runs after draw, so the loading screen is on screen before the slow start; startGame
        // nulls loadingScreen, so this fires only once.
        if (loadingScreen != null) startGame();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera, so the world's origin stays at the bottom-left after
        // a resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void resume() {
        // The result is only logged.
        platform.showAppOpenOnResume(shown -> Gdx.app.log("GameApp", "app-open ad on resume: " + shown));
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
