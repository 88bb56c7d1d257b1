/*
 * Gathers each seat's money changes in a static array over the round, then builds a result dialog
 * listing each seat's signed total and the winner. Pressing OK hands off to a follow-up dialog
 * chosen by whether seat 0 won and whether the round ended with a meld type. All state is static,
 * so only one popup is tracked at a time, and reset must run between tables to zero the totals.
 */
package app.screen;

import dialogs.BaseDialog;

import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

import app.game2.CardUtil;

/**
 * The round's result: each seat's gain or loss over the round and the winner. When seat 0 won,
 * OK leads to the big-win video offer: the bonus dialog after a Ù, the win dialog after a
 * deck-out first place.
 */
public class ResultPopup extends BaseDialog {
    /**
     * Money each seat gained (or lost, below zero) since the table was last reset.
     */
    private static final long[] changes = new long[4];
    /**
     * The popup now open, or null; cleared by OK or by reset.
     */
    private static ResultPopup shown;

    private ResultPopup(String message, Runnable onOk) {
        super("KẾT QUẢ", message, "OK", onOk);
    }

    /**
     * Called with every score change a seat shows during the round.
     */
    public static void addChange(int seat, int amount) {
        // seat must be 0 to 3, or the array index throws.
        changes[seat] += amount;
    }

    public static void show() {
        GameView view = GameView.instance;
        PlayerModel winner = view.winner;
        StringBuilder text = new StringBuilder();
        for (PlayerModel seat : view.model.seats) {
            // The sign is written by hand and only the magnitude is formatted, so -1500 becomes
            // "-" plus formatMoney(1500); zero gets no sign.
            long change = changes[seat.seat];
            text.append(seat.score.playerName).append(": ")
                    .append(change > 0 ? "+" : change < 0 ? "-" : "")
                    .append(CardUtil.formatMoney(Math.abs(change))).append('\n');
        }
        text.append("THẮNG: ").append(winner.score.playerName);
        // Round, winner and big-win flag are captured now, so OK uses this round's values even if
        // the view has moved on by then.
        int win = view.model.round;
        boolean bigWin = view.lastMeldType != null;
        shown = new ResultPopup(text.toString(), () -> onOk(winner.seat == 0, win, bigWin));
    }

    private static void onOk(boolean won, int win, boolean bigWin) {
        shown = null;
        // Only seat 0's win leads to a follow-up dialog.
        if (!won) return;
        if (bigWin) new BonusDialog(win);
        else WinDialog.show(win);
    }

    /**
     * Clears the round's changes and closes a result still showing.
     */
    public static void reset() {
        for (int i = 0; i < changes.length; i++) changes[i] = 0;
        if (shown != null) shown.hide();
        shown = null;
    }
}
