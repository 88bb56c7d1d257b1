/*
 * An Image built from the named atlas region, placed by its bottom center and added to parent
 * while it is being constructed.
 */
package character;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import graphics.AssetLoader;

/**
 * A character standing with its feet at x, y: the image of the given name, gently bobbing while
 * animated.
 */
public class CharacterActor extends Image {
    public CharacterActor(String name, float x, float y, boolean animated, Group parent) {
        super(AssetLoader.findRegion(name));
        setPosition(x, y, Align.bottom);
        // With the origin at the bottom the feet stay still while scaling, so the bob grows
        // upward.
        setOrigin(Align.bottom);
        if (animated) {
            // scaleBy is relative: up 3% over one second, then down by the same amount, so each
            // cycle ends where it began and the size never drifts.
            addAction(Actions.forever(Actions.sequence(
                    Actions.scaleBy(0.03f, 0.03f, 1f, Interpolation.sine),
                    Actions.scaleBy(-0.03f, -0.03f, 1f, Interpolation.sine))));
        }
        parent.addActor(this);
    }
}
