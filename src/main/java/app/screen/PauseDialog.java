/*
 * Pause prompt: MENU hides the game scene, shows the menu and resets the game view; TIẾP TỤC
 * passes no action of its own.
 */
package app.screen;

import screens.MenuScreen;

import dialogs.BaseDialog;

import gameLogic.view.GameView;

public class PauseDialog extends BaseDialog {
    private PauseDialog() {
        super("TẠM DỪNG", "BẠN CÓ MUỐN THOÁT RA MENU KHÔNG?",
                "MENU",
                "TIẾP TỤC",
                () -> {onConfirmMenu();},
                null,
                null);
    }

    public static void show() {
        new PauseDialog();
    }

    private static void onConfirmMenu() {
        GameScene.instance.hide();
        MenuScreen.show();
        GameView.resetView();
    }
}
