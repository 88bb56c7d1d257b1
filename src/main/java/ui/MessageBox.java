/*
 * Shows a floating label over an actor. The anchor's centre goes from its local coordinates to
 * stage coordinates and then into the parent's, and WidgetFactory makes a label there. An action
 * sequence moves the label up 60 units over 1.5 seconds, fades it out during the last half second,
 * and then removes it from its parent.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * A short message over an actor that rises, fades and goes away by itself.
 */
public class MessageBox {
    /**
     * The message is placed by align at the anchor's centre moved by offsetX, offsetY, in the
     * parent's coordinates.
     */
    public static void show(Actor anchor, String text, Color color, float fontScale, float offsetX, float offsetY, int align, Group parent) {
        Vector2 centre = anchor.localToStageCoordinates(new Vector2(anchor.getWidth() / 2, anchor.getHeight() / 2));
        parent.stageToLocalCoordinates(centre);
        Label label = WidgetFactory.createLabel(text, color, fontScale, centre.x + offsetX, centre.y + offsetY, align, parent);
        // With touch disabled, the passing message takes no clicks and does not block the actors
        // beneath it.
        label.setTouchable(Touchable.disabled);
        label.addAction(Actions.sequence(
                Actions.parallel(Actions.moveBy(0, 60, 1.5f), Actions.delay(1f, Actions.fadeOut(0.5f))),
                Actions.removeActor()));
    }
}
