/*
 * Spins the lucky wheel through WheelDialog. The tests check that the money paid matches the
 * sector under the arrow, that spins run out within a day, and that the video offers double a
 * prize or grant one more spin. Frames are stepped with GdxTestSupport.run until the spin
 * animation ends. prizeUnderArrow then maps the wheel image's final rotation through sectorIndexAt
 * into bonusLuckySpin. The platform is a spy so that ad readiness can be stubbed.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.spy;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.game2.GameConfig;
import app.game2.TimeUtil;
import core.GameApp;
import data.GameSession;
import desktop.DesktopPlatform;
import gameGDX.BaseScreen;
import graphics.AssetLoader;
import testutil.GdxTestSupport;
import ui.Format;
import ui.Prefs;

public class WheelDialogTest {
    private DesktopPlatform platform;
    private GameApp game;

    @Before
    public void setUp() {
        GdxTestSupport.start();
        platform = spy(new DesktopPlatform());
        game = GdxTestSupport.startGame(platform);
    }

    /** The label showing the text, at any depth under the group, or null. */
    static Label label(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return (Label) actor;
            // The search is depth-first, so a group's descendants are checked before its later
            // siblings, and the first match in drawing order wins.
            Label inside = actor instanceof Group ? label((Group) actor, text) : null;
            if (inside != null) return inside;
        }
        return null;
    }

    /** The prize of the sector under the arrow once the wheel has stopped. */
    private static int prizeUnderArrow(WheelDialog wheel) {
        for (Actor actor : wheel.mainGroup.getChildren()) {
            // The wheel is the image showing the spin2 region, matched by identity with the atlas
            // lookup.
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() == AssetLoader.findRegion("spin2"))
                return GameConfig.bonusLuckySpin[wheel.sectorIndexAt(actor.getRotation())];
        }
        throw new AssertionError("no wheel");
    }

    @Test
    public void spinPaysTheSectorUnderTheArrowOncePerDay() {
        // No ad is ready, so once the spins are used up no video offer can appear.
        doReturn(false).when(platform).isAdReady();
        WheelDialog.openWheel();
        WheelDialog wheel = WheelDialog.instance;
        assertNotNull(label(wheel.mainGroup, "Số lượt được quay: " + GameConfig.spin));
        long money = GameSession.getMoney();
        wheel.spin();
        GdxTestSupport.run(game, 1);
        // One second in, the wheel is still turning, so hide() leaves the dialog on the stage. Six
        // more seconds let the wheel stop.
        wheel.hide();
        assertNotNull("closing is refused mid-spin", wheel.mainGroup.getParent());
        GdxTestSupport.run(game, 6);

        int prize = prizeUnderArrow(wheel);
        assertEquals(money + prize, GameSession.getMoney());
        assertFalse(WheelDialog.hasSpins());
        assertNotNull(label(wheel.mainGroup, "Bạn đã quay vào ô [YELLOW]$" + Format.formatMoney(prize) + "[]"));
        wheel.spin();
        // With no spins and no video, spin() opens no offer, whose VÒNG QUAY label would otherwise
        // appear under the root.
        assertNull("no spins and no video: nothing is offered", label(BaseScreen.root, "VÒNG QUAY"));
        assertEquals(0, WheelDialog.refreshSpinCount());
        wheel.hide();
        assertNull(wheel.mainGroup.getParent());

        // Moving the last spin reset back a full day restores the count the next time the wheel
        // opens.
        Prefs.putLong("LAST_LOGIN_REWARD_SPIN", TimeUtil.nowMillis() - 24 * 3600 * 1000L);
        WheelDialog.openWheel();
        assertNotNull("a new day restores the spins", label(WheelDialog.instance.mainGroup, "Số lượt được quay: " + GameConfig.spin));
    }

    @Test
    public void videosBuyASpinWhenNoneAreLeftAndDoubleThePrize() {
        WheelDialog.openWheel();
        WheelDialog wheel = WheelDialog.instance;
        long money = GameSession.getMoney();
        wheel.spin();
        // Seven seconds covers a whole spin. After it, an offer labelled with twice the prize
        // appears under the root.
        GdxTestSupport.run(game, 7);
        int first = prizeUnderArrow(wheel);
        // Taking the doubled offer pays twice the sector's prize.
        GdxTestSupport.click(label(BaseScreen.root, "NHẬN " + Format.formatMoney(first * 2)));
        assertEquals(money + first * 2, GameSession.getMoney());

        wheel.spin();
        // With no spins left, spin() offers a video for one more spin, and taking the offer starts
        // that spin.
        GdxTestSupport.click(label(BaseScreen.root, "NHẬN 1 LƯỢT QUAY"));
        GdxTestSupport.run(game, 7);
        int second = prizeUnderArrow(wheel);
        // Declining the doubling pays the plain prize once.
        GdxTestSupport.click(label(BaseScreen.root, "KHÔNG"));
        assertEquals(money + first * 2 + second, GameSession.getMoney());
        assertFalse(WheelDialog.hasSpins());
    }

    @Test
    public void sectorFollowsTheAngleAcrossTurns() {
        WheelDialog wheel = new WheelDialog();
        // Sectors are equal slices of 360 degrees, and the index rises with the angle from sector
        // 0 at 0 degrees.
        float width = 360f / GameConfig.bonusLuckySpin.length;
        assertEquals(0, wheel.sectorIndexAt(0));
        assertEquals(0, wheel.sectorIndexAt(width - 0.1f));
        assertEquals(1, wheel.sectorIndexAt(width));
        assertEquals(GameConfig.bonusLuckySpin.length - 1, wheel.sectorIndexAt(359.9f));
        // Whole turns are dropped: 50 turns plus 2.5 sector widths lands in sector 2.
        assertEquals(2, wheel.sectorIndexAt(360 * 50 + width * 2.5f));
    }
}
