package app.screen;

import ads.AdManager;

public class WinDialog extends RewardChoiceDialog {
    public static int winPercent;

    static {
        // Read once when the class loads, default 5. BonusDialog reads it too.
        WinDialog.winPercent = AdManager.ads.readInt("percent_moneyWin", 5);
    }

    private WinDialog(final int amount) {
        super(
                "THẮNG LỚN",
                "XEM QUẢNG CÁO ĐỂ NHẬN x" + winPercent + " TIỀN THẮNG?",
                () -> {onWinNoAd(amount);},
                () -> {onWinWithAd(amount);},
                amount * winPercent);
    }

    public static void show(final int amount) {
        // With no ad ready nothing is shown and no reward is given from here.
        if (AdManager.ads.isReady()) {
            new WinDialog(amount);
        }
    }

    private static void onWinNoAd(int amount) {
        RewardEffect.show(amount, false);
    }

    private static void onWinWithAd(int amount) {
        RewardEffect.show(amount * winPercent, true);
    }
}
