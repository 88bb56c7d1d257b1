/*
 * Tests three money dialogs against a desktop platform whose rewarded-video readiness and outcome
 * each test sets: the big-win bonus, the out-of-money donation and the rate prompt. Each test
 * starts a fresh game on that platform. Buttons are found by the text of their labels and clicked
 * through the label's parent group, and money is checked through GameSession. Expected amounts are
 * read from the platform's remote values, so the tests follow whatever those return.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static screens.MenuScreenTest.texts;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import core.GameApp;
import data.GameSession;
import desktop.DesktopPlatform;
import gameGDX.BaseScreen;
import testutil.GdxTestSupport;
import ui.Effect;
import ui.Format;

/** The big-win offer, the out-of-money help and the rate prompt, with the video ready or not. */
public class MoneyDialogsTest {
    /**
     * JUnit makes a new test-class instance for each test, so flags changed in one test do not
     * carry into the next.
     */
    private final TestPlatform platform = new TestPlatform();
    private GameApp game;

    /** The desktop stand-in whose video readiness and outcome a test sets. */
    static class TestPlatform extends DesktopPlatform {
        /**
         * ready is what isAdReady answers; watched is the result showRewardedAd passes to the
         * callback, which runs at once inside the call.
         */
        boolean ready = true, watched = true;
        /**
         * Counts rateApp calls.
         */
        int rated;

        @Override
        public boolean isAdReady() {
            return ready;
        }

        @Override
        public void showRewardedAd(RewardedCallback callback) {
            callback.onResult(watched);
        }

        @Override
        public void rateApp() {
            rated++;
        }
    }

    @Before
    public void setUp() {
        GdxTestSupport.start();
        game = GdxTestSupport.startGame(platform);
    }

    private static Label last(Group group, String text) {
        Label found = null;
        for (Actor actor : group.getChildren()) {
            // A later match, including one found deeper in a child group, replaces the earlier
            // one. So the result is the last label in child order, the one on the topmost dialog
            // when several show the same text.
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) found = (Label) actor;
            Label inner = actor instanceof Group ? last((Group) actor, text) : null;
            if (inner != null) found = inner;
        }
        return found;
    }

    /** Clicks the button labelled text on the topmost dialog that has one. */
    private static void press(String text) {
        Label label = last(BaseScreen.root, text);
        if (label == null) throw new AssertionError("no button " + text + " in " + texts(BaseScreen.root));
        // The click goes to the label's parent, the button group, not to the label itself.
        GdxTestSupport.click(label.getParent());
    }

    @Test
    public void winBonusPaysWinPercentTimesOnlyWhenWatched() {
        // The bonus is the win times the multiplier, and the multiplier must equal the remote
        // percent_moneyWin value.
        int win = 100_000, bonus = win * WinDialog.winMultiplier;
        assertEquals(platform.getRemoteInt("percent_moneyWin", 0), WinDialog.winMultiplier);
        GameSession.setMoney(1_000_000);
        String accept = "NHẬN " + Format.formatMoney(bonus);

        WinDialog.show(win);
        // Declining, and then accepting while the video is not watched, must both leave the money
        // at 1,000,000.
        press("KHÔNG");
        platform.watched = false;
        WinDialog.show(win);
        press(accept);
        assertEquals("skipped or not watched: nothing more", 1_000_000, GameSession.getMoney());
        platform.watched = true;
        WinDialog.show(win);
        press(accept);
        assertEquals(1_000_000 + bonus, GameSession.getMoney());

        new BonusDialog(win);
        press("Bỏ qua");
        // Seven seconds of frames after Bỏ qua show that skipping stops any payment; the next
        // dialog, left alone, pays on its own within the same seven seconds.
        GdxTestSupport.run(game, 7);
        assertEquals(1_000_000 + bonus, GameSession.getMoney());
        new BonusDialog(win);
        GdxTestSupport.run(game, 7);
        assertEquals("the countdown starts the video", 1_000_000 + 2 * bonus, GameSession.getMoney());

        platform.ready = false;
        WinDialog.show(win);
        // With no video ready, WinDialog.show puts up nothing, which the test checks through the
        // absence of THẮNG LỚN.
        assertFalse("no video, no offer", texts(BaseScreen.root).contains("THẮNG LỚN"));
    }

    @Test
    public void shortOfMoneyGetsFreeDonationOrVideoDonation() {
        int donate = platform.getRemoteInt("donate", 0), donateVideo = platform.getRemoteInt("donate_video", 0);
        GameSession.setMoney(50_000);
        // With no video ready, the dialog offers only OK, which pays the free donate amount.
        platform.ready = false;
        MoneyHelper.checkOutOfMoney();
        press("OK");
        assertEquals(50_000 + donate, GameSession.getMoney());

        GameSession.setMoney(50_000);
        platform.ready = true;
        MoneyHelper.checkOutOfMoney();
        // With a video ready, accepting pays donate_video instead of donate.
        press("NHẬN " + Format.formatMoney(donateVideo));
        assertEquals(50_000 + donateVideo, GameSession.getMoney());

        GameSession.setMoney(50_000);
        MoneyHelper.checkOutOfMoney();
        press("KHÔNG");
        assertEquals("declining the video still gives the free donation", 50_000 + donate, GameSession.getMoney());
    }

    @Test
    public void rateDialogOpensAtThresholdAndNeverAfterClose() throws Exception {
        // askCount is static and survives earlier tests, so it is zeroed by reflection to count
        // only this test's maybeShow calls.
        Field asked = RateDialog.class.getDeclaredField("askCount");
        asked.setAccessible(true);
        asked.setInt(null, 0);
        Field playing = Effect.class.getDeclaredField("playing");
        playing.setAccessible(true);
        ((Array<?>) playing.get(null)).clear(); // effects left on earlier tests' stages
        GdxTestSupport.run(game, 2.5f); // the menu's stars play out
        // One call fewer than num_Rate stays below the threshold, and the next call is the one
        // that opens it; e.g. with num_Rate 5, four calls show nothing and the fifth opens the
        // dialog.
        for (int i = 1; i < platform.getRemoteInt("num_Rate", 0); i++) RateDialog.maybeShow();
        assertFalse(texts(BaseScreen.root).contains("ĐÁNH GIÁ"));

        RateDialog.maybeShow();
        assertTrue(texts(BaseScreen.root).contains("ĐÁNH GIÁ"));
        press("ĐÁNH GIÁ");
        assertEquals("the store page opens", 1, platform.rated);
        // Once the dialog has been closed by rating, a further call shows nothing.
        RateDialog.maybeShow();
        assertFalse(texts(BaseScreen.root).contains("ĐÁNH GIÁ"));
    }
}
