/*
 * Builds a shop dialog offering a gift box that pays GameConfig.bonusShop for watching a rewarded
 * video. A tap checks ad readiness and shows the video. The callback then either plays the reward
 * effect or shows a failure message on the box. DailyGiftBox builds the box graphics, its labels
 * and a hidden done icon, and adds itself to the given parent.
 */
package screens;

import app.game2.GameConfig;

import app.screen.RewardEffect;

import dialogs.MessageDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;

import ads.AdManager;

import ui.ActorUtils;
import ui.Fonts;
import ui.Format;
import ui.MessageBox;
import ui.WidgetFactory;

public class ShopScreen extends MessageDialog {

    public ShopScreen() {
        super("Shop");

        var label = WidgetFactory.createLabel("Xem Video QC để nhận quà ngay", Color.WHITE, 1.3f,
                BaseScreen.screenWidth / 2, BaseScreen.screenHeight / 2 + 140, Align.center, background.getWidth() * 0.9f, 100, mainGroup);

        // Day 6 selects the icon iconDaily_7, since the box adds one to the day.
        var dailyGiftBox = new DailyGiftBox(6, Format.formatAbbrev(GameConfig.bonusShop), "XEM NGAY", label.getX(Align.center), BaseScreen.screenHeight / 2 - 40, mainGroup);
        // Scaling works around the centre because the box sets its origin to center.
        dailyGiftBox.setScale(1.7f);
        ActorUtils.onClick(dailyGiftBox, () -> onWatchClicked(dailyGiftBox));
    }

    public static void show() {
        new ShopScreen();
    }

    /**
     * rewarded is the outcome reported by the ad callback, and only true grants the bonus.
     */
    private void onVideoRewarded(DailyGiftBox box, boolean rewarded) {
        if (rewarded) RewardEffect.show(GameConfig.bonusShop, true);
        else MessageBox.show(box, "Xem Video không thành công", Color.WHITE, 1.5f, 0, 0, Align.center, mainGroup);
    }

    private void onWatchClicked(DailyGiftBox box) {
        // Without a ready ad, a message appears at the box instead of a video starting.
        if (AdManager.ads.isReady())
            AdManager.ads.showRewarded(rewarded -> onVideoRewarded(box, rewarded));
        else MessageBox.show(box, "Không có Video", Color.WHITE, 1.5f, 0, 0, Align.center, mainGroup);
    }

    public static class DailyGiftBox extends Group {

        public Image doneIcon;

        public DailyGiftBox(int day, String amount, String caption, float x, float y, Group parent) {
            var boxImage = WidgetFactory.createImage("boxGiftDay", this);
            // The icon name is one-based, so day 0 uses iconDaily_1.
            WidgetFactory.createImage("iconDaily_" + (day + 1), boxImage.getX(Align.center), boxImage.getY(Align.center) + 20, Align.center, this);

            addLabeledText(Fonts.bodyFont, 0.65f, amount, "boxDay_Daily", Color.YELLOW, boxImage.getX(Align.center), boxImage.getY(Align.bottom) + 25, Align.bottom, 0, 0, this);
            addLabeledText(Fonts.bodyFont, 0.8f, caption, "boxMoney_Daily", Color.WHITE, boxImage.getX(Align.center), boxImage.getY(Align.bottom) + 5, Align.center, 0, 0, this);
            doneIcon = WidgetFactory.createImage("iconDoneDaily", boxImage.getX(Align.center), boxImage.getY(Align.center) - 7, Align.center, this);
            doneIcon.setVisible(false);

            setContentAlpha(1);
            // Size is taken from the box image before positioning, so the centre alignment in
            // setPosition uses the final size.
            setSize(boxImage.getWidth(), boxImage.getHeight());
            setOrigin(Align.center);
            parent.addActor(this);
            setPosition(x, y, Align.center);
        }

        private static void addLabeledText(BitmapFont font, float fontScale, String message, String boxName, Color color,
                                           float x, float y, int align, float extraX, float extraY, Group parent) {
            var labelBox = WidgetFactory.createImage(boxName, x, y, align, parent);
            // The text is centred on its background image and limited to 85% of that image's
            // width.
            WidgetFactory.createLabel(font, message, Align.center, color, fontScale,
                    labelBox.getX(Align.center) + extraX, labelBox.getY(Align.center) + extraY, Align.center, labelBox.getWidth() * 0.85f, labelBox.getHeight(), parent);
        }

        public void setContentAlpha(float alpha) {
            // Sets alpha on each child's own color, including the hidden done icon. Touch is
            // enabled only at alpha 1 and is never disabled here.
            for (var actor : getChildren()) actor.getColor().a = alpha;
            if (alpha == 1) setTouchable(Touchable.enabled);
        }
    }
}
