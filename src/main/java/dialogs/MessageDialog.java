/*
 * Lays out the shared dialog frame on a new BaseScreen layer: a 1000 by 600 panel at the design
 * centre, the gold title 45 units below its top edge, and the close button inset 15 units from its
 * top-right corner.
 */
package dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;

import ui.ActorUtils;
import ui.WidgetFactory;

/**
 * A dialog: a panel (background) in the middle of the dimmed screen with the title on top and a
 * close button at its top right that hides the dialog.
 */
public class MessageDialog extends BaseScreen {
    public final Image dialogCloseButton;

    public MessageDialog(String title) {
        background = WidgetFactory.createSizedImage("bgDialog", screenWidth / 2, screenHeight / 2, Align.center, 1000, 600, mainGroup);
        WidgetFactory.createLabel(title, Color.GOLD, 1.3f, background.getX(Align.center), background.getY(Align.top) - 45, Align.center, mainGroup);
        dialogCloseButton = WidgetFactory.createImage("btX", background.getX(Align.right) - 15, background.getY(Align.top) - 15, Align.topRight, mainGroup);
        // Subclasses may add more listeners to this button or hide it, and this listener always
        // removes the layer.
        ActorUtils.onClick(dialogCloseButton, this::hide);
    }
}
