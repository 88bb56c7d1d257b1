/*
 * Static helpers with no state of their own. isBusy reads Effect's list of playing one-shot
 * effects, and the image helpers go through AssetLoader's cache.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import graphics.AssetLoader;

/**
 * Changes to actors (scale, size, image, text), the screen's shape, random values and the game's
 * modes.
 */
public class ActorEffects {

    /** Dev mode is switched on by the Java system property dev=true (e.g. -Ddev=true). */
    public static boolean isDevMode() {
        return Boolean.getBoolean("dev");
    }

    /** A 4:3 or 16:10 screen (a tablet held sideways): width less than 1.5 times the height. */
    public static boolean isTabletLandscape() {
        return aspectRatio() < 1.5f;
    }

    /** A screen wider than 1.9 times its height, e.g. 19.5:9 phones. */
    public static boolean isWideScreen() {
        return aspectRatio() > 1.9f;
    }

    private static float aspectRatio() {
        // A zero height, as before the window has a size, is treated as 16:9 (about 1.78), which
        // counts as neither tablet nor wide.
        return Gdx.graphics.getHeight() == 0 ? 16 / 9f : (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
    }

    /** True while a one-shot effect is still playing on a stage. */
    public static boolean isBusy() {
        for (Effect effect : Effect.playing) {
            // A listed effect that is disabled or off the stage does not count.
            if (effect.enabled && effect.getStage() != null) return true;
        }
        return false;
    }

    /** Scales the actor about its centre. */
    public static void scale(Actor actor, float scale) {
        // Only the drawing transform changes; getWidth and getHeight stay as they were, unlike in
        // scaleSize.
        actor.setOrigin(Align.center);
        actor.setScale(scale);
    }

    public static void setScaleX(Actor actor, float scaleX) {
        actor.setOrigin(Align.center);
        actor.setScaleX(scaleX);
    }

    /** Multiplies the actor's size, keeping its centre where it was. */
    public static void scaleSize(Actor actor, float factor) {
        float x = actor.getX(Align.center), y = actor.getY(Align.center);
        actor.setSize(actor.getWidth() * factor, actor.getHeight() * factor);
        // A 100 by 50 actor centred on (200, 100) with factor 2 becomes 200 by 100, still centred
        // on (200, 100).
        actor.setPosition(x, y, Align.center);
    }

    /** Shows the named image in the image's place, at the same size. */
    public static void changeImage(Image image, String name) {
        // The bounds stay as they were, so an image of a different size is drawn stretched into
        // them.
        image.setDrawable(new TextureRegionDrawable(AssetLoader.findRegion(name)));
    }

    /** Shows the named avatar at width x height on the same centre. */
    public static void loadAvatar(Image image, String name, float width, float height) {
        // The centre is read first because setSize keeps the bottom-left corner, not the centre.
        float x = image.getX(Align.center), y = image.getY(Align.center);
        changeImage(image, name);
        image.setSize(width, height);
        image.setPosition(x, y, Align.center);
    }

    public static void setText(Label label, CharSequence text) {
        label.setText(text);
    }

    /** Sets the text and fades the label in. */
    public static void setTextFade(Label label, CharSequence text) {
        label.setText(text);
        // Alpha is set to 0 first, so the fade always starts from transparent even if the label
        // was already showing.
        label.getColor().a = 0;
        label.addAction(Actions.fadeIn(0.4f));
    }

    /** A label over the frame that shows the frame's text (its name), placed in it by align. */
    public static Label addLabel(Group frame, int align) {
        // The label is a child of the frame, so it sits at the frame's local centre with 20 units
        // of margin on each side and 8 above and below.
        return WidgetFactory.createLabel(Fonts.main, frame.getName(), align, Color.WHITE, 1f, frame.getWidth() / 2,
                frame.getHeight() / 2, Align.center, frame.getWidth() - 40, frame.getHeight() - 16, frame);
    }

    /** The label of a button made by WidgetFactory.createButton. */
    public static Label getButtonLabel(Group button) {
        // findActor looks up a descendant by name, so a group not built by createButton gives
        // null.
        return button.findActor(WidgetFactory.BUTTON_LABEL);
    }

    public static void runNow(Runnable action) {
        if (action != null) action.run();
    }

    public static long randomRange(long min, long max) {
        return MathUtils.random(min, max);
    }

    public static float randomRange(float min, float max) {
        return MathUtils.random(min, max);
    }
}
