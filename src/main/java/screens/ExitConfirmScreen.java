/*
 * Asks the player to confirm leaving the game with yes and no buttons; only the yes button gets a
 * callback, which calls JsonLoader.exitGame.
 */
package screens;

import dialogs.BaseDialog;

import ui.JsonLoader;

public class ExitConfirmScreen extends BaseDialog {

    private ExitConfirmScreen() {
        super(
                "THOÁT GAME",
                "BẠN CÓ MUỐN THOÁT GAME KHÔNG?",
                "CÓ", "KHÔNG",
                ()->onYesClicked(),
                null,
                null
        );
    }

    public static void show() {
        new ExitConfirmScreen();
    }

    private static void onYesClicked() {
        JsonLoader.exitGame();
    }
}
