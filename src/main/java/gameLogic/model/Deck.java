/*
 * Builds an ordered 52-card deck on construction and publishes itself as the static instance;
 * ranks run 1 to 13, so the card at index 4 is (2, BICH) and the last is (13, CO).
 */
package gameLogic.model;

import com.badlogic.gdx.utils.Array;

public class Deck {
    public static Deck instance;
    public int indexOfCard(CardModel card){
        return cards.indexOf(card,false);
    }
    public Array<CardModel> cards;

    public Deck() {
        instance = this;
        build();
    }

    // 52 cards: each rank gets all four suits before moving to the next rank
    void build() {
        cards=new Array<>();
        int m=-1;
        int r=1;
        for (int i=0; i<52; i++) {
            m++;
            if (m==4){
                r++;
                m=0;
            }
            CardModel card = new CardModel(r, CardModel.CardType.values()[m]);
            cards.add(card);
        }
    }
}
