/*
 * Builds a dialog on MessageDialog's panel. The private constructor adds the wrapped message, and
 * the public constructors then add either one centred button or two buttons placed 200 units to
 * each side of centre. Every button hides the dialog before it runs its runnable. The
 * seven-argument form also attaches onClose to the inherited close button, alongside the hide that
 * MessageDialog already attached there.
 */
package dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

import ui.ActorUtils;
import ui.WidgetFactory;

/**
 * A message dialog with one or two buttons. A button hides the dialog, then runs its runnable (none
 * when null). onClose runs when the close button hides the dialog.
 */
public class BaseDialog extends MessageDialog {

    public BaseDialog(String title, String message, String leftText, String rightText, Runnable onLeft, Runnable onRight, Runnable onClose) {
        this(title, message);
        addButton(leftText, -200, onLeft);
        addButton(rightText, 200, onRight);
        // onClick adds a second listener, so the close button still hides the dialog and onClose
        // runs after that.
        if (onClose != null) ActorUtils.onClick(dialogCloseButton, onClose);
    }

    public BaseDialog(String title, String message, String leftText, String rightText, Runnable onLeft, Runnable onRight) {
        this(title, message, leftText, rightText, onLeft, onRight, null);
    }

    public BaseDialog(String title, String message, String buttonText, Runnable onClick) {
        this(title, message);
        addButton(buttonText, 0, onClick);
    }

    private BaseDialog(String title, String message) {
        super(title);
        WidgetFactory.createWrappedLabel(message, Color.WHITE, 1.2f, background.getX(Align.center), background.getY(Align.center) + 30,
                Align.center, background.getWidth() - 120, 300, mainGroup);
    }

    private void addButton(String text, float offsetX, Runnable onClick) {
        WidgetFactory.createButton(text, "btOrange", background.getX(Align.center) + offsetX, background.getY(Align.bottom) + 40,
                Align.bottom, 1.1f, 1.1f, mainGroup, () -> {
                    // The dialog is hidden first, so a runnable that opens another dialog never
                    // leaves this one showing beneath it.
                    hide();
                    if (onClick != null) onClick.run();
                });
    }
}
