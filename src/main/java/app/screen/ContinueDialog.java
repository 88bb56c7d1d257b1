/*
 * Asks whether to resume the previous game. A new game deducts four times the current bet, for
 * example 80000 at a 20000 bet, then reopens bet selection and marks the game ended; resuming
 * hides the menu and restarts the game view in continue mode.
 */
package app.screen;

import dialogs.BaseDialog;

import data.GameSession;

import gameLogic.view.GameView;

import screens.MenuScreen;

public class ContinueDialog extends BaseDialog {
    private ContinueDialog() {
        super("CHƠI TIẾP VÁN TRƯỚC",
                "BẠN CÓ MUỐN TIẾP TỤC VÁN TRƯỚC KHÔNG?\nNẾU CHƠI VÁN MỚI BẠN SẼ BỊ PHẠT 4 LẦN TIỀN CƯỢC!",
                "VÁN MỚI",
                "TIẾP TỤC",
                () -> onNextGame(),
                () -> {onContinueGame();},
                null);
    }

    public static void show() {
        new ContinueDialog();
    }

    private static void onNextGame() {
        GameSession.setMoney(GameSession.getMoney() - BetScreen.getCurrentBet() * 4);
        BetScreen.show();
        GameView.setEndGame(true);
    }

    private static void onContinueGame() {
        MenuScreen.instance.hide();
        GameScene.show();
        GameView.instance.startNewGame(true);
    }
}
