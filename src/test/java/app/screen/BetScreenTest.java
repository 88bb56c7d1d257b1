/*
 * Drives the bet screen through clicks. It finds the bet table among the screen's children, picks
 * levels by clicking each level's money image, and gathers all displayed texts to check messages.
 * With 150,000 money the 20,000 level is refused, while 10,000 is accepted and saved as index_bet.
 * The test then covers, in order and on the same shared screen instance, the send-cards toggle,
 * the close button, reopening, and play-again at 99,999 and at 100,000.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static screens.MenuScreenTest.texts;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import data.GameSession;
import desktop.DesktopPlatform;
import gameGDX.BaseScreen;
import testutil.GdxTestSupport;
import ui.Prefs;

public class BetScreenTest {

    /** Clicks the money image of bet level index. */
    private static void pick(int index) {
        // Child 1 of a level group is its clickable money image; child 0 is the marker that chosen
        // reads.
        GdxTestSupport.click(((Group) levels().get(index)).getChildren().get(1));
    }

    private static com.badlogic.gdx.utils.SnapshotArray<Actor> levels() {
        // The first Table among mainGroup's children is taken as the bet table, and its children
        // are the level groups.
        for (Actor actor : BetScreen.instance.mainGroup.getChildren()) if (actor instanceof Table) return ((Table) actor).getChildren();
        throw new AssertionError("no bet table");
    }

    /** Whether level index shows as the chosen one. */
    private static boolean chosen(int index) {
        return ((Group) levels().get(index)).getChildren().get(0).isVisible();
    }

    @Test
    public void levelNeedsTenTimesItsBetAndChoicesPersist() {
        GdxTestSupport.start();
        GdxTestSupport.startGame(new DesktopPlatform());
        GameSession.setMoney(150_000);
        BetScreen.show();
        assertEquals(6, levels().size);
        pick(0);

        pick(2);
        String refused = texts(BetScreen.instance.mainGroup);
        // A level needs ten times its bet: 20,000 x 10 is 200,000, more than the 150,000 held. So
        // the refusal names both figures and the bet stays at level 0's 5,000.
        assertTrue(refused, refused.contains("BẠN CẦN[][YELLOW] $200.000[]") && refused.contains("MỨC CƯỢC [][YELLOW]20.000"));
        assertEquals(5000, BetScreen.getCurrentBet());
        assertEquals(0, Prefs.getInt("index_bet", -1));
        assertTrue("short of money: the video offer", texts(BaseScreen.root).contains("KHÔNG ĐỦ TIỀN"));

        pick(1);
        assertEquals(10_000, BetScreen.getCurrentBet());
        assertEquals(1, Prefs.getInt("index_bet", -1));
        assertFalse(texts(BetScreen.instance.mainGroup).contains("BẠN CẦN"));

        Group table = (Group) levels().get(0).getParent();
        // The toggle is taken as the child two places above the table in mainGroup's order, so
        // this depends on the order in which the screen adds its actors.
        Actor toggle = BetScreen.instance.mainGroup.getChildren().get(table.getZIndex() + 2);
        boolean sendCards = BetScreen.sendCardsEnabled;
        GdxTestSupport.click(toggle);
        assertEquals(!sendCards, Prefs.getBoolean("isGuiBai", sendCards));

        GdxTestSupport.click(BetScreen.closeButton);
        assertNull("X closes", BetScreen.instance.mainGroup.getParent());
        BetScreen.show();
        assertTrue("the kept level is shown chosen", chosen(1));
        assertFalse(chosen(0));

        // 99,999 is one below the 100,000 that is accepted next, so the two clicks bracket the
        // limit.
        GameSession.setMoney(99_999);
        GdxTestSupport.click(BetScreen.instance.playAgainButton);
        assertTrue("below the default stake: the out-of-money help", texts(BaseScreen.root).contains("HẾT TIỀN"));

        GameSession.setMoney(100_000);
        GdxTestSupport.click(BetScreen.instance.playAgainButton);
        assertNull(BetScreen.instance.mainGroup.getParent());
        assertTrue("a round at the chosen bet", texts(BaseScreen.root).contains("MỨC CƯỢC: 10.000"));
    }
}
