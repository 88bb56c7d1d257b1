/*
 * Builds the main menu: a start button, a header with settings, money and avatar, a footer row of
 * shop, lucky-spin, gift, rate and guide buttons, a leaderboard and an animated character. Actors
 * are placed relative to ones already created, so creation order fixes the layout. Click handlers
 * are static and open other screens or dialogs. The static instance lets other code update the
 * gift and lucky-spin badge circles through setGiftVisible and setLuckySpinVisible, which do
 * nothing until a menu has been built.
 */
package screens;

import character.CharacterActor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;
import gameGDX.GAudio;

import gameLogic.view.GameView;

import ads.AdManager;

import data.GameSession;

import reward.GiftDialog;
import reward.RewardManager;

import app.screen.BetScreen;
import app.screen.ContinueDialog;

import ui.ActorEffects;
import ui.ActorUtils;
import ui.Effect;
import ui.Fonts;
import ui.Format;
import ui.WidgetFactory;

import app.game2.TimeUtil;

public class MenuScreen extends BaseScreen {

    /**
     * Only assigned in the constructor, so it points at the most recently built menu; the static
     * badge setters check it for null.
     */
    public static MenuScreen instance;

    /**
     * Public so other code can update the text; buildUi fills it once from GameSession.getMoney.
     */
    public Label moneyLabel;
    public Label playerNameLabel;
    public Image avatar;

    private MenuButton giftButton;
    private MenuButton luckySpinButton;

    private MenuScreen() {
        super("bgMenu");
        // Must be set before buildUi, because buildUi calls setGiftVisible and
        // setLuckySpinVisible, which skip their work while instance is null.
        instance = this;
        GAudio.playMusic();
        buildUi();
    }

    public static void show() {
        new MenuScreen();
    }

    /**
     * Schedules one star effect after delay seconds; a delay of 0 still waits for the actor's
     * first update. The effect is placed at the actor's centre at the moment it runs.
     */
    private void addDelayedStar(Actor actor, float delay) {

        actor.addAction(Actions.delay(delay, Actions.run(() -> {spawnStarEffect(actor);})));
    }

    private void buildUi() {

        boolean isTabletLandscape = ActorEffects.isTabletLandscape();

        // Right edge sits on the screen's right edge; with screenHeight 720 the centre y is 280 on
        // tablet landscape and 445 otherwise.
        Actor startButton = WidgetFactory.createImage
                ("btStart", screenWidth, isTabletLandscape ? screenHeight /2 - 80 : screenHeight/2 +85, Align.right, mainGroup);
        ActorUtils.onClick(startButton, ()->onStartClicked());
        addDelayedStar(startButton, 0);

        // Tablet landscape shows a logo above the start button instead of the more-games button.
        if (ActorEffects.isTabletLandscape()) {
                // Centred 15 right of the start button's centre and 100 above its top, then scaled
                // to 45%.
                Image logo = WidgetFactory.createImage
                        ("logo", startButton.getX(Align.center) + 15, startButton.getY(Align.top) + 100, Align.center, mainGroup);
                ActorEffects.scale(logo, 0.45f);
        }
        else {
            // Anchored by its top-left corner at the start button's bottom, 30 to the left, so it
            // hangs just below it; its star comes one second after the start button's.
            Image btMoreGame = WidgetFactory.createImage
                    ("btMoreGame", startButton.getX(Align.left) - 30, startButton.getY(Align.bottom), Align.topLeft, mainGroup);
            ActorUtils.onClick(btMoreGame, ()->onMoreGameClicked());
            addDelayedStar(btMoreGame, 1);
        }

        // Spans the full screen width, 127 high, hanging from the top edge.
        Actor header = WidgetFactory.createSizedImage(
                "headerMenu",
                screenWidth/2,
                screenHeight,
                Align.top,
                screenWidth, 127,
                mainGroup
        );

        // Right edge 30 in from the screen edge, 15 above the header's vertical centre; the money
        // box below reuses this y.
        Image btSetting = WidgetFactory.createImage
                ("btSetting", screenWidth - 30, header.getY(Align.center) + 15, Align.right, mainGroup);

        Image boxMoney = WidgetFactory.createImage
                ("boxMoneyMenu", screenWidth/2, btSetting.getY(Align.center), Align.center, mainGroup);
        // Right-aligned 10 inside the box's right edge; the label is 70 narrower than the box,
        // leaving that space free on its left.
        moneyLabel = WidgetFactory.createLabel(
                Fonts.main, Format.formatMoney(GameSession.getMoney()),
                Align.center, Color.WHITE, 0.85f,
                boxMoney.getX(Align.right) - 10, boxMoney.getY(Align.center) + 3,
                Align.right, boxMoney.getWidth() - 70, boxMoney.getHeight(), mainGroup
        );

        // A 100 by 100 frame whose top-left is 10 in from the header's left edge at the header's
        // top.
        Actor boxAva = WidgetFactory.createSizedImage(
                "boxAva",
                header.getX(Align.left) + 10,
                header.getY(Align.top),
                Align.topLeft,
                100, 100, mainGroup
        );

        // GameSession.avatar is used as the image name; the picture is 20 smaller than the frame
        // and centred in it, so 80 by 80.
        avatar = WidgetFactory.createSizedImage(
                GameSession.avatar,
                boxAva.getX(Align.center),
                boxAva.getY(Align.center),
                Align.center,
                (int)boxAva.getWidth() - 20, (int)boxAva.getHeight() - 20, mainGroup
        );

        // Starts 10 right of the avatar, vertically centred on it, in a 240 by 80 box.
        playerNameLabel = WidgetFactory.createLabel(
                GameSession.playerName,
                Align.left, Color.WHITE, 1.0f,
                avatar.getX(Align.right) + 10, avatar.getY(Align.center),
                Align.left, 240, 80, mainGroup
        );

        Actor footer = WidgetFactory.createImage("footerMenu", 0, 0, Align.bottomLeft, mainGroup);
        ActorEffects.scaleSize(footer, 0.85f);
        // Pins the resized footer's bottom-left corner to the screen origin.
        footer.setPosition(0, 0);

        Actor btShop = WidgetFactory.createImage("btShop", 0, footer.getY(Align.bottom), Align.bottomLeft, mainGroup);

        // Footer row, all left-anchored on the shop button's vertical centre: shop, lucky spin 20
        // further right, then gift, rate and guide each 40 past the previous button's right edge.
        luckySpinButton = new MenuButton(
                "btLuckySpin", 0.4f,
                btShop.getX(Align.right) + 20, btShop.getY(Align.center),
                Align.left, 5, -5,
                mainGroup,
                ()->onLuckySpinClicked()
        );

        giftButton = new MenuButton(
                "btGift", 0.4f,
                luckySpinButton.button.getX(Align.right) + 40, btShop.getY(Align.center),
                Align.left, 5, -5,
                mainGroup,
                ()-> onGiftClicked()
        );

        Actor btRate = WidgetFactory.createImage
                ("btRate", giftButton.button.getX(Align.right) + 40, btShop.getY(Align.center), Align.left, mainGroup);

        Image btGuide = WidgetFactory.createImage
                ("btGuide", btRate.getX(Align.right) + 40, btShop.getY(Align.center), Align.left, mainGroup);

        ActorUtils.onClick(avatar, ()->onAvatarClicked());
        ActorUtils.onClick(btSetting, ()->onSettingClicked());
        ActorUtils.onClick(btGuide, ()->onGuideClicked());
        ActorUtils.onClick(btRate, ()->onRateClicked());
        ActorUtils.onClick(btShop, ()->onShopClicked());


        // The gift badge shows when the day has changed or a reward is pending; this needs
        // giftButton and instance already set.
        setGiftVisible(TimeUtil.hasDayChanged() || RewardManager.hasReward());
        // The lucky-spin badge shows only while WheelDialog reports at least one spin.
        setLuckySpinVisible(WheelDialog.refreshSpinCount() > 0);

        // Constructed only for its side effect of adding itself under mainGroup at x -50, just
        // below mid-height.
        new LeaderboardScreen(-50, screenHeight/2 - 5, mainGroup);

        // Midpoint between x 204 and the start button's left edge, shifted 130 right; a start
        // button at x 800 gives 298 + 204 + 130 = 632, or 592 on wide screens.
        float centerX = (startButton.getX(Align.left) - 204) / 2 + 204 + 130;
        if (ActorEffects.isWideScreen()) centerX -= 40;

        CharacterActor casio = new CharacterActor("Character_casio", centerX, footer.getY(Align.top) - 30, true, mainGroup);
        // Moves the character to index 1 among mainGroup's children, so it draws behind the actors
        // after that index instead of over the whole menu.
        casio.setZIndex(1);

        if (ActorEffects.isWideScreen()) casio.setScale(1.25f);
    }

