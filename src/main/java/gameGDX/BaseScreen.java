/*
 * Each constructor stacks a new layer on the shared root: a full-screen overlay, then the content
 * group, so later screens draw and take touches above earlier ones. All overlays share one lazily
 * built white pixel, tinted black and faded by alpha. root must be set before any screen is built.
 * hide() detaches both actors, and nothing here adds them back.
 */
package gameGDX;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import ui.WidgetFactory;

/**
 * A screen or dialog: a layer over what is already shown. The overlay dims what lies below and
 * takes the touches meant for it; mainGroup holds the background (when one is given) and then the
 * content. hide() removes the layer.
 */
public class BaseScreen {
    /** The design size the layouts use; GameApp sets it from the stage's viewport. */
    public static int screenWidth = 1280, screenHeight = 720;
    /** Where the layers go: the stage's root, set by GameApp. */
    public static Group root;
    /**
     * A 1x1 white texture, made on the first construction and shared by every overlay.
     */
    private static Texture pixel;

    public final Image overlay;
    public final Group mainGroup = new Group();
    public Image background;

    public BaseScreen() {
        if (pixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            pixel = new Texture(pixmap);
            pixmap.dispose();
        }
        overlay = new Image(pixel);
        overlay.setSize(screenWidth, screenHeight);
        overlay.setColor(Color.BLACK);
        setOverlayAlpha(0.6f);
        // The group itself takes no touches, so a touch outside its children falls through to the
        // overlay, which keeps it from the layers below.
        mainGroup.setTouchable(Touchable.childrenOnly);
        root.addActor(overlay);
        root.addActor(mainGroup);
    }

    /** A full-screen background: an image name, or a file path such as "data/texture/bgMenu.jpg". */
    public BaseScreen(String backgroundName) {
        this();
        background = WidgetFactory.createImage(backgroundName, 0, 0, Align.bottomLeft, mainGroup);
        background.setSize(screenWidth, screenHeight);
    }

    public void setOverlayAlpha(float alpha) {
        overlay.getColor().a = alpha;
    }

    public void hide() {
        overlay.remove();
        mainGroup.remove();
    }
}
