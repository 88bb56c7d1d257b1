/*
 * Picks a card for the current seat of the model in GameView.instance, relying only on cards the
 * model reports as unmeldable against the following seat. The first pass uses the mode-0
 * arrangement and threshold 5. The second recomputes the unmeldable set on the mode-1 arrangement
 * with threshold 3, then tries threshold 1 over the whole arranged hand. The mode-3 arrangement
 * with threshold 1 is reached only if that last lookup yields null.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

public class PlayCardStrategy3 implements CardChoiceStrategy {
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
     * Returns null when nothing is unmeldable, which sends choose on to the second pass.
     */
    public CardModel chooseFirstPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        Array<CardModel> unmeldable = model.findUnmeldable(player, cards, model.followingSeat());
        if (unmeldable.size > 0)
            return chooseByPriority(unmeldable, 5);

        return null;
    }

    public CardModel chooseSecondPass(Array<CardModel> cards, PlayerModel player, GameModel model) {
        Array<CardModel> unmeldable = model.findUnmeldable(player, cards, model.followingSeat());
        if (unmeldable.size > 0)
            return chooseByPriority(unmeldable, 3);

        return model.lastCardAtLeast(cards, 1);
    }


    public CardModel chooseByPriority(Array<CardModel> cards, int p) {
        GameModel gameModel = GameView.instance.model;
        return gameModel.lastCardAtLeast(cards, p);
    }
}
