/*
 * Picks a card for the current seat of the model in GameView.instance over up to three
 * arrangements of the hand (modes 0, 1 and 3). The first pass favours playable cards and melds
 * before invalid and safe ones; the second starts with invalid and safe cards instead. Both passes
 * look at the model's discards for the player only when isWinning holds for that player, and only
 * after every other group has come up empty.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

public class PlayCardStrategy4 implements CardChoiceStrategy {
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
     * Five groups in order: playable, melds, invalid, safe, then discards; a null return means
     * none matched and sends choose to the second pass.
     */
    public CardModel chooseFirstPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        Array<CardModel> playableCards = model.findPlayable(cards);
        if (playableCards.size > 0)
            return chooseByPriority(playableCards, 5);

        Array<CardModel> melds = model.findPlayableMelds(cards);
        if (melds.size > 0)
            return chooseByPriority(melds, 5);

        Array<CardModel> invalidCards = model.findInvalidCards(cards);
        if (invalidCards.size > 0)
            return chooseByPriority(invalidCards, 4);

        Array<CardModel> safeCards = model.findSafeCards(cards);
        if (safeCards.size > 0)
            return chooseByPriority(safeCards, 5);

        // Checked last, so discards are used only when no other group found a card; if isWinning
        // is false or the discards list is empty the pass returns null.
        if (model.isWinning(player)) {
            Array<CardModel> discards = model.findDiscardsFor(cards, player);
            if (discards.size > 0) {
                return chooseByPriority(discards, 4);

            }
        }

        return null;
    }

    public CardModel chooseSecondPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        Array<CardModel> invalidCards = model.findInvalidCards(cards);
        if (invalidCards.size > 0)
            return chooseByPriority(invalidCards, 5);

        Array<CardModel> safeCards = model.findSafeCards(cards);
        if (safeCards.size > 0)
            return chooseByPriority(safeCards, 4);

        Array<CardModel> melds = model.findPlayableMelds(cards);
        if (melds.size > 0)
            return chooseByPriority(melds, 4);


        CardModel card = model.findLeftoverThirteen(cards);
        if (card != null) return card;


        // Sits before the final fallback: with a winning player and non-empty discards, the
        // threshold-1 lookup below is never reached.
        if (model.isWinning(player)) {
            Array<CardModel> discards = model.findDiscardsFor(cards, player);
            if (discards.size > 0) {
                return chooseByPriority(discards, 5);

            }
        }

        return model.lastCardAtLeast(cards, 1);
    }


    public CardModel chooseByPriority(Array<CardModel> cards, int p) {
        GameModel gameModel = GameView.instance.model;
        return gameModel.lastCardAtLeast(cards, p);
    }
}
