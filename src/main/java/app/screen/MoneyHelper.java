/*
 * Decides what to offer when the player lacks money, and grants the free amounts. Both amounts
 * come from AdManager.ads.readInt at class load, with 500000 and 5000000 as fallbacks. When an ad
 * is ready the offers go through VideoRewardDialog; otherwise checkOutOfMoney shows a plain
 * free-money dialog instead.
 */
package app.screen;

import data.GameSession;

import ads.AdManager;

import app.game2.GameConfig;

import ui.Format;

import dialogs.BaseDialog;

public class MoneyHelper {
    private static int donateAmount;
    private static int donateVideoAmount;
    
    static {
        MoneyHelper.donateAmount = AdManager.ads.readInt("donate", 500000);
        MoneyHelper.donateVideoAmount = AdManager.ads.readInt("donate_video", 5000000);
    }

    public static boolean checkNotEnough(boolean isGamePlay) {
        // Needs ten times the current bet during play, or ten times the last tapped level on the
        // bet screen; it returns true whenever money is short, even if no dialog could be shown.
        if (GameSession.getMoney() < (isGamePlay ? BetScreen.getCurrentBet() : BetScreen.getLastBet()) * 10) {
            if (AdManager.ads.isReady()) {
                // The second argument becomes the decline action, so during play declining opens
                // the bet screen.
                new VideoRewardDialog("KHÔNG ĐỦ TIỀN", isGamePlay ? () -> {openBet();} : null);
                AdManager.ads.logEvent("NotEnoughMoney_" + (isGamePlay ? "GamePlay" : "Option"));
            }
            return true;
        }
        return false;
    }

    public static void checkOutOfMoney() {
        if (GameSession.getMoney() < GameConfig.moneyDefault) {
            if (AdManager.ads.isReady() == false) {
                new NoMoneyDialog();
            } else {
                // With an ad ready, declining the video still grants donateAmount, and watching
                // grants donateVideoAmount.
                new VideoRewardDialog("HẾT TIỀN", () -> {giveDonate();});
            }
            AdManager.ads.logEvent("OutOfMoney");
        }
    }

    private static void openBet() {
        BetScreen.show();
    }

    private static void giveDonate() {
        RewardEffect.show(donateAmount, true);
    }

    public static class NoMoneyDialog extends BaseDialog {
        NoMoneyDialog() {
            super("HẾT TIỀN", "BẠN ĐƯỢC NHẬN " + Format.formatAbbrev(donateAmount) + " MIỄN PHÍ!", "OK", () -> {grantFreeMoney();});
        }

        private static void grantFreeMoney() {
            RewardEffect.show(donateAmount, true);
        }
    }

    public static class VideoRewardDialog extends RewardChoiceDialog {
        VideoRewardDialog(String title, Runnable onWatch) {
            super(title, "BẠN CÓ MUỐN XEM VIDEO ĐỂ NHẬN " + Format.formatAbbrev(donateVideoAmount) + " ?", onWatch, () -> {grantVideoMoney();}, donateVideoAmount);
        }

        private static void grantVideoMoney() {
            RewardEffect.show(donateVideoAmount, true);
        }
    }
}
