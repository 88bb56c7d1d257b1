/*
 * Builds the in-game screen: a bet box with the current bet, a pulsing info line, the menu and
 * new-game buttons, and action buttons that each pass one choice to ChoiceHandler. The shown flag
 * stops show from stacking a second scene, and only hide resets it. Button and bet actors live in
 * two static groups shared by every instance, so hide empties them before the next build. Starting
 * a game checks money first against GameConfig.moneyDefault and then against ten times the chosen
 * bet.
 */
package app.screen;

import control.ChoiceHandler;

import data.GameSession;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import gameGDX.BaseScreen;

import gameLogic.view.GameView;

import ads.AdManager;

import app.game2.GameConfig;

import ui.ActorEffects;
import ui.ActorUtils;
import ui.Format;
import ui.WidgetFactory;

public class GameScene extends BaseScreen {
    public static boolean shown;
    public static GameScene instance;
    /**
     * These groups outlive each scene; every constructor re-adds them to its new mainGroup, and
     * hide empties them.
     */
    public static Group buttonGroup = new Group();
    public static Group betGroup = new Group();
    public static Label moneyLabel;
    public Label infoLabel;
    public Image menuButton;
    public Image vanMoiButton;
    public Image anButton;
    public Image bocButton;
    public Image xepButton;
    public Image danhButton;
    public Image haButton;
    public Image guiButton;

    public GameScene() {
        super("bgGame");
        instance = this;
        // The bet group is added first, so the buttons draw above it.
        mainGroup.addActor(betGroup);
        mainGroup.addActor(buttonGroup);
        this.buildUi();
    }

    public static void show() {
        if (shown) return;
        shown = true;
        new GameScene();
    }

    public void updateMoneyLabel() {
        // Shows the bet level from BetScreen's static state, not the player's money.
        ActorEffects.setText(moneyLabel, "MỨC CƯỢC: " + Format.formatMoney(BetScreen.getCurrentBet()));
    }

    private void buildUi() {
        Actor box = WidgetFactory.createImage("boxCuoc", 20.0f, screenHeight, 10, betGroup);
        moneyLabel = WidgetFactory.createLabel(
                                                "MỨC CƯỢC: ",
                                                8,
                                                Color.LIGHT_GRAY,
                                                1.0f,
                                                box.getX(16) - 20.0f,
                                                box.getY(1),
                                                16,
                                                box.getWidth() - 70.0f,
                                                0.0f,
                                                betGroup);
        infoLabel = WidgetFactory.createWrappedLabel("", Color.WHITE, 1.0f, screenWidth / 2, screenHeight / 2 - 160, 1, 700.0f, 0.0f, buttonGroup);
        // Fades in and out forever, one second each way, so each cycle lasts two seconds.
        infoLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1.0f), Actions.fadeOut(1.0f))));
        menuButton = WidgetFactory.createImage("btMenu", screenWidth - 20, screenHeight - 10, 18, buttonGroup);
        ActorUtils.onClick(menuButton, () -> {openMenu();});
        vanMoiButton = WidgetFactory.createSizedImage("btVanMoi", screenWidth / 2, screenHeight / 2, 1, 252, 119, buttonGroup);
        ActorUtils.onClick(vanMoiButton, () -> {onNewGame();});
        anButton = WidgetFactory.createImage("btAn", screenWidth / 2 - 150, screenHeight / 2 - 100, 1, buttonGroup);
        ActorUtils.onClick(anButton, () -> {onAn();});
        bocButton = WidgetFactory.createImage("btBoc", screenWidth / 2 + 150, anButton.getY(1), 1, buttonGroup);
        ActorUtils.onClick(bocButton, () -> {onBoc();});
        xepButton = WidgetFactory.createImage("btXep", screenWidth - 30, 5.0f, 20, buttonGroup);
        ActorUtils.onClick(xepButton, () -> {onXep();});
        danhButton = WidgetFactory.createImage("btDanh", xepButton.getX(1), xepButton.getY(2) + 5.0f, 4, buttonGroup);
        ActorUtils.onClick(danhButton, () -> {onDanh();});
        // This button and the next are both centred on danhButton, so the three overlap in one
        // spot.
        haButton = WidgetFactory.createImage("btHa", danhButton.getX(1), danhButton.getY(1), 1, buttonGroup);
        ActorUtils.onClick(haButton, () -> {onHa();});
        guiButton = WidgetFactory.createImage("btGui", danhButton.getX(1), danhButton.getY(1), 1, buttonGroup);
        ActorUtils.onClick(guiButton, () -> {onGui();});
    }

    private static void openMenu() {
        PauseDialog.show();
    }

    private void onNewGame() {
        // The interstitial is requested on every tap, before any money check.
        AdManager.ads.showInterstitial();
        // Below the minimum stake, the out-of-money dialogs take over and no game starts.
        if (GameSession.getMoney() < GameConfig.moneyDefault) {
            MoneyHelper.checkOutOfMoney();
            return;
        }
        // Money covers the stake but not ten times the chosen bet: with no ad ready the bet screen
        // opens so a lower level can be picked; with one ready the video offer appears, and its
        // decline path opens the bet screen.
        if (!BetScreen.updateStatus(BetScreen.betIndex)) {
            if (!AdManager.ads.isReady()) {
                BetScreen.show();
            } else {
                MoneyHelper.checkNotEnough(true);
            }

        } else {
            // Hidden before a fresh game starts; false means the game is not resumed.
            vanMoiButton.setVisible(false);
            GameView.instance.startNewGame(false);
        }
    }

    private static void onAn() {
        ChoiceHandler.chooseAn();
    }

    private static void onBoc() {
        ChoiceHandler.chooseBoc();
    }

    private static void onXep() {
        ChoiceHandler.chooseXep();
    }

    private static void onDanh() {
        ChoiceHandler.chooseDanh();
    }

    private static void onHa() {
        ChoiceHandler.chooseHa();
    }

    private static void onGui() {
        ChoiceHandler.chooseGui();
    }

    public void setInfo(String text) {
        ActorEffects.setText(infoLabel, text);
    }

    @Override
    public void hide() {
        // Cleared so a later show builds a new scene.
        shown = false;
        // Actions and children are removed from the shared groups so the next instance starts with
        // empty groups and no leftover animations.
        betGroup.clearActions();
        buttonGroup.clearActions();
        betGroup.clearChildren();
        buttonGroup.clearChildren();
        super.hide();
    }
}
