/*
 * Opens each menu dialog the way the menu opens it, then checks what the dialog shows, what it
 * saves and what it calls. top() returns the newest layer on BaseScreen.root, and the finders
 * search that layer depth-first for an image by its atlas region or for an actor by type and label
 * text. Clicks go through GdxTestSupport, and saved values are read back from the phom preferences
 * file on disk. Platform, Gdx.audio and Gdx.app are replaced with Mockito spies or mocks so that
 * outside effects can be counted. Setup clears preferences and the static card-back choice, so
 * each test starts as a first run.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.sun.net.httpserver.HttpServer;

import core.GameApp;
import data.GameSession;
import desktop.DesktopPlatform;
import gameGDX.BaseScreen;
import gameGDX.GAudio;
import gameLogic.view.CardView;
import graphics.AssetLoader;
import testutil.GdxTestSupport;

/** Settings, guide, name and avatar, more games and exit, each opened as the menu opens it. */
public class MenuDialogsTest {
    /**
     * A Mockito spy on the desktop platform. Tests can stub its remote string and verify store
     * openings, while the other calls behave as the real platform does.
     */
    private DesktopPlatform platform;

    @Before
    public void setUp() {
        GdxTestSupport.start();
        // Statics outlive each test in the same JVM, so the card-back choice is reset to 0 here.
        SettingsScreen.selectedCardBack = 0;
        platform = spy(new DesktopPlatform());
    }

    /** The dialog on top: the last layer on the stage. */
    private static Group top() {
        return (Group) BaseScreen.root.getChildren().peek();
    }

    private static TextureRegion region(Image image) {
        // Returns null when the drawable is not a TextureRegionDrawable, so a region comparison
        // simply fails for any other drawable.
        return image.getDrawable() instanceof TextureRegionDrawable ? ((TextureRegionDrawable) image.getDrawable()).getRegion() : null;
    }

    /** The first image (at any depth) that shows the named region. */
    private static Image image(Group group, String name) {
        for (Actor actor : group.getChildren()) {
            // Regions are compared by identity with AssetLoader's lookup, so a match means the
            // image shows exactly the region held under that name.
            if (actor instanceof Image && region((Image) actor) == AssetLoader.findRegion(name)) return (Image) actor;
            if (actor instanceof Group && image((Group) actor, name) != null) return image((Group) actor, name);
        }
        return null;
    }

    /** The first actor (at any depth) of the type, e.g. a label that shows text, or any when text is null. */
    private static <T extends Actor> T find(Group group, Class<T> type, String text) {
        for (Actor actor : group.getChildren()) {
            // A non-null text assumes that type is Label or a subclass, because the match casts to
            // Label.
            if (type.isInstance(actor) && (text == null || text.equals(((Label) actor).getText().toString()))) return type.cast(actor);
            if (actor instanceof Group && find((Group) actor, type, text) != null) return find((Group) actor, type, text);
        }
        return null;
    }

    private static HeadlessPreferences savedPrefs() {
        // A new HeadlessPreferences loads the phom file from the .prefs directory. The asserts
        // therefore see what was flushed to disk, not an object already held in memory.
        return new HeadlessPreferences("phom", ".prefs");
    }

