/*
 * Four passes over the current seat's cards, stopping at the first that yields a card:
 * findLeftoverThirteen, then lastCardAtLeast over arrangeHand with 0, 1 and 3.
 * findLeftoverThirteen gets its own copy of the array, so whatever it does to that copy leaves the
 * later passes' input unchanged.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

/**
 * Clears the hand's dead weight first: a king with no partner at all, then the highest card that
 * belongs to no pair, chain or meld, then the highest card of a pair or chain, then the highest
 * card left.
 */
public class OpeningRule implements CardChoiceStrategy {

    @Override
    public CardModel choose(Array<CardModel> cards) {
        GameModel model = GameView.instance.model;
        PlayerModel player = model.currentSeat();

        CardModel card = model.findLeftoverThirteen(new Array<>(cards));
        if (card != null) return card;

        card = model.lastCardAtLeast(model.arrangeHand(player, 0, cards), 1);
        if (card != null) return card;

        card = model.lastCardAtLeast(model.arrangeHand(player, 1, cards), 1);
        if (card != null) return card;

        return model.lastCardAtLeast(model.arrangeHand(player, 3, cards), 1);
    }
}