    private void spawnStarEffect(Actor actor) {
        new Effect("eff_star", actor.getX(Align.center), actor.getY(Align.center), 1, false, true, mainGroup);
    }

    // ====== Button callbacks ======

    private static void onStartClicked() {
        // While GameView.endGame is false the continue dialog opens; otherwise the bet screen
        // opens.
        if (!GameView.endGame) ContinueDialog.show();
        else BetScreen.show();
    }

    private static void onMoreGameClicked() {
        MoreGameScreen.show();
    }

    private static void onLuckySpinClicked() {
        WheelDialog.openWheel();
    }

    private static void onGiftClicked() {
        GiftDialog.show();
    }

    private static void onAvatarClicked() {
        AvatarPickerScreen.show();
    }

    private static void onSettingClicked() {
        SettingsScreen.show();
    }

    private static void onGuideClicked() {
        GuideDialog.open();
    }

    private static void onRateClicked() {
        AdManager.ads.rateApp();
    }

    private static void onShopClicked() {
        ShopScreen.show();
    }

    //=========== STATIC ===========

    public static void setGiftVisible(boolean isVisible) {
        // Acts on the latest menu only; calls before any menu exists are dropped.
        if (instance != null) {
            instance.giftButton.setCircleVisible(isVisible);
        }
    }

    public static void setLuckySpinVisible(boolean isVisible) {
        if (instance != null) {
            instance.luckySpinButton.setCircleVisible(isVisible);
        }
    }

    //============MENU BUTTON==============

    private class MenuButton {

        private Image button;
        private Image circle;

        private void setCircleVisible(boolean isVisible) {
            circle.setVisible(isVisible);
        }

        /**
         * circleOffsetX/Y offset the circle's centre from the button's top-left corner.
         */
        private MenuButton(String name, float circleScale, float x, float y, int anchor, float circleOffsetX, float circleOffsetY, Group parent, Runnable callback) {

            button = WidgetFactory.createImage
                    (name, x, y, anchor, parent);
            // The button forwards clicks to the callback passed in.
            ActorUtils.onClick(button, ()->callback.run());

            // Created after the button so it draws on top; with offsets 5 and -5 its centre is 5
            // right of the button's left edge and 5 below its top edge.
            circle = WidgetFactory.createImage("circle", button.getX(Align.left) + circleOffsetX, button.getY(Align.top) + circleOffsetY, Align.center, parent);
            ActorEffects.scale(circle, circleScale);
            circle.setVisible(false);
        }
    }
}
