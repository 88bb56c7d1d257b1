/*
 * Picks the current seat's discard by trying each candidate in the following seat's hand. Lone
 * cards (arrangeHand with 0) are tried first, then the whole hand (arrangeHand with 3). Each pass
 * keeps only the cards that would not meld there and takes one through lastCardAtLeast with floor
 * 1. When neither pass finds a card, the whole hand is sorted and its first card is thrown.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

/**
 * Denies the following seat the extra meld it would get by eating: it throws the highest card
 * that does not meld with that seat's hand, lone cards first. When every card would feed it, the
 * lowest card goes, so the eat costs the least.
 */
public class ExtraTurnRule implements CardChoiceStrategy {

    @Override
    public CardModel choose(Array<CardModel> cards) {
        GameModel model = GameView.instance.model;
        PlayerModel player = model.currentSeat();
        PlayerModel next = model.followingSeat();

        // A null here means every lone card would meld for the next seat.
        CardModel card = model.lastCardAtLeast(starved(model, next, model.arrangeHand(player, 0, cards)), 1);
        if (card != null) return card;

        Array<CardModel> all = model.arrangeHand(player, 3, cards);
        card = model.lastCardAtLeast(starved(model, next, all), 1);
        if (card != null) return card;

        // With nothing safe, the first card after sortCards(all, false) is thrown; an empty hand
        // returns null.
        GameModel.sortCards(all, false);
        return all.size > 0 ? all.first() : null;
    }

    /**
     * The cards that form no meld with the next seat's hand.
     */
    private Array<CardModel> starved(GameModel model, PlayerModel next, Array<CardModel> cards) {
        Array<CardModel> result = new Array<>();
        for (CardModel card : cards) {
            // As GameView.canEat asks it: the next hand with the card added.
            Array<CardModel> hand = new Array<>(next.hand);
            hand.add(card);
            if (!model.canMeldWith(hand, card)) result.add(card);
        }
        return result;
    }
}
