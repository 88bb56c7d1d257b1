/*
 * Checks that the menu shows the saved money and name, and that the leaderboard places the player
 * the same way across program starts. Each start loads LeaderboardScreen and its nested classes in
 * a fresh class loader, so their statics begin unset, while the ranked list persists in Prefs.
 * rank() reads the static myRank from that copy, and table() and texts() read the rows the copy
 * built.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import data.GameSession;
import desktop.DesktopPlatform;
import testutil.GdxTestSupport;
import ui.Format;
import ui.Prefs;

public class MenuScreenTest {

    /** The labels' texts in the group, at any depth, in drawing order. */
    public static String texts(Group group) {
        StringBuilder text = new StringBuilder();
        for (Actor actor : group.getChildren()) {
            // Each label's text ends in '|', so neighbouring labels read as '|a|b|' and a match
            // can be anchored on both sides.
            if (actor instanceof Label) text.append(((Label) actor).getText()).append('|');
            if (actor instanceof Group) text.append(texts((Group) actor));
        }
        return text.toString();
    }

    /**
     * The board as the menu builds it on a fresh start of the program: its class (and so its kept
     * statics) loaded anew, as in a new process.
     */
    private static Group boardAfterRestart() throws Exception {
        ClassLoader parent = LeaderboardScreen.class.getClassLoader();
        ClassLoader fresh = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only classes whose names start with LeaderboardScreen's, which includes its
                // nested ones, are defined again here. Every other class, including the session
                // and Prefs, comes from the parent and is shared.
                if (!name.startsWith(LeaderboardScreen.class.getName())) return super.loadClass(name, resolve);
                // Locking per class name keeps two threads from defining the same class twice,
                // which defineClass would reject.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    // The bytes come from the parent's class file, so the copy runs identical code
                    // in a separate namespace.
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        Class<?> board = fresh.loadClass(LeaderboardScreen.class.getName());
        // The board is built by reflection through its (float, float, Group) constructor. This
        // copy's type is not the LeaderboardScreen the test was compiled against, so it cannot be
        // constructed directly.
        return (Group) board.getConstructor(float.class, float.class, Group.class).newInstance(-50f, 355f, new Group());
    }

    private static int rank(Group board) throws Exception {
        Field field = board.getClass().getDeclaredField("myRank");
        field.setAccessible(true);
        // null is passed because myRank is a static field of the fresh class.
        return field.getInt(null);
    }

    /** The board's table (at any depth): row i shows the name and money at rank i. */
    private static Table table(Group group) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Table) return (Table) actor;
            if (actor instanceof Group && table((Group) actor) != null) return table((Group) actor);
        }
        return null;
    }

    @Test
    public void menuShowsSessionAndBoardKeepsPlayersRankBetweenStarts() throws Exception {
        GdxTestSupport.start();
        DesktopPlatform platform = new DesktopPlatform();
        GdxTestSupport.startGame(platform);
        GameSession.setMoney(550_000_000L);
        GameSession.savePlayerName("Lan");

        // The second start reads back the money and name saved during the first.
        GdxTestSupport.startGame(platform);
        assertEquals(Format.formatMoney(550_000_000L), MenuScreen.instance.moneyLabel.getText().toString());
        assertEquals("Lan", MenuScreen.instance.playerNameLabel.getText().toString());

        Group first = boardAfterRestart();
        int rank = rank(first);
        String list = Prefs.getString("listTop100", "");
        // The rank lies strictly between 0 and 99, so the player sits among the generated entries.
        assertTrue("ranked among the generated values", rank > 0 && rank < 99);
        // Row i of the table is rank i. Its labels show the player's name and the money formatted
        // with dot separators.
        assertTrue(texts((Group) table(first).getChildren().get(rank)).contains("|Lan|550.000.000|"));

        // A second fresh load reuses the saved list, so the rank and every row come out the same.
        Group again = boardAfterRestart();
        assertEquals("kept between visits", list, Prefs.getString("listTop100", ""));
        assertEquals(rank, rank(again));
        assertEquals(texts(table(first)), texts(table(again)));

        int refreshes = Prefs.getInt("countRefresh", 0);
        // A small rise in money keeps the list and adds one to countRefresh.
        GameSession.setMoney(560_000_000L);
        boardAfterRestart();
        assertEquals("a grown value within the board's range counts a refresh", refreshes + 1, Prefs.getInt("countRefresh", 0));

        // A large rise regenerates the list. The player moves to a smaller rank number, and the
        // row shows the new money.
        GameSession.setMoney(990_000_000L);
        Group grown = boardAfterRestart();
        assertNotEquals("regenerated when the money grows", list, Prefs.getString("listTop100", ""));
        assertTrue(rank(grown) < rank);
        assertTrue(texts((Group) table(grown).getChildren().get(rank(grown))).contains("|Lan|990.000.000|"));
    }
}
