/*
 * Runs a daily lucky wheel. The static spinsLeft is read from Prefs when the class loads and is
 * reset to GameConfig.spin whenever TimeUtil reports a new day since the last spin. Clicking spin
 * starts a random long rotation, while a per-frame action tilts the arrow. When the rotation ends,
 * the resting angle is mapped to a sector, the count and result are saved, and the coin reward is
 * shown, doubled if an ad is watched. With no spins left, spin instead offers a rewarded ad that
 * grants more spins and spins at once.
 */
package screens;

import app.screen.RewardEffect;
import app.screen.RewardChoiceDialog;
import app.game2.GameConfig;
import app.game2.TimeUtil;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;
import gameGDX.GAudio;

import ads.AdManager;

import ui.ActorEffects;
import ui.ActorUtils;
import ui.Effect;
import ui.Format;
import ui.Prefs;
import ui.WidgetFactory;

public class WheelDialog extends BaseScreen {
    /**
     * Prefs key for the last landed sector index, which refreshLabel shows once spins run out.
     */
    private static String resultKey = "KET_QUA_QUAY";
    private static String lastSpinTimeKey = "LAST_LOGIN_REWARD_SPIN";
    public static String spinCountKey = "SO_LUOT_DUOC_QUAY";
    public static WheelDialog instance;
    /**
     * Static and shared across instances, and read by hasSpins and refreshSpinCount without a
     * dialog existing.
     */
    private static int spinsLeft = Prefs.getInt(spinCountKey, GameConfig.spin);

    private Image wheelImage;
    private Image spinButton;
    private Image arrowImage;
    private Image overlayImage;
    private Label messageLabel;
    private Effect victoryEffect;

    public Image closeButton;

    /**
     * Each sector spans totalDegrees / sectorCount degrees, using integer division.
     */
    private int sectorCount = GameConfig.bonusLuckySpin.length;
    /**
     * Added to the random starting angle and subtracted again in sectorIndexAt, so both use the
     * same zero reference.
     */
    private int startOffset = 36;
    private int totalDegrees = 360;
    /**
     * Set during the animation. It blocks a second spin and blocks hide() from closing the dialog.
     */
    private boolean spinning = false;

    public static long floorToLong(final double a) {
        return (long) Math.floor(a);
    }

    private int getSectorValue(int index) {
        return GameConfig.bonusLuckySpin[index];
    }

    /**
     * Floored modulo: for positive y the result is always in [0, y), unlike Java's %. For example,
     * floatMod(-10, 45) = -10 - (-1 * 45) = 35.
     */
    public static float floatMod(final float x, final float y) {
        final double divX = x / y;
        return x - floorToLong(divX) * y;
    }

    public static void openWheel() {
        new WheelDialog();
    }

    private void animateArrow() {
        arrowImage.clearActions();
        // Returns false, so the action runs every frame until settleSpin clears it.
        arrowImage.addAction(new Action() {
            @Override
            public boolean act(float t) {
                // Độ lệch của vòng quay so với giữa ô 45 độ
                float rot = floatMod(wheelImage.getRotation(), 45f) - 22.5f;
                // rot lies in [-22.5, 22.5). Near its zero point the arrow tilts, with tilt =
                // |rot|/10 - 1 ranging from -1 to 0. rot=0 gives -30 degrees, rot=5 gives -15, and
                // beyond 10 the arrow rests at 0. The period is a fixed 45 degrees.
                if (Math.abs(rot) <= 10) {
                    float tilt = Math.abs(rot) / 10f;
                    tilt = -1f + tilt;
                    float angle = 30f * tilt;
                    arrowImage.setRotation(angle);
                }
                else {
                    arrowImage.setRotation(0);
                }
                return false;
            }
        });
    }

    /**
     * If initUi's refreshLabel showed the last result, the out-of-spins message here replaces it.
     */
    public WheelDialog() {
        instance = this;
        initUi();
        if (spinsLeft == 0) {
            messageLabel.setText("Bạn đã hết lượt quay");
        }
    }

    /**
     * Static, so other screens can apply the daily reset and read the count without opening the
     * wheel.
     */
    public static int refreshSpinCount() {
        if (TimeUtil.isNewDaySince(lastSpinTimeKey)) {
            spinsLeft = GameConfig.spin;
            Prefs.putInt(spinCountKey, spinsLeft);
        }
        return spinsLeft;
    }

    private void initUi() {
        ActorUtils.onClick(closeButton = WidgetFactory.createImage("btX", BaseScreen.screenWidth - 130,
            BaseScreen.screenHeight - 80, Align.topRight, mainGroup), () -> onCloseClicked());
        int width = BaseScreen.screenWidth;
        messageLabel = WidgetFactory.createLabel(" ", Color.WHITE, 1.3f, width / 2, BaseScreen.screenHeight,
            Align.top, width, 100f, mainGroup);
        Actor wheelBase = WidgetFactory.createImage("spin1", BaseScreen.screenWidth / 2, messageLabel.getY(Align.bottom),
            Align.top, mainGroup);
        (victoryEffect = new Effect("victory", wheelBase, 2.3f, true, false, mainGroup)).toBack();
        // The wheel starts at a random angle in [36, 396), so it does not always open at the same
        // sector.
        ActorUtils.setRotation(wheelImage = WidgetFactory.createImage("spin2", wheelBase.getX(Align.center),
            wheelBase.getY(Align.center), Align.center, mainGroup), (float) (Math.random() * 360.0) + startOffset);
        (overlayImage = WidgetFactory.createImage("spinOverlay", wheelBase.getX(Align.center),
            wheelImage.getY(Align.top), Align.top, mainGroup)).setVisible(false);
        (arrowImage = WidgetFactory.createImage("spinArrow", wheelBase.getX(Align.center),
            wheelImage.getY(Align.top) + 10f, Align.center, mainGroup)).setOrigin(Align.top);
        ActorUtils.onClick(spinButton = WidgetFactory.createImage("btSpin", wheelImage.getX(Align.center),
            wheelImage.getY(Align.center), Align.center, mainGroup), () -> onSpinClicked());
        // A new day since the last spin restores the day's spins.
        if (TimeUtil.isNewDaySince(lastSpinTimeKey)) {
            setSpinCount(GameConfig.spin);
        }
        refreshLabel();
    }

