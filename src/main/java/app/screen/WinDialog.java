/*
 * Big-win offer shown only when an ad is ready; with none, show does nothing, not even the plain
 * effect. Declining plays the effect without money, and accepting credits amount times
 * winMultiplier, for example 500000 for a 100000 win at the default 5.
 */
package app.screen;

import ads.AdManager;

public class WinDialog extends RewardChoiceDialog {
    public static int winMultiplier;

    static {
        WinDialog.winMultiplier = AdManager.ads.readInt("percent_moneyWin", 5);
    }

    private WinDialog(final int amount) {
        super(
                "THẮNG LỚN",
                "XEM QUẢNG CÁO ĐỂ NHẬN x" + winMultiplier + " TIỀN THẮNG?",
                () -> {onWinNoAd(amount);},
                () -> {onWinWithAd(amount);},
                amount * winMultiplier);
    }

    public static void show(final int amount) {
        if (AdManager.ads.isReady()) {
            new WinDialog(amount);
        }
    }

    private static void onWinNoAd(int amount) {
        RewardEffect.show(amount, false);
    }

    private static void onWinWithAd(int amount) {
        RewardEffect.show(amount * winMultiplier, true);
    }
}
