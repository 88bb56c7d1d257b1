/*
 * Reuses BaseDialog's two-button layout with the inherited close button hidden; scene2d sends no
 * touches to invisible actors, so only the two buttons can close it.
 */
package dialogs;

/**
 * A two-button dialog that must be answered: it has no close button, so one of the two runs.
 */
public class ChoiceDialog extends BaseDialog {

    public ChoiceDialog(String title, String message, String leftText, String rightText, Runnable onLeft, Runnable onRight) {
        super(title, message, leftText, rightText, onLeft, onRight);
        dialogCloseButton.setVisible(false);
    }
}
