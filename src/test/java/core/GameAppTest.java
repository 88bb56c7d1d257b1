/*
 * Runs GameApp on the headless test backend with a Mockito spy around DesktopPlatform, so tests
 * can verify which platform calls the app makes. The first test drives create and one frame by
 * hand. It checks config loading, the first-run picker, the back key and resume. The second test
 * starts the game twice through GdxTestSupport.startGame to check that money, name and avatar
 * survive a restart. Screens are inspected by walking BaseScreen.root and matching label text or
 * image regions.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.game2.GameConfig;
import data.GameSession;
import desktop.DesktopPlatform;
import gameGDX.BaseScreen;
import graphics.AssetLoader;
import screens.LeaderboardScreen;
import screens.MenuScreen;
import services.Platform;
import testutil.GdxTestSupport;

public class GameAppTest {
    private Platform platform;
    private GameApp app;

    @Before
    public void setUp() {
        GdxTestSupport.start();
        platform = spy(new DesktopPlatform());
        app = new GameApp(platform);
    }

    /** Whether some label in the group (at any depth) shows the text. */
    static boolean shows(Group group, String text) {
        // Depth-first over all children. Visibility is not checked, so a hidden label still
        // counts.
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return true;
            if (actor instanceof Group && shows((Group) actor, text)) return true;
        }
        return false;
    }

    /** Whether some image in the group (at any depth) shows the named region. */
    static boolean showsImage(Group group, String name) {
        for (Actor actor : group.getChildren()) {
            // Regions are compared by identity with the region AssetLoader returns for the name.
            // Another region covering the same texture area would not match.
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == AssetLoader.findRegion(name)) return true;
            if (actor instanceof Group && showsImage((Group) actor, name)) return true;
        }
        return false;
    }

    @Test
    public void firstStartLoadsConfigThenShowsMenuAndPicker() {
        app.create();
        assertEquals("only the loading screen before the first frame", 2, BaseScreen.root.getChildren().size);
        // One frame of 0.1 seconds is enough here for the loading screen to read the config and
        // hand over to the menu, as the checks below require.
        GdxTestSupport.run(app, 0.1f);

        // Expected values come from the bundled config file itself, so the test follows whatever
        // that file holds.
        JsonValue file = new JsonReader().parse(Gdx.files.internal("data/config1/config1.txt"));
        assertEquals(file.getInt("MONEY_DEFAULT"), GameConfig.moneyDefault);
        assertEquals(file.getInt("SPIN"), GameConfig.spin);
        assertEquals(file.getInt("BONUS_SHOP"), GameConfig.bonusShop);
        // A first session's money equals the configured default.
        assertEquals(GameConfig.moneyDefault, GameSession.getMoney());

        assertSame(BaseScreen.root, MenuScreen.instance.mainGroup.getParent());
        assertTrue("first run opens the name and avatar picker", shows(BaseScreen.root, "THÔNG TIN"));
        verify(platform).showAppOpenAd(any());

        assertFalse(shows(BaseScreen.root, "THOÁT GAME"));
        // The key goes to the root's stage, the way the back key reaches the game.
        BaseScreen.root.getStage().keyDown(Input.Keys.BACK);
        assertTrue(shows(BaseScreen.root, "THOÁT GAME"));

        app.resume();
        verify(platform).showAppOpenOnResume(any());
    }

    @Test
    public void laterStartRestoresSessionWithoutPicker() {
        GdxTestSupport.startGame(platform);
        GameSession.setMoney(1234);
        // The name is trimmed and its angle brackets and exclamation mark are dropped, which
        // leaves "An Nguyễn".
        GameSession.savePlayerName(GameSession.sanitizeName("  An  <Nguyễn>!  "));
        GameSession.saveAvatar("ava_5");
        // Saving the avatar updates the leaderboard's own row at once.
        assertTrue("the board's own row follows the new avatar", showsImage(LeaderboardScreen.ownRow, "ava_5"));

        // The second start reads back what the first one stored.
        GdxTestSupport.startGame(platform);
        assertEquals(1234, GameSession.getMoney());
        assertEquals("An Nguyễn", GameSession.playerName);
        assertEquals("ava_5", GameSession.avatar);
        assertFalse(shows(BaseScreen.root, "THÔNG TIN"));
        assertTrue(shows(MenuScreen.instance.mainGroup, "An Nguyễn"));
        // When nothing usable is left, the current player name is kept.
        assertEquals("An Nguyễn", GameSession.sanitizeName(" ?! "));
        // A 21-letter name is cut to its first 16 letters.
        assertEquals("Abcdefghijklmnop", GameSession.sanitizeName("Abcdefghijklmnopqrstu"));
    }
}
