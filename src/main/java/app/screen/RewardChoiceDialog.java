package app.screen;

import control.AdBridge;

import dialogs.ChoiceDialog;

import ui.Format;

/**
 * KHÔNG runs question2 directly. The accept button passes both callbacks to
 * AdBridge.callbacks.show.
 */
public class RewardChoiceDialog extends ChoiceDialog {
    public RewardChoiceDialog(String title, String message, Runnable question2, Runnable onAccept, String acceptText) {
        super(title, message, "KHÔNG", acceptText, question2, () -> {onAccept(question2, onAccept);});
    }

    public static void showSpinReward(String title, String message, Runnable question2, Runnable onAccept, int count) {
        new RewardChoiceDialog(title, message, question2, onAccept, "NHẬN " + count + " LƯỢT QUAY");
    }

    public static void showMoneyReward(String title, String message, Runnable question2, Runnable onAccept, int amount) {
        new RewardChoiceDialog(title, message, question2, onAccept, "NHẬN " + Format.formatMoney(amount));
    }

    private static void onAcceptAlt(Runnable question2, Runnable onAccept) {
        AdBridge.callbacks.show(question2, onAccept);
    }

    private static void onAccept(Runnable question2, Runnable onAccept) {
        AdBridge.callbacks.show(question2, onAccept);
    }

    /**
     * The int overload labels the accept button with the formatted amount. onAcceptAlt behaves the
     * same as onAccept.
     */
    public RewardChoiceDialog(String title, String message, Runnable question2, Runnable onAccept, int amount) {
        super(title, message, "KHÔNG", "NHẬN " + Format.formatMoney(amount), question2, () -> {onAcceptAlt(question2, onAccept);});
    }
}
