/*
 * Builds the gift panel from RewardManager's state each time it is opened: a row of day tiles for
 * the login run, with the hour-gift box below. Clicks go to RewardManager's claim methods. The
 * label under the box rereads hasReward and countdown every frame, so it follows a claim or the
 * passing time without rebuilding the dialog.
 */
package reward;

import app.game2.GameConfig;
import app.game2.TimeUtil;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import dialogs.MessageDialog;

import screens.ShopScreen.DailyGiftBox;

import ui.ActorUtils;
import ui.Format;
import ui.WidgetFactory;

/**
 * The gifts: a tile for each day of the login run, today's claimable once a day, and the hour gift,
 * claimable from each hour in GameConfig.hourGift, with a countdown to the next one while none is
 * due.
 */
public class GiftDialog extends MessageDialog {
    DailyGiftBox[] dayBoxes = new DailyGiftBox[GameConfig.bonusDailyLogin.length];
    Image hourGift;
    Label hourLabel;

    GiftDialog() {
        super("QUÀ TẶNG");
        int day = RewardManager.loginDay();
        boolean due = TimeUtil.hasDayChanged();
        // Right after the last day of a run is claimed the next run starts, and today shows it all done.
        int done = !due && day == 0 ? dayBoxes.length : day;
        // Each gap is 135 units, and 67.5 is half of that, so the row is centred: seven tiles run
        // from centre minus 405 to centre plus 405.
        float left = background.getX(Align.center) - (dayBoxes.length - 1) * 67.5f;
        for (int i = 0; i < dayBoxes.length; i++) {
            DailyGiftBox box = dayBoxes[i] = new DailyGiftBox(i, Format.formatAbbrev(GameConfig.bonusDailyLogin[i]),
                    "NGÀY " + (i + 1), left + i * 135, background.getY(Align.top) - 200, mainGroup);
            box.setScale(0.65f);
            box.doneIcon.setVisible(i < done);
            if (i == day && due) ActorUtils.onClick(box, () -> onDayClicked(box));
            else if (i >= done) box.setContentAlpha(0.5f);
        }
        hourGift = WidgetFactory.createImage("boxGift", background.getX(Align.center), background.getY(Align.bottom) + 200,
                Align.center, mainGroup);
        ActorUtils.onClick(hourGift, () -> RewardManager.claimHourGift());
        WidgetFactory.createLabel("Quà lúc " + hoursText(), Color.WHITE, 1f, hourGift.getX(Align.center),
                hourGift.getY(Align.top) + 10, Align.bottom, mainGroup);
        hourLabel = WidgetFactory.createLabel(" ", Color.YELLOW, 1.1f, hourGift.getX(Align.center), hourGift.getY(Align.bottom) - 10,
                Align.top, 400, 50, mainGroup);
        hourLabel.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                hourLabel.setText(RewardManager.hasReward() ? "NHẬN $" + Format.formatMoney(GameConfig.bonusGiftHour)
                        : RewardManager.countdown());
                // Returning false keeps the action attached, so it runs on every frame in which
                // the label is acted.
                return false;
            }
        });
    }

    public static void show() {
        new GiftDialog();
    }

    private static String hoursText() {
        StringBuilder text = new StringBuilder();
        // Joins the hours with commas: {12, 20} gives "12h, 20h".
        for (int hour : GameConfig.hourGift) text.append(text.length() > 0 ? ", " : "").append(hour).append("h");
        return text.toString();
    }

    private void onDayClicked(DailyGiftBox box) {
        // The tick appears only when the claim succeeds; a refused claim leaves the tile
        // unchanged.
        if (RewardManager.claimLoginGift()) box.doneIcon.setVisible(true);
    }
}
