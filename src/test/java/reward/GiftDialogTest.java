/*
 * Drives the login gift and the hourly gift through GiftDialog clicks and RewardManager calls, and
 * checks the money GameSession holds after each claim. Setup clears every preference, so the gift
 * state starts empty. To move time without waiting, the tests write the Prefs keys that hold the
 * last claims.
 */
package reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import app.game2.GameConfig;
import app.game2.TimeUtil;
import core.GameApp;
import data.GameSession;
import desktop.DesktopPlatform;
import testutil.GdxTestSupport;
import ui.Format;
import ui.Prefs;

public class GiftDialogTest {
    private GameApp game;

    @Before
    public void setUp() {
        GdxTestSupport.start();
        game = GdxTestSupport.startGame(new DesktopPlatform());
    }

    @Test
    public void paysTheDaysGiftOnceAndTheHourGiftThenCountsDown() {
        GiftDialog dialog = new GiftDialog();
        long money = GameSession.getMoney();
        GdxTestSupport.click(dialog.dayBoxes[0]);
        // The second click on the same box must not pay a second time.
        GdxTestSupport.click(dialog.dayBoxes[0]);
        assertEquals(money + GameConfig.bonusDailyLogin[0], GameSession.getMoney());
        assertTrue(dialog.dayBoxes[0].doneIcon.isVisible());

        GdxTestSupport.run(game, 0.1f);
        assertEquals("NHẬN $" + Format.formatMoney(GameConfig.bonusGiftHour), dialog.hourLabel.getText().toString());
        GdxTestSupport.click(dialog.hourGift);
        GdxTestSupport.click(dialog.hourGift);
        assertEquals(money + GameConfig.bonusDailyLogin[0] + GameConfig.bonusGiftHour, GameSession.getMoney());
        GdxTestSupport.run(game, 0.1f);
        // Once the gift is claimed, the label becomes an hh:mm:ss countdown.
        assertTrue(dialog.hourLabel.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        GdxTestSupport.click(new GiftDialog().dayBoxes[1]);
        assertEquals("tomorrow's gift waits", money + GameConfig.bonusDailyLogin[0] + GameConfig.bonusGiftHour, GameSession.getMoney());
    }

    @Test
    public void loginGiftDayAdvancesAndWrapsAfterSeven() {
        for (int i = 0; i < 8; i++) {
            // Zeroing the last login makes each pass a new day. Pass 7 pays bonusDailyLogin[7 %
            // 7], which is [0] again, so after eight claims the day has wrapped to 1.
            Prefs.putInt("DayMonthYear_LastLogin", 0);
            long money = GameSession.getMoney();
            assertTrue(RewardManager.claimLoginGift());
            assertFalse("once a day", RewardManager.claimLoginGift());
            assertEquals(money + GameConfig.bonusDailyLogin[i % 7], GameSession.getMoney());
        }
        assertEquals(1, RewardManager.loginDay());
    }

    @Test
    public void hourGiftIsDueOncePerConfiguredHour() {
        GameConfig.hourGift = new int[]{TimeUtil.hour()};
        // The only gift hour is the current one and the last claim was an hour ago, so the gift is
        // due.
        Prefs.putLong("HOUR_GIFT_TIME", TimeUtil.nowMillis() - 3600 * 1000L);
        assertTrue(RewardManager.hasReward());
        assertTrue(RewardManager.claimHourGift());
        assertFalse(RewardManager.hasReward());
        assertFalse(RewardManager.claimHourGift());
        String countdown = RewardManager.countdown();
        // The next gift falls at this hour tomorrow, so the countdown reads 23:xx:xx, or at most
        // 24:00:00.
        assertTrue(countdown, countdown.startsWith("23:") || countdown.equals("24:00:00"));

        // Before today's hour comes, yesterday's is the latest.
        GameConfig.hourGift = new int[]{(TimeUtil.hour() + 1) % 24};
        // A claim two hours back came after yesterday's gift hour, so nothing is due. A claim a
        // full day back came before that hour, so the gift is due.
        Prefs.putLong("HOUR_GIFT_TIME", TimeUtil.nowMillis() - 2 * 3600 * 1000L);
        assertFalse(RewardManager.hasReward());
        Prefs.putLong("HOUR_GIFT_TIME", TimeUtil.nowMillis() - 24 * 3600 * 1000L);
        assertTrue(RewardManager.hasReward());
    }
}
