/*
 * Shows a big-win offer with two choices: skip and play the plain reward effect, or watch a
 * rewarded video for winMultiplier times the win. A countdown on the video button starts the video
 * by itself after about six seconds. Both buttons hide the dialog before running their action.
 * Each path clears the countdown, so the video is not requested twice or after a skip.
 */
package app.screen;

import dialogs.MessageDialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;

import ads.AdManager;

import ui.ActorEffects;
import ui.WidgetFactory;

public class BonusDialog extends MessageDialog {
    /**
     * Label inside the video button; it carries the countdown action.
     */
    private Label countdownLabel;
    private static String orangeButtonStyle = "btOrange";
    private static String greenVideoStyle = "btGreen_Video";

    /**
     * Offers winMultiplier times the win for watching a video. The close button is hidden, so the
     * player must use one of the two buttons.
     */
    public BonusDialog(final int amount) {
        super("THẮNG LỚN");
        dialogCloseButton.setVisible(false);
        setMessage("XEM QUẢNG CÁO ĐỂ NHẬN x" + WinDialog.winMultiplier + " TIỀN THẮNG?");
        // Left button, 200 left of centre; it only plays the effect and adds no money.
        createButton("Bỏ qua", orangeButtonStyle, -200.0f, () -> {onSkipAd(amount);});
        Runnable onWatch = () -> {onWatchVideo(amount);};
        countdownLabel = ActorEffects.getButtonLabel(createButton(countdownText(5), greenVideoStyle, 200.0f, onWatch));
        // Counts down and starts the video when the time runs out.
        countdownLabel.addAction(new Action() {
            // Starts at 6, so the truncated display reads 5 during the first second and 0 during
            // the last, and the video starts once t reaches zero.
            float t = 6.0f;

            @Override
            public boolean act(float delta) {
                if (t <= 0.0f) {
                    countdownLabel.setText(countdownText(0));
                    onWatch.run();
                    // Returning true removes the action, so the timer requests the video only
                    // once.
                    return true;
                } else {
                    t = t - delta;
                    countdownLabel.setText(countdownText((int) t));
                    return false;
                }
            }
        });
        countdownLabel.moveBy(58.0f, 0.0f);
        countdownLabel.setFontScale(0.55f);
        ActorEffects.setText(countdownLabel, countdownText(5));
    }

    private Group createButton(String text, String style, float x, Runnable action) {
        // Every click is wrapped in onSkip, so the dialog hides before the button's own action
        // runs.
        return WidgetFactory.createButton(text, style, BaseScreen.screenWidth / 2 + x, background.getY(Align.bottom) + 40.0f, Align.bottom, 1.1f, 1.1f, mainGroup, () -> {onSkip(action);});
    }

    private void setMessage(String msg) {
        Label msgLabel = WidgetFactory.createLabel("", Align.center, Color.WHITE, 1.3f, background.getX(Align.center), background.getY(Align.top) - 80.0f, Align.top, background.getWidth() - 70.0f, 250.0f, mainGroup);
        ActorEffects.setTextFade(msgLabel, msg);
    }

    private void onSkip(Runnable action) {
        hide();
        ActorEffects.runNow(action);
    }

    private void onSkipAd(int amount) {
        RewardEffect.show(amount, false);
        // Stops the countdown so it cannot start the video after the player skipped.
        countdownLabel.clearActions();
    }

    /**
     * A watched video credits amount times winMultiplier: 100000 with 5 adds 500000. Otherwise only
     * the base-amount effect plays.
     */
    private void onReward(int amount, boolean addMoney) {
        if (addMoney) {
            RewardEffect.show(amount * WinDialog.winMultiplier, true);
        } else {
            RewardEffect.show(amount, false);
        }
        this.hide();
    }

    private void onWatchVideo(final int amount) {
        // Cleared first so the timer cannot send a second request after a manual tap.
        countdownLabel.clearActions();
        // The callback's flag says whether the video was watched; onReward adds money only when it
        // was.
        AdManager.ads.showRewarded((watched) -> {onReward(amount, watched);});
    }

    private static String countdownText(int seconds) {
        return "Quảng cáo sau " + seconds + "s";
    }
}
