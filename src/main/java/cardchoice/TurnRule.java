/*
 * The seat's own discard count stands in for its turn number. Below two, it looks for a lone card
 * of rank 8 or more; from then on, for the highest card findSafeCards returns. If that misses, it
 * falls back to the highest lone card, then to the highest card overall.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

/**
 * Plays by the turn number. In the first two turns it throws a high lone card (rank 8 or more)
 * while the hand is still building; from the third turn on it throws the highest card that pairs
 * or chains with the discards already on the table, since those melds are the least likely to be
 * wanted.
 */
public class TurnRule implements CardChoiceStrategy {

    @Override
    public CardModel choose(Array<CardModel> cards) {
        GameModel model = GameView.instance.model;
        PlayerModel player = model.currentSeat();
        Array<CardModel> lone = model.arrangeHand(player, 0, cards);

        // A size of 0 or 1 means the first or second turn.
        CardModel card = player.discard.size < 2
                ? model.lastCardAtLeast(lone, 8)
                : model.lastCardAtLeast(model.findSafeCards(cards), 1);
        if (card != null) return card;

        card = model.lastCardAtLeast(lone, 1);
        if (card != null) return card;
        return model.lastCardAtLeast(model.arrangeHand(player, 3, cards), 1);
    }
}
