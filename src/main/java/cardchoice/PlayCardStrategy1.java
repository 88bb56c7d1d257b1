/*
 * Picks a card for the current seat of the game model held in GameView.instance, which must be set
 * before choose is called. The hand is arranged with mode 0 and run through the first pass, then
 * with mode 1 through the second, then with mode 3 straight into lastCardAtLeast with threshold 1.
 * Each pass checks candidate groups in a fixed order and returns from the first non-empty one, so
 * earlier groups win even when later ones also match.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

public class PlayCardStrategy1 implements CardChoiceStrategy {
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
     * Order here is leftover thirteen, playable melds, invalid cards, then playable cards; null
     * only when all four come up empty.
     */
    public CardModel chooseFirstPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        CardModel card = model.findLeftoverThirteen(cards);
        if (card != null) return card;

        Array<CardModel> melds = model.findPlayableMelds(cards);
        if (melds.size > 0)
            return chooseByPriority(melds, 5);

        Array<CardModel> invalidCards = model.findInvalidCards(cards);
        if (invalidCards.size > 0)
            return chooseByPriority(invalidCards, 4);

        Array<CardModel> playableCards = model.findPlayable(cards);
        if (playableCards.size > 0)
            return chooseByPriority(playableCards, 5);

        return null;
    }

    public CardModel chooseSecondPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        CardModel card = model.findLeftoverThirteen(cards);
        if (card != null) return card;

        Array<CardModel> melds = model.findPlayableMelds(cards);
        if (melds.size > 0)
            return chooseByPriority(melds, 5);


        // Reached when no meld or leftover card is found; if this lookup yields null, choose moves
        // on to the mode-3 arrangement.
        return model.lastCardAtLeast(cards, 1);
    }

    public CardModel chooseByPriority(Array<CardModel> cards, int p) {
        GameModel gameModel = GameView.instance.model;
        return gameModel.lastCardAtLeast(cards, p);
    }
}
