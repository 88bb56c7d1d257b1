/*
 * Picks a card for the current seat of the model in GameView.instance over up to three
 * arrangements of the hand (modes 0, 1 and 3). Both passes check groups in the same order:
 * discards for a winning player first, then safe, invalid, playable and unmeldable cards. They
 * differ mainly in the thresholds handed to lastCardAtLeast. The second pass ends with a
 * threshold-1 lookup over the whole arranged hand, and the mode-3 arrangement is used only if that
 * lookup yields null.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

public class PlayCardStrategy5 implements CardChoiceStrategy {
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


    public CardModel chooseFirstPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        // isWinning is asked first, so a winning player's discards take precedence over every
        // other group in this pass.
        if (model.isWinning(player)) {
            Array<CardModel> discards = model.findDiscardsFor(cards, player);
            if (discards.size > 0) {
                return chooseByPriority(discards, 5);

            }
        }

        Array<CardModel> safeCards = model.findSafeCards(cards);
        if (safeCards.size > 0)
            return chooseByPriority(safeCards, 4);

        Array<CardModel> invalidCards = model.findInvalidCards(cards);
        if (invalidCards.size > 0)
            return chooseByPriority(invalidCards, 3);

        Array<CardModel> playableCards = model.findPlayable(cards);
        if (playableCards.size > 0)
            return chooseByPriority(playableCards, 5);

        // The following seat is read from the model on each call; reaching this check means the
        // four groups above were all empty.
        Array<CardModel> unmeldable = model.findUnmeldable(player, cards, model.followingSeat());
        if (unmeldable.size > 0)
            return chooseByPriority(unmeldable, 5);

        return null;
    }

    /**
     * Same order as the first pass but on the mode-1 arrangement; here safe, invalid and playable
     * cards all use threshold 4, where the first pass used 4, 3 and 5.
     */
    public CardModel chooseSecondPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        if (model.isWinning(player)) {
            Array<CardModel> discards = model.findDiscardsFor(cards, player);
            if (discards.size > 0) {
                return chooseByPriority(discards, 5);

            }
        }


        Array<CardModel> safeCards = model.findSafeCards(cards);
        if (safeCards.size > 0)
            return chooseByPriority(safeCards, 4);


        Array<CardModel> invalidCards = model.findInvalidCards(cards);
        if (invalidCards.size > 0)
            return chooseByPriority(invalidCards, 4);


        Array<CardModel> playableCards = model.findPlayable(cards);
        if (playableCards.size > 0)
            return chooseByPriority(playableCards, 4);

        Array<CardModel> unmeldable = model.findUnmeldable(player, cards, model.followingSeat());
        if (unmeldable.size > 0)
            return chooseByPriority(unmeldable, 5);


        return model.lastCardAtLeast(cards, 1);
    }


    public CardModel chooseByPriority(Array<CardModel> cards, int p) {
        GameModel gameModel = GameView.instance.model;
        return gameModel.lastCardAtLeast(cards, p);
    }
}
