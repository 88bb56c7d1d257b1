/*
 * Prompts for a store rating once enough chances have passed, until it has been hidden once.
 */
package app.screen;

import dialogs.BaseDialog;

import ads.AdManager;

import ui.ActorEffects;
import ui.Prefs;

public class RateDialog extends BaseDialog {
    private static int askCount;
    /**
     * Read from config with a default of 5, so the fifth call to maybeShow in a run shows the
     * dialog.
     */
    private static int rateThreshold = AdManager.ads.readInt("num_Rate", 5);

    public RateDialog() {
        super("ĐÁNH GIÁ",
                "Nếu bạn thích game này, hãy để lại cho chúng tôi 1 lời đánh giá, cảm ơn!",
                "KHÔNG",
                "ĐÁNH GIÁ",
                null,
                () -> {openRating();});
    }

    public static void maybeShow() {
        if (ActorEffects.isBusy()) return;
        if (!Prefs.getBoolean("isRate", true)) return;
        if (++askCount >= rateThreshold) {
            new RateDialog();
        }
    }

    private static void openRating() {
        AdManager.ads.rateApp();
    }

    @Override
    public void hide() {
        // Turning isRate off here stops maybeShow from showing the dialog again once it has been
        // hidden.
        Prefs.putBoolean("isRate", false);
        super.hide();
    }
}
