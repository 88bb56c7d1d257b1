/*
 * Plays the gift animation for a reward and can credit the money. Every show makes a new screen.
 * The gift box pops in after half a second, fireworks and coin effects play, a +$ label rises, and
 * the screen hides two seconds after the effects begin.
 */
package app.screen;

import data.GameSession;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.GAudio;
import gameGDX.BaseScreen;

import ui.Effect;
import ui.Fonts;
import ui.WidgetFactory;
import ui.ActorEffects;

public class RewardEffect extends BaseScreen {
    private static RewardEffect instance;

    private RewardEffect() {
        instance = this;
    }

    public static void show(int amount, boolean addMoney) {
        instance = new RewardEffect();
        instance.showGift(amount);
        GAudio.playCoin();
        if (addMoney) {
            // Money is credited at once, before the animation ends; with addMoney false the effect
            // is only visual.
            GameSession.setMoney(amount + GameSession.getMoney());
        }
    }

    private static void setRewardText(Label label, int amount) {
        // Shows the raw amount with no money formatting, for example + $500000.
        label.setText("+ $" + amount);
        GAudio.playCoin();
    }

    private void close() {
        hide();
    }

    private void playRewardEffects(Image box, int amount) {
        new Effect("fireworks2", screenWidth / 2, screenHeight / 2, 3.0f, false, true, mainGroup);
        new Effect("eff_coin", screenWidth / 2, screenHeight / 2, 1.2f, false, true, mainGroup);
        // The box grows to 1.5 in 0.2 s, waits 1.5 s and then fades for 1 s, ending 2.7 s in; the
        // hide at 2.0 s comes while that fade is still running.
        box.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.2f, Interpolation.swingOut), Actions.delay(1.5f ,Actions.fadeOut(1.0f))));
        Label label = WidgetFactory.createLabel(Fonts.rewardFont,  " ", Align.center, Color.YELLOW, 2.3f, screenWidth / 2, screenHeight / 2 - 150, Align.center, screenWidth, 300.0f, mainGroup);
        // The text appears at 0.5 s, then the label rises 300 over the next second.
        label.addAction(Actions.sequence(Actions.delay(0.5f, Actions.run(() -> {setRewardText(label, amount);})), Actions.moveBy(0.0f, 300.0f, 1.0f, Interpolation.pow2Out)));
        mainGroup.addAction(Actions.delay(2.0f, Actions.run(() -> {close();})));
    }


    private void showGift(int amount) {
        Image box = WidgetFactory.createImage("boxGift", screenWidth / 2, screenHeight / 2, Align.center, mainGroup);
        // Starting at scale 0 keeps the box unseen until playRewardEffects grows it.
        ActorEffects.scale(box, 0.0f);
        GAudio.playGift();
        box.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(() -> {playRewardEffects(box, amount);})));
    }
}
