/*
 * Finds the highest card of the whole hand, then prefers a lone card no more than two ranks below
 * it.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

/**
 * Keeps the points left in hand low for the count when the deck runs out: it throws the highest
 * card, and breaks a pair or chain for it only when no lone card is within two ranks of it.
 */
public class ScoringRule implements CardChoiceStrategy {

    @Override
    public CardModel choose(Array<CardModel> cards) {
        GameModel model = GameView.instance.model;
        PlayerModel player = model.currentSeat();

        CardModel highest = model.lastCardAtLeast(model.arrangeHand(player, 3, cards), 1);
        if (highest == null) return null;
        // Example: a highest rank of 10 sets the floor at 8, so a lone 9 or 8 goes before the 10,
        // but a lone 7 does not.
        CardModel lone = model.lastCardAtLeast(model.arrangeHand(player, 0, cards), highest.rank - 2);
        return lone != null ? lone : highest;
    }
}
