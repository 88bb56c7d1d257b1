/*
 * Builds yes-or-no reward offers whose accept path goes through AdBridge. Spin offers label the
 * accept button with a count, and money offers with a formatted amount. The String and int
 * constructors differ only in the label they build and in which of two identical accept helpers
 * they wire.
 */
package app.screen;

import control.AdBridge;

import dialogs.ChoiceDialog;

import ui.Format;

/**
 * KHÔNG runs onDecline directly. The accept button passes both callbacks to
 * AdBridge.callbacks.show.
 */
public class RewardChoiceDialog extends ChoiceDialog {
    public RewardChoiceDialog(String title, String message, Runnable onDecline, Runnable onAccept, String acceptText) {
        super(title, message, "KHÔNG", acceptText, onDecline, () -> {onAccept(onDecline, onAccept);});
    }

    public static void showSpinReward(String title, String message, Runnable onDecline, Runnable onAccept, int count) {
        // For example, a count of 3 labels the accept button NHẬN 3 LƯỢT QUAY.
        new RewardChoiceDialog(title, message, onDecline, onAccept, "NHẬN " + count + " LƯỢT QUAY");
    }

    public static void showMoneyReward(String title, String message, Runnable onDecline, Runnable onAccept, int amount) {
        // The amount is formatted here and then passed to the String constructor.
        new RewardChoiceDialog(title, message, onDecline, onAccept, "NHẬN " + Format.formatMoney(amount));
    }

    private static void onAcceptAlt(Runnable onDecline, Runnable onAccept) {
        AdBridge.callbacks.show(onDecline, onAccept);
    }

    private static void onAccept(Runnable onDecline, Runnable onAccept) {
        AdBridge.callbacks.show(onDecline, onAccept);
    }

    public RewardChoiceDialog(String title, String message, Runnable onDecline, Runnable onAccept, int amount) {
        // Builds the same money label as showMoneyReward, straight from the amount.
        super(title, message, "KHÔNG", "NHẬN " + Format.formatMoney(amount), onDecline, () -> {onAcceptAlt(onDecline, onAccept);});
    }
}
