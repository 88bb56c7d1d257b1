/*
 * An Effect is a group placed at its centre point, and each part is an image centred on the
 * group's origin, so scaling and fading the group scales and fades the parts about that point. act
 * advances time by delta times speed only while enabled, and update recomputes scale and alpha. A
 * one-shot effect stays in playing from reset until it finishes or leaves its parent.
 */
package ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

/**
 * An animated image effect centred on a point. Its parts are images named like regions, drawn in
 * part order. A looping effect pulses for as long as it is enabled; a one-shot effect pops in,
 * fades out over one second (at speed 1) and removes itself. Nothing shows while it is not enabled.
 */
public class Effect extends Group {
    /** One-shot effects still playing (ActorEffects.isBusy). */
    static final Array<Effect> playing = new Array<>();
    private static final float DURATION = 1f;

    public boolean enabled;
    private final boolean loop;
    private final float effectScale;
    private final Array<Image> parts = new Array<>();
    private float time, speed = 1;

    /** The image name is the effect's first part; enabled says whether it plays at once. */
    public Effect(String name, float x, float y, float scale, boolean loop, boolean enabled, Group parent) {
        this.loop = loop;
        this.enabled = enabled;
        effectScale = scale;
        setTouchable(Touchable.disabled);
        setPosition(x, y);
        addPart(name, 0);
        parent.addActor(this);
        reset();
    }

    public Effect(String name, Actor target, float scale, boolean loop, boolean enabled, Group parent) {
        this(name, target.getX(Align.center), target.getY(Align.center), scale, loop, enabled, parent);
    }

    /** Shows the named image as part index and plays the effect. */
    public void playPart(String name, int index) {
        addPart(name, index);
        enabled = true;
    }

    /** Starts the effect again from its beginning. */
    public void reset() {
        time = 0;
        if (!loop && !playing.contains(this, true)) playing.add(this);
        update();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    private void addPart(String name, int index) {
        while (parts.size <= index) parts.add(null);
        if (parts.get(index) != null) parts.get(index).remove();
        Image part = WidgetFactory.createImage(name, 0, 0, Align.center, null);
        int below = 0;
        for (int i = 0; i < index; i++) if (parts.get(i) != null) below++;
        // Inserting after the non-null parts below the index keeps child order equal to part order
        // despite gaps: with parts at 0 and 2, a new part 1 goes to child position 1.
        addActorAt(below, part);
        parts.set(index, part);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!enabled) return;
        time += delta * speed;
        update();
        if (!loop && time >= DURATION) {
            playing.removeValue(this, true);
            remove();
        }
    }

    private void update() {
        if (loop) {
            // One pulse per second at speed 1: at time 0.25 the wave is 1, giving 1.05 times
            // effectScale and alpha 1; at 0.75 it gives 0.95 and alpha 0.5.
            float wave = MathUtils.sin(MathUtils.PI2 * time / DURATION);
            setScale(effectScale * (1 + 0.05f * wave));
            getColor().a = 0.75f + 0.25f * wave;
        } else {
            float progress = Math.min(time / DURATION, 1);
            setScale(effectScale * Interpolation.swingOut.apply(Math.min(progress / 0.3f, 1)));
            // Swings in over the first 30 percent, holds full alpha until 60 percent, then fades;
            // at progress 0.8 alpha is 1 - fade(0.5) = 0.5.
            getColor().a = progress < 0.6f ? 1 : 1 - Interpolation.fade.apply((progress - 0.6f) / 0.4f);
        }
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        // Detaching by any route drops the effect from playing, so isBusy stops counting it.
        if (parent == null) playing.removeValue(this, true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (enabled) super.draw(batch, parentAlpha);
    }
}