    public static boolean hasSpins() {
        return spinsLeft > 0;
    }

    private static void awardCoins(int value) {
        RewardEffect.show(value, true);
    }

    private static void awardDoubleCoins(int value) {
        RewardEffect.show(value * 2, true);
    }

    private void onCloseClicked() {
        hide();
    }

    private void onSpinClicked() {
        spin();
    }

    /**
     * Adds GameConfig.spin to the count before calling spin(), so hasSpins() passes and the wheel
     * turns immediately.
     */
    private void onBonusSpinAdWatched() {
        setSpinCount(spinsLeft + GameConfig.spin);
        refreshLabel();
        spin();
    }

    private void onSpinFinished() {
        settleSpin(sectorIndexAt(wheelImage.getRotation()));
    }

    private void setSpinCount(int count) {
        spinsLeft = count;
        Prefs.putInt(spinCountKey, count);
    }

    /**
     * After the cast, the division is integer division. With 8 sectors (45 degrees each) and
     * rotation 100: (100 - 36 + 45) % 360 = 109, and 109 / 45 = 2.
     */
    int sectorIndexAt(float rotation) {
        float shifted = (rotation - startOffset + totalDegrees / sectorCount) % totalDegrees;
        return (int) shifted / (totalDegrees / sectorCount);
    }

    /**
     * Stops the arrow ticker and subtracts GameConfig.spin from the count. It then stores the
     * index under resultKey and saves the time, which the next day check compares against.
     * Clearing spinning re-enables spin and hide. If an ad is ready, the player chooses between
     * the plain and the doubled amount; otherwise the plain amount is shown directly.
     */
    void settleSpin(int index) {
        arrowImage.clearActions();
        arrowImage.setRotation(0f);
        setSpinCount(spinsLeft - GameConfig.spin);
        Prefs.putInt(resultKey, index);
        onSpinResult(index);
        refreshLabel();
        TimeUtil.saveTime(lastSpinTimeKey);
        spinButton.setVisible(true);
        spinning = false;
        int totalCoins = getSectorValue(index);
        if (AdManager.ads.isReady()) {
            RewardChoiceDialog.showMoneyReward(
                "TIỀN THƯỞNG",
                "Xem video để x2 tiền!",
                () -> awardCoins(totalCoins),
                () -> awardDoubleCoins(totalCoins),
                totalCoins * 2
            );
        } else {
            RewardEffect.show(totalCoins, true);
        }
    }

    /**
     * Empty hook, called after the result index is saved and before the label refreshes.
     */
    void onSpinResult(int sectorIndex) {
    }

    @Override
    public void hide() {
        // Keeps the menu's lucky-spin entry in sync with the remaining count, even when the close
        // is ignored because a spin is running.
        if (MenuScreen.instance != null) {
            MenuScreen.setLuckySpinVisible(spinsLeft > 0);
        }
        if (!spinning)
            super.hide();
    }

    void refreshLabel() {
        boolean hasSpins = WheelDialog.spinsLeft > 0;
        if (hasSpins) {
            messageLabel.setText("Số lượt được quay: " + spinsLeft);
        } else {
            // Falls back to sector 0 if no spin has been saved yet.
            int sectorIndex = Prefs.getInt(resultKey, 0);
            int value = getSectorValue(sectorIndex);
            messageLabel.setText("Bạn đã quay vào ô [YELLOW]$" + Format.formatMoney(value) + "[]");
        }
        if (victoryEffect != null) {
            victoryEffect.enabled = hasSpins;
        }
    }

    void spin() {
        // With no spins left and no ad ready, the click does nothing.
        if (!hasSpins()) {
            if (!AdManager.ads.isReady()) return;
            RewardChoiceDialog.showSpinReward(
                "VÒNG QUAY",
                "Xem Video QC để được quay thưởng thêm!",
                null,
                () -> onBonusSpinAdWatched(),
                1
            );
            return;
        }

        if (spinning) return;
        spinning = true;

        // Between 10,000 and 30,000 degrees, about 28 to 83 turns. The pow3Out easing slows the
        // wheel toward the end. The landing sector depends only on this random amount plus the
        // current angle. The spin sound is given the same duration.
        float rotation = ActorEffects.randomRange(10_000f, 30_000f);
        float duration = MathUtils.random(4f, 6f);
        wheelImage.addAction(Actions.sequence(
            Actions.rotateBy(rotation, duration, Interpolation.pow3Out),
            Actions.run(() -> onSpinFinished())
        ));
        GAudio.playSpin(wheelImage, duration);
        animateArrow();
    }
}
