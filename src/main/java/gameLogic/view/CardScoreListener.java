/*
 * Passes a card's move index to its view and, for any index above -1, queues a DelayedSelectAction
 * on turnGroup after 0.6 s to show the select icon.
 */
package gameLogic.view;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import gameLogic.model.CardModel;

class CardScoreListener implements CardModel.MoveListener {

    final GameView gameView;
    final CardView cardView;

    CardScoreListener(GameView gameView, CardView cardView) {
        this.gameView = gameView;
        this.cardView = cardView;
    }

    @Override
    public void onMove(int pile) {
        cardView.setChoiceIndex(pile);
        if (pile > -1) {
            gameView.turnGroup.addAction(Actions.delay(0.6f, new DelayedSelectAction(this)));
        }
    }

}
