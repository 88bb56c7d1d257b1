/*
 * Wires scene2d input onto existing actors. onClick adds a PrimaryClickListener. setupNameInput
 * replaces a label with a TextField styled from the label's font and colour, using generated solid
 * drawables for the cursor and selection, and keeps the hidden label's text in step.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.game2.PrimaryClickListener;

/**
 * Input on actors: clicks, rotation about the centre, and the name text field.
 */
public class ActorUtils {

    /** Runs onClick when the actor is clicked or tapped with the first pointer. */
    public static void onClick(Actor actor, Runnable onClick) {
        // Touches must reach the actor for the listener to fire; each call adds another listener
        // rather than replacing one, so several runnables can share an actor.
        actor.setTouchable(Touchable.enabled);
        actor.addListener(new PrimaryClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClick.run();
            }
        });
    }

    public static void setRotation(Actor actor, float degrees) {
        actor.setOrigin(Align.center);
        actor.setRotation(degrees);
    }

    /**
     * Puts a text field over the label in the frame: it starts with the label's text, shows hint
     * while empty, accepts what filter lets through (null: everything), and each change is copied
     * to the label before onChange runs.
     */
    public static void setupNameInput(Group frame, Label label, Runnable onChange, TextField.TextFieldFilter filter, String hint) {
        TextField.TextFieldStyle style = new TextField.TextFieldStyle(label.getStyle().font, label.getStyle().fontColor,
                solid(Color.WHITE), solid(Color.ROYAL), null);
        style.messageFontColor = Color.GRAY;
        TextField field = new TextField(label.getText().toString(), style);
        field.setMessageText(hint);
        field.setTextFieldFilter(filter);
        field.setAlignment(Align.center);
        // The label's bounds are in its parent's coordinates, so the field lines up when the label
        // is a child of frame.
        field.setBounds(label.getX(), label.getY(), label.getWidth(), label.getHeight());
        field.setTextFieldListener((textField, c) -> {
            // This runs on every typed key, so the hidden label always holds the current text for
            // any code that reads it.
            label.setText(textField.getText());
            onChange.run();
        });
        label.setVisible(false);
        frame.addActor(field);
    }

    private static TextureRegionDrawable solid(Color color) {
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        TextureRegionDrawable drawable = new TextureRegionDrawable(new Texture(pixmap));
        pixmap.dispose();
        // A minimum width of 2 keeps the cursor drawable 2 units wide.
        drawable.setMinWidth(2);
        return drawable;
    }
}
