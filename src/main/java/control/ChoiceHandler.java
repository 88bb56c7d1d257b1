/*
 * Static entry points that treat each button's visibility as the gate: a hidden button makes the
 * call do nothing. A move that passes hides the buttons and selection icons it used, then hands
 * over to the first seat's PlayerModel or to GameView. Visibility is the only state checked here.
 */
package control;

import app.screen.GameScene;

import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

/**
 * The human's moves: the table's buttons (ĂN, BỐC, XẾP, ĐÁNH, HẠ, GỬI) and clicks on the deck top
 * (chooseBoc) and on the previous seat's top discard (chooseAn). A move is taken only while the
 * phase that offers it shows its button; the model then passes the turn on.
 */
public class ChoiceHandler {

    /**
     * Draws the deck top. The pointers go first, while they still mark the deck and the discard.
     */
    public static void chooseBoc() {
        GameScene scene = GameScene.instance;
        if (!scene.bocButton.isVisible()) return;
        endDrawChoice(scene);
        seat().drawFromDeck();
    }

    /**
     * Eats the previous seat's top discard; the payment moves in takeDiscard.
     */
    public static void chooseAn() {
        GameScene scene = GameScene.instance;
        if (!scene.anButton.isVisible()) return;
        endDrawChoice(scene);
        seat().takeDiscard();
    }

    /**
     * XẾP has no visibility check, so it runs whenever it is called.
     */
    public static void chooseXep() {
        GameView.instance.playNextCard();
    }

    /**
     * Discards the raised card. A card the eaten melds still need, or no raised card, is refused
     * and the turn stays as it was.
     */
    public static void chooseDanh() {
        GameScene scene = GameScene.instance;
        if (!scene.danhButton.isVisible()) return;
        // Checked before anything is hidden, so a refused discard leaves the button and icon as
        // they were and only shows a message; the message tells a missing selection (selectedCard
        // null) from a card that may not be thrown.
        if (!GameView.instance.canDiscardSelected()) {
            scene.setInfo(GameView.selectedCard == null ? "Chọn 1 lá bài để đánh" : "Không thể đánh lá bài này");
            return;
        }
        scene.danhButton.setVisible(false);
        GameView.instance.selectIcon.setVisible(false);
        seat().discard(GameView.selectedCard);
    }

    /**
     * Lays the raised melds. An accepted selection ends the phase, which hides the button; while
     * it still shows, the selection was refused.
     */
    public static void chooseHa() {
        GameScene scene = GameScene.instance;
        if (!scene.haButton.isVisible()) return;
        GameView.instance.submitMeld();
        if (scene.haButton.isVisible()) scene.setInfo("Phỏm không hợp lệ!");
    }

    /**
     * Sends the raised cards to the laid melds they fit; the rest stay in hand.
     */
    public static void chooseGui() {
        GameScene scene = GameScene.instance;
        if (!scene.guiButton.isVisible()) return;
        // Hidden before playSelected runs, so a second click is ignored.
        scene.guiButton.setVisible(false);
        GameView.instance.playSelected();
    }

    /**
     * Shared by both draw moves, so taking one also removes the other option and the draw
     * pointers.
     */
    private static void endDrawChoice(GameScene scene) {
        scene.bocButton.setVisible(false);
        scene.anButton.setVisible(false);
        GameView.instance.clearSelectIcons();
    }

    /**
     * The seat these moves act for, taken from the model as firstSeat.
     */
    private static PlayerModel seat() {
        return GameView.instance.model.firstSeat();
    }
}
