/*
 * When its delay ends, asks showSelectIcon to mark the dealer image, 7 lower, if the card's choice
 * index is 0, or else the card itself. It skips this once model.dealing is false, and it finishes
 * in a single step either way.
 */
package gameLogic.view;

import com.badlogic.gdx.scenes.scene2d.Action;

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
        if (owner.cardView.choiceIndex == 0) {
            gameView.showSelectIcon(gameView.dealerImage, -7);
        } else {
            gameView.showSelectIcon(owner.cardView, 0);
        }
        return true;
    }
}
