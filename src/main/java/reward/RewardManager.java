/*
 * Keeps the login-run position and the time of the last hour-gift claim in Prefs and compares them
 * with TimeUtil's clock. hasReward and countdown both scan GameConfig.hourGift against the current
 * second of the day. The claim methods check eligibility and store the new state before paying, so
 * the menu gift icon set in pay already reflects the claim.
 */
package reward;

import app.game2.GameConfig;
import app.game2.TimeUtil;
import app.screen.RewardEffect;

import screens.MenuScreen;

import ui.Prefs;

/**
 * The gift rules. The login gift pays GameConfig.bonusDailyLogin[day] once a day, day running
 * through the seven-day run and starting over after it. The hour gift pays GameConfig.bonusGiftHour
 * once from each hour in GameConfig.hourGift until the next one starts.
 */
public class RewardManager {
    private static String loginDayKey = "LOGIN_GIFT_DAY";
    private static String hourGiftKey = "HOUR_GIFT_TIME";
    private static int daySeconds = 24 * 60 * 60;

    /** True while the gift of the latest configured hour has not been claimed. */
    public static boolean hasReward() {
        // Rounds now down to a whole second, then steps back to the start of the latest gift hour;
        // a claim stored after that instant means the gift is taken.
        long hourStart = TimeUtil.nowMillis() / 1000 * 1000 - secondsSinceGiftHour() * 1000L;
        return Prefs.getLong(hourGiftKey, 0) < hourStart;
    }

    /** Index into GameConfig.bonusDailyLogin of the next login gift. */
    public static int loginDay() {
        return Prefs.getInt(loginDayKey, 0) % GameConfig.bonusDailyLogin.length;
    }

    public static boolean claimLoginGift() {
        if (!TimeUtil.hasDayChanged()) return false;
        int day = loginDay();
        // The stored day stays in range and wraps to 0 after the last day.
        Prefs.putInt(loginDayKey, (day + 1) % GameConfig.bonusDailyLogin.length);
        TimeUtil.recordLogin();
        pay(GameConfig.bonusDailyLogin[day]);
        return true;
    }

    public static boolean claimHourGift() {
        if (!hasReward()) return false;
        TimeUtil.saveTime(hourGiftKey);
        pay(GameConfig.bonusGiftHour);
        return true;
    }

    /** The time to the next configured gift hour as hh:mm:ss. */
    public static String countdown() {
        int now = secondOfDay();
        int next = daySeconds;
        for (int hour : GameConfig.hourGift) {
            int until = hour * 3600 - now;
            // With hours {8, 20} at 10:00 (36000 s), hour 8 gives -7200, wrapped to 79200, and
            // hour 20 gives 36000, so the result is 10:00:00. An hour equal to now counts as a
            // full day away, and an empty list gives 24:00:00.
            if (until <= 0) until += daySeconds;
            next = Math.min(next, until);
        }
        return TimeUtil.formatTime(next / 3600, next / 60 % 60, next % 60);
    }

    private static void pay(int amount) {
        RewardEffect.show(amount, true);
        MenuScreen.setGiftVisible(TimeUtil.hasDayChanged() || hasReward());
    }

    private static int secondOfDay() {
        return TimeUtil.hour() * 3600 + TimeUtil.minute() * 60 + TimeUtil.second();
    }

    /** Seconds since the latest configured hour began, yesterday's last one before today's first. */
    private static int secondsSinceGiftHour() {
        int now = secondOfDay();
        int since = daySeconds;
        for (int hour : GameConfig.hourGift) {
            int elapsed = now - hour * 3600;
            // With hours {8, 20} at 07:00, hour 20 gives -46800, wrapped to 39600, so the latest
            // gift hour is 20:00 yesterday, 11 hours back.
            if (elapsed < 0) elapsed += daySeconds;
            since = Math.min(since, elapsed);
        }
        return since;
    }
}
