/*
 * Contract for picking one card from a given array of cards.
 */
package cardchoice;

import com.badlogic.gdx.utils.Array;

import gameLogic.model.CardModel;

public interface CardChoiceStrategy {
    CardModel choose(Array<CardModel> cards);
}