    @Test
    public void soundSwitchPersistsShowsAndSilences() throws Exception {
        // GAudio keeps what it loaded: forget it, so that this test's mock audio loads the sounds
        for (String name : new String[]{"sounds", "music"}) {
            // Both fields are private statics reached by reflection. music is a single value set
            // to null, and sounds is a map that is emptied.
            Field field = GAudio.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("music")) field.set(null, null);
            else ((ObjectMap<?, ?>) field.get(null)).clear();
        }
        Audio audio = mock(Audio.class);
        Sound sound = mock(Sound.class);
        Music music = mock(Music.class);
        when(audio.newSound(any())).thenReturn(sound);
        when(audio.newMusic(any())).thenReturn(music);
        // Gdx.audio stays the mock for the length of the test and is restored in finally, so later
        // tests get real audio again.
        Audio realAudio = Gdx.audio;
        Gdx.audio = audio;
        try {
            GdxTestSupport.stage();
            GAudio.playMusic();
            SettingsScreen.show();
            // Clicking the on icon turns sound off. The choice is saved as false, the icon swaps
            // to the off image, and the playing music is stopped.
            GdxTestSupport.click(image(top(), "btSoundOn"));

            assertFalse(savedPrefs().getBoolean("sound", true));
            assertNotNull("icon shows off", image(top(), "btSoundOff"));
            verify(music).stop();
            // While sound is off, the card sound stays silent and playMusic does not start the
            // music again. The single play counted below comes from the playMusic call made before
            // the switch.
            GAudio.playCardSound();
            GAudio.playMusic();
            verify(sound, never()).play();
            verify(music, times(1)).play();

            SettingsScreen.show();
            // Reopening the dialog and clicking the off icon turns sound back on. That restarts
            // the music, which is the second play counted.
            GdxTestSupport.click(image(top(), "btSoundOff"));
            assertTrue(savedPrefs().getBoolean("sound", false));
            assertNotNull(image(top(), "btSoundOn"));
            verify(music, times(2)).play();
            GAudio.playCardSound();
            verify(sound).play();
        } finally {
            Gdx.audio = realAudio;
        }
    }

    @Test
    public void cardBackChoicePersistsAndReachesCards() {
        GdxTestSupport.stage();
        SettingsScreen.show();
        // The chosen back is tinted white and every other back is tinted gray. With fresh
        // preferences, back 0 is the chosen one.
        assertEquals(Color.WHITE, image(top(), "back_0").getColor());
        GdxTestSupport.click(image(top(), "back_2"));
        assertEquals(Color.GRAY, image(top(), "back_0").getColor());

        // The choice is saved under the back key, and a reopened dialog marks the same back as
        // chosen.
        assertEquals(2, savedPrefs().getInteger("back", 0));
        SettingsScreen.show();
        assertEquals(Color.WHITE, image(top(), "back_2").getColor());
        assertEquals(Color.GRAY, image(top(), "back_1").getColor());
        // A new CardView draws its back with the saved choice, so cards on the table follow the
        // setting.
        assertNotNull("a card on the table shows the chosen back", image(new CardView(), "back_2"));
    }

    @Test
    public void guideWrapsRulesInItsScrollingPanel() {
        Stage stage = GdxTestSupport.stage();
        GuideDialog.open();
        // Drawing the stage lays the dialog out, which gives the label its width and its wrapped
        // lines.
        stage.draw();
        ScrollPane pane = find(top(), ScrollPane.class, null);
        Label rules = find(pane, Label.class, null);
        // The label fills the pane's width and wraps into more than 40 runs. It is taller than the
        // pane, so getMaxY is positive and the pane can scroll.
        assertEquals(pane.getWidth(), rules.getWidth(), 0);
        assertTrue(rules.getGlyphLayout().runs.size > 40);
        assertTrue("the rest scrolls into view", pane.getMaxY() > 0);
    }

    @Test
    public void firstRunNameIsCleanedAndShownWithAvatar() {
        // With preferences cleared, startup shows the name and avatar picker as the top layer.
        GdxTestSupport.startGame(platform);
        Group picker = top();
        TextField field = find(picker, TextField.class, null);
        // Focusing the field and selecting everything makes the typed keys replace the default
        // text. The input has leading, doubled and trailing spaces plus punctuation, and the saved
        // name must not contain them.
        field.getStage().setKeyboardFocus(field);
        field.selectAll();
        for (char c : "  Bé  Ti!?".toCharArray()) field.getStage().keyTyped(c);
        GdxTestSupport.click(picker.findActor("ava_5"));
        GdxTestSupport.click(find(picker, Label.class, "OK"));

        // The cleaned name reaches the session, the saved preferences and the menu label. The
        // chosen avatar is saved and shown on the menu by identity of region.
        assertEquals("Bé Ti", GameSession.playerName);
        assertEquals("Bé Ti", savedPrefs().getString("playerName", ""));
        assertEquals("ava_5", savedPrefs().getString("avatar", ""));
        assertEquals("Bé Ti", MenuScreen.instance.playerNameLabel.getText().toString());
        assertSame(AssetLoader.findRegion("ava_5"), region(MenuScreen.instance.avatar));
        assertFalse("OK closes the picker", picker.hasParent());
    }

    @Test
    public void moreGamesFillsTilesWithDownloadedIconsAndOpensStore() throws Exception {
        // A 100x60 PNG is encoded in memory, and the local server sends it as the body of every
        // request.
        BufferedImage png = new BufferedImage(100, 60, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        // The latch holds back every response until the test releases it, so the tiles can be
        // checked before any icon arrives.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 takes any free port. The port is read back below to build the icon URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the server thread can still see the interruption.
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes.toByteArray());
            }
        });
        server.start();
        try {
            // Builds nine games in the crossData JSON, one more than the tiles shown. Each game is
            // named G plus its index, has package pkg.g plus its index, and has an icon URL on the
            // local server.
            StringBuilder games = new StringBuilder("{\"crossData\":[");
            for (int i = 0; i < 9; i++) {
                games.append(i > 0 ? "," : "").append("{\"name_vi\":\"G").append(i).append("\",\"packageUrl\":\"pkg.g").append(i)
                        .append("\",\"icon128\":\"http://127.0.0.1:").append(server.getAddress().getPort()).append("/").append(i).append(".png\"}");
            }
            // The spied platform returns this list for the moreGameRequest key, whatever the
            // second argument is.
            doReturn(games + "]}").when(platform).getRemoteString(eq("moreGameRequest"), anyString());
            GameApp game = GdxTestSupport.startGame(platform);
            MoreGameScreen.show();
            // tiles filled earlier are kept for later openings: empty them so an opening loads the test's list
            Group list = (Group) top().getChildren().peek();
            if (((Group) list.getChildren().first()).hasChildren()) {
                list.clearChildren();
                MoreGameScreen.show();
            }
            // The first frames fill the tiles from the list and start the icon requests, which
            // stay blocked on the latch.
            GdxTestSupport.run(game, 0.1f);

            Table tiles = (Table) ((Group) top().getChildren().peek()).getChildren().first();
            assertEquals("at most 8 tiles", 8, tiles.getChildren().size);
            Group tile = (Group) tiles.getChildren().get(5);
            Image icon = (Image) tile.getChildren().first();
            // Until its download completes, the tile shows a blank region 180 wide.
            assertEquals("blank until the icon arrives", 180, region(icon).getRegionWidth());

            release.countDown();
            // Polls up to 200 times, 20 ms apart, with a short frame run after each sleep, so the
            // wait is roughly four seconds at most. It stops once the region is 100 wide, the
            // width of the served PNG. Each frame also runs the posted runnables.
            for (int i = 0; i < 200 && region(icon).getRegionWidth() != 100; i++) {
                Thread.sleep(20);
                GdxTestSupport.run(game, 0.05f);
            }
            assertEquals(100, region(icon).getRegionWidth());
            assertEquals(60, region(icon).getRegionHeight());
            // The texture is padded to 128, the next power of two above 100, while the region
            // keeps the image's 100x60.
            assertEquals("power-of-two texture", 128, region(icon).getTexture().getWidth());

            GdxTestSupport.click(icon);
            // The tile's label reads G followed by the index, so dropping the G gives the package
            // suffix used in the JSON.
            String name = ((Label) tile.getChildren().get(1)).getText().toString();
            verify(platform).openStorePage("pkg.g" + name.substring(1));
        } finally {
            // Releases the latch again in case an assertion failed first, so the blocked handlers
            // can finish. The server is then stopped without waiting.
            release.countDown();
            server.stop(0);
        }
    }

    @Test
    public void backKeyAsksAndOnlyYesExits() {
        GdxTestSupport.startGame(platform);
        // The mock replaces Gdx.app only after startup, so exit calls are counted without quitting
        // the run. finally restores the real app.
        Application realApp = Gdx.app;
        Application app = mock(Application.class);
        try {
            // The back key sent to the stage opens the exit dialog, which shows the THOÁT GAME
            // label.
            BaseScreen.root.getStage().keyDown(Input.Keys.BACK);
            assertNotNull(find(top(), Label.class, "THOÁT GAME"));
            Gdx.app = app;
            // Clicking KHÔNG closes the dialog without calling exit.
            GdxTestSupport.click(find(top(), Label.class, "KHÔNG"));
            verify(app, never()).exit();
            assertTrue(find(top(), Label.class, "THOÁT GAME") == null);

            BaseScreen.root.getStage().keyDown(Input.Keys.BACK);
            // Clicking CÓ calls exit on Gdx.app.
            GdxTestSupport.click(find(top(), Label.class, "CÓ"));
            verify(app).exit();
        } finally {
            Gdx.app = realApp;
        }
    }
}
