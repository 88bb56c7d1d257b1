/*
 * Static builders for scene2d widgets. Simple overloads call fuller ones, and nearly all of them
 * end in placeActor, which sizes the actor, positions it by an alignment point and attaches it to
 * a parent if there is one. Labels take their font from Fonts and images take their regions from
 * AssetLoader. A button is a Group holding a scaled image and a named, centred label, with a click
 * handler from ActorUtils.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import graphics.AssetLoader;

/**
 * Builds the widgets the screens are made of. Images are AssetLoader regions; x, y and align place
 * the widget (align is the point of the widget that lands on x, y), and a null parent leaves it
 * unattached.
 */
public class WidgetFactory {
    /** Name of a button's label. */
    static final String BUTTON_LABEL = "buttonLabel";

    public static Image createImage(String name) {
        return new Image(AssetLoader.findRegion(name));
    }

    public static Image createImage(String name, Group parent) {
        Image image = createImage(name);
        if (parent != null) parent.addActor(image);
        return image;
    }

    public static Image createImage(String name, float x, float y, int align, Group parent) {
        // The image keeps the size of its region, so setPosition with align shifts it by that
        // size; e.g. Align.center at 100,50 on a 40 x 20 region puts its corner at 80,40.
        Image image = createImage(name, parent);
        image.setPosition(x, y, align);
        return image;
    }

    public static Image createSizedImage(String name, float x, float y, int align, float width, float height, Group parent) {
        // The region is wrapped in a drawable so the Drawable overload can stretch it to width x
        // height.
        return createSizedImage(new TextureRegionDrawable(AssetLoader.findRegion(name)), x, y, align, width, height, parent);
    }

    public static Image createSizedImage(Drawable drawable, float x, float y, int align, float width, float height, Group parent) {
        Image image = new Image(drawable);
        placeActor(image, x, y, align, width, height, parent);
        return image;
    }

    /** A transparent width x height texture, e.g. to hold an image that arrives later. */
    public static TextureRegion createBlank(int width, int height) {
        // Making the Texture copies the pixmap's pixels, so the pixmap can be disposed straight
        // away; the texture itself is not disposed here and stays with whoever holds the region.
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return new TextureRegion(texture);
    }

    /** Sizes and places the actor and adds it to the parent. */
    public static void placeActor(Actor actor, float x, float y, int align, float width, float height, Group parent) {
        // Size must come before position, because setPosition with any align other than
        // bottom-left offsets by the current size; in the other order the actor would be placed by
        // its old size.
        actor.setSize(width, height);
        actor.setPosition(x, y, align);
        if (parent != null) parent.addActor(actor);
    }

    /** Puts the content in a width x height pane that scrolls it vertically, placed and added to the parent. */
    public static void placePanel(Table content, float x, float y, int align, float width, float height, Group parent) {
        ScrollPane pane = new ScrollPane(content);
        // The first flag is for x, so horizontal scrolling is off and vertical scrolling stays on.
        pane.setScrollingDisabled(true, false);
        placeActor(pane, x, y, align, width, height, parent);
    }

    public static Table createTable(float x, float y, int align, float width, float height, Group parent) {
        Table table = new Table();
        placeActor(table, x, y, align, width, height, parent);
        return table;
    }

    /**
     * A width x height label whose text wraps at its width and sits in it by labelAlign.
     */
    public static Label createLabel(BitmapFont font, CharSequence text, int labelAlign, Color color, float fontScale,
                                    float x, float y, int align, float width, float height, Group parent) {
        // Every label gets a LabelStyle of its own with this font and colour.
        Label label = new Label(text, new Label.LabelStyle(font, color));
        label.setFontScale(fontScale);
        label.setAlignment(labelAlign);
        // Wrapping is on by default here; the single-line overload turns it off afterwards.
        label.setWrap(true);
        placeActor(label, x, y, align, width, height, parent);
        return label;
    }

    public static Label createLabel(CharSequence text, int labelAlign, Color color, float fontScale,
                                    float x, float y, int align, float width, float height, Group parent) {
        return createLabel(Fonts.main, text, labelAlign, color, fontScale, x, y, align, width, height, parent);
    }

    /** A width x height label that keeps its text on one line, centred in it. */
    public static Label createLabel(CharSequence text, Color color, float fontScale,
                                    float x, float y, int align, float width, float height, Group parent) {
        Label label = createWrappedLabel(text, color, fontScale, x, y, align, width, height, parent);
        // The label is built through the wrapping path with centred text and then unwrapped, so it
        // stays centred on one line.
        label.setWrap(false);
        return label;
    }

    /** A width x height label whose text wraps at its width, centred in it. */
    public static Label createWrappedLabel(CharSequence text, Color color, float fontScale,
                                           float x, float y, int align, float width, float height, Group parent) {
        return createLabel(text, Align.center, color, fontScale, x, y, align, width, height, parent);
    }

    /** A one-line label as large as its text. */
    public static Label createLabel(CharSequence text, Color color, float fontScale, float x, float y, int align, Group parent) {
        // The label is first made with zero size. pack then gives it the preferred size of its
        // text, and the position is set again because the first align placement used the zero
        // size.
        Label label = createLabel(text, color, fontScale, x, y, align, 0, 0, parent);
        label.pack();
        label.setPosition(x, y, align);
        return label;
    }

    /**
     * A button: the image named style, scaled by scale, with the text centred on it in fontScale.
     * A click runs onClick.
     */
    public static Group createButton(String text, String style, float x, float y, int align, float scale, float fontScale,
                                     Group parent, Runnable onClick) {
        Group button = new Group();
        Image image = createImage(style, button);
        // The image is scaled first and the group then takes its size, so the align point and the
        // label's centring use the scaled size; e.g. a 200 x 80 image at scale 0.5 gives a 100 x
        // 40 button.
        image.setSize(image.getWidth() * scale, image.getHeight() * scale);
        button.setSize(image.getWidth(), image.getHeight());
        // The label fills the whole button and is placed by its centre at the button's middle.
        createLabel(Fonts.labelFont, text, Align.center, Color.WHITE, fontScale, button.getWidth() / 2, button.getHeight() / 2,
                Align.center, button.getWidth(), button.getHeight(), button).setName(BUTTON_LABEL);
        button.setPosition(x, y, align);
        // Unlike the other builders, this one adds the button without a null check, so parent must
        // be given.
        parent.addActor(button);
        ActorUtils.onClick(button, onClick);
        return button;
    }

    /** A text box frame; its name holds the text that a label in it shows (ActorEffects.addLabel). */
    public static Group createFrame(String text, float x, float y, int align, Group parent) {
        Group frame = new Group();
        // The frame takes its size from the boxName image, which has the size of its region.
        Image box = createImage("boxName", frame);
        // The text is only stored as the group's name; nothing here draws it.
        frame.setName(text);
        placeActor(frame, x, y, align, box.getWidth(), box.getHeight(), parent);
        return frame;
    }
}
