package gameLogic.view;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Reads choiceIndex when it fires, not when scheduled. Index 0 points at the dealer image that
 * marks the deck, and other values point at the card itself.
 */
class DelayedSelectAction extends Action {
    final CardScoreListener owner;

    DelayedSelectAction(CardScoreListener cardScoreListener) {
        owner = cardScoreListener;
    }

    @Override
    public boolean act(float f) {
        GameView gameView = owner.gameView;
        if (!gameView.model.dealing) {
            return true;
        }
        int i = owner.cardView.choiceIndex;
        if (i == 0) {
            GameView gameView2 = owner.gameView;
            gameView2.showSelectIcon(gameView2.dealerImage, -7);
        } else {
            GameView gameView3 = owner.gameView;
            gameView3.showSelectIcon(owner.cardView, 0);
        }
        return true;
    }
}
