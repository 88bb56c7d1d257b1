/*
 * Sends the fixed "RankShown" event through AdManager.ads, which must already be set.
 */
package app.screen;

import ads.AdManager;

/**
 * Tells analytics each time the rank effect (a win kind or a place) is shown.
 */
public class RankNotifier {
    public static void onRankShown() {
        AdManager.ads.logEvent("RankShown");
    }
}
