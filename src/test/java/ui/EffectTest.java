/*
 * Checks, by stepping a libGDX stage frame by frame, how an Effect ties to ActorEffects.isBusy: a
 * one-shot effect keeps it true until it leaves its parent, a looping one stays attached and never
 * sets it, and playPart starts a stopped one.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Before;
import org.junit.Test;

import testutil.GdxTestSupport;

public class EffectTest {
    private Stage stage;

    @Before
    public void setUp() {
        GdxTestSupport.start();
        stage = GdxTestSupport.stage();
    }

    @Test
    public void oneShotEffectKeepsTheGameBusyUntilItRemovesItself() {
        Effect star = new Effect("eff_star", 100, 100, 1, false, true, stage.getRoot());
        assertTrue(ActorEffects.isBusy());
        // Forty steps of 1/30 s advance about 1.33 s of game time, which the test takes as enough
        // for the one-shot effect to finish.
        for (int i = 0; i < 40; i++) stage.act(1 / 30f);
        assertNull(star.getParent());
        assertFalse(ActorEffects.isBusy());
    }

    @Test
    public void loopingEffectWaitsUntilEnabledAndNeverMakesTheGameBusy() {
        Effect glow = new Effect("eff_anphom", 0, 0, 1, true, false, stage.getRoot());
        for (int i = 0; i < 40; i++) stage.act(1 / 30f);
        assertEquals(stage.getRoot(), glow.getParent());
        glow.enabled = true;
        for (int i = 0; i < 40; i++) stage.act(1 / 30f);
        assertEquals(stage.getRoot(), glow.getParent());
        assertFalse(ActorEffects.isBusy());
    }

    @Test
    public void playPartStartsAStoppedEffectWithThePartOverItsImage() {
        Effect rank = new Effect("rank", 0, 0, 2.5f, false, false, stage.getRoot());
        assertFalse(ActorEffects.isBusy());
        rank.playPart("parU0", 2);
        assertTrue(ActorEffects.isBusy());
        assertEquals(2, rank.getChildren().size);
        // Clearing the stage detaches the effect before it finishes, and that alone ends the busy
        // state.
        stage.clear();
        assertFalse(ActorEffects.isBusy());
    }
}
