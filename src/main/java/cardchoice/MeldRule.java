/*
 * Three passes, each using lastCardAtLeast with floor 1 and returning the first card found:
 * findPlayableMelds, then arrangeHand with 0, then arrangeHand with 3. If the last pass finds
 * nothing, the caller receives null.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.view.GameView;

/**
 * Guards the melds the hand can still make. It first breaks a pair or chain whose completing card
 * already lies in a discard pile, then throws a card that fits no pair or chain, and keeps live
 * pairs and chains to the last.
 */
public class MeldRule implements CardChoiceStrategy {

    @Override
    public CardModel choose(Array<CardModel> cards) {
        GameModel model = GameView.instance.model;
        PlayerModel player = model.currentSeat();

        CardModel card = model.lastCardAtLeast(model.findPlayableMelds(cards), 1);
        if (card != null) return card;

        card = model.lastCardAtLeast(model.arrangeHand(player, 0, cards), 1);
        if (card != null) return card;

        return model.lastCardAtLeast(model.arrangeHand(player, 3, cards), 1);
    }
}
