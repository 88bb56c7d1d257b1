/*
 * Picks a card for the current seat of the model in GameView.instance over up to three
 * arrangements of the hand (modes 0, 1 and 3) tried in turn. The first pass tries invalid, safe
 * and playable cards before the leftover thirteen. The second pass starts with cards the model
 * reports as unmeldable against the following seat, then melds and the leftover thirteen.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

public class PlayCardStrategy2 implements CardChoiceStrategy {
    Array<CardModel> cards;

    @Override
    public CardModel choose(Array<CardModel> cards) {
        GameModel model = GameView.instance.model;
        PlayerModel player = model.currentSeat();

        this.cards = cards;

        // each pass works on a differently arranged hand; the next pass runs only if the previous found nothing
        Array<CardModel> cardsChosen = model.arrangeHand(player, 0, cards);

        CardModel card = chooseFirstPass(cardsChosen, player, model);
        if (card != null) return card;

        cardsChosen.clear();
        cardsChosen = model.arrangeHand(player, 1, cards);

        card = chooseSecondPass(cardsChosen, player, model);
        if (card != null) return card;


        cardsChosen.clear();
        cardsChosen = model.arrangeHand(player, 3, cards);

        return chooseByPriority(cardsChosen, 1);
    }


    /**
     * The first non-empty group decides, with thresholds 5, 5 and 4 handed to lastCardAtLeast;
     * null means all four checks came up empty.
     */
    public CardModel chooseFirstPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        Array<CardModel> invalidCards = model.findInvalidCards(cards);
        if (invalidCards.size > 0)
            return chooseByPriority(invalidCards, 5);

        Array<CardModel> safeCards = model.findSafeCards(cards);
        if (safeCards.size > 0)
            return chooseByPriority(safeCards, 5);


        Array<CardModel> playableCards = model.findPlayable(cards);
        if (playableCards.size > 0)
            return chooseByPriority(playableCards, 4);


        CardModel card = model.findLeftoverThirteen(cards);
        if (card != null) return card;

        return null;
    }

    public CardModel chooseSecondPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        // The following seat is read from the model at call time, not cached in this object.
        Array<CardModel> unmeldable = model.findUnmeldable(player, cards, model.followingSeat());
        if (unmeldable.size > 0)
            return chooseByPriority(unmeldable, 5);

        Array<CardModel> melds = model.findPlayableMelds(cards);
        if (melds.size > 0)
            return chooseByPriority(melds, 4);


        CardModel card = model.findLeftoverThirteen(cards);
        if (card != null) return card;

        // Final lookup with threshold 1; only a null here lets choose fall through to the mode-3
        // arrangement.
        return model.lastCardAtLeast(cards, 1);

    }

    /**
     * Reads the model from GameView.instance again instead of taking the pass's model argument, so
     * it uses whatever model GameView holds at this point.
     */
    public CardModel chooseByPriority(Array<CardModel> cards, int p) {
        GameModel gameModel = GameView.instance.model;
        return gameModel.lastCardAtLeast(cards, p);
    }
}
