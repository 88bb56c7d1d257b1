/*
 * Lays out a row's CardView actors around the row's own position. Each layout method resizes every
 * card to the base card size and queues an animated move to a slot computed from the card's index
 * in `cards`, so array order sets both left-to-right order and drawing order. Cards must join
 * through addCard, which parents them to cardLayer and links them back to this row. fanOutDelayed
 * chains DealDelayAction and MoveToSlotAction on GameView's turnGroup to deal cards in one after
 * another.
 */
package gameLogic.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class CardRow extends Group {
    /**
     * Unscaled card size shared with CardView; every slot is computed from these values, while
     * cardScale only scales the actors and widens the spread.
     */
    static final float cardWidth = CardView.cardWidth;
    static final float cardHeight = CardView.cardHeight;
    public CardRow(float scale, int index) {
        this.setOrigin(Align.center);
        cardScale = scale;
        cardLayer = new Group();
        rowIndex = index;
        new CardView().setPosition(
                (getX() - CardView.cardWidth / 2f),
                (getY() - CardView.cardHeight / 2f));
        addActor(cardLayer);
    }

    public Array<CardView> cards = new Array<>();
    Group cardLayer;
    public float cardScale;
    public int rowIndex;

    /**
     * Stacks every card exactly on the row point: subtracting half a card puts each card's centre,
     * not its corner, at the row's position.
     */
    public void resizeAndMoveAll() {
        for (CardView card : cards) {
            card.resizeTo(cardWidth,cardHeight);
            card.animateMoveTo(getX() - cardWidth / 2f,
                    getY() - cardHeight / 2f);
        }
    }
    /**
     * Spacing is cardWidth times spread times cardScale, centred on the row. With 3 cards, spread
     * 0.5 and scale 1, the offsets are -0.5, 0 and 0.5 card widths.
     */
    public void fanOutCards(float spread) {
        float scaleFactor = spread * cardScale;
        int totalCards = cards.size;

        int centerOffset = totalCards / 2;
        // isEven is 1 for an even count. With 4 cards, offsets are -1.5, -0.5, 0.5 and 1.5 card
        // widths times scaleFactor; with 3 they are -1, 0 and 1.
        int isEven = (totalCards + 1) % 2;

        for (CardView card : cards) {
            card.resizeTo(cardWidth, cardHeight);

            // Slot index is looked up in the array instead of counted, so duplicates would share
            // the first slot.
            int indexInRow = cards.indexOf(card, false);
            // Later cards draw over earlier ones.
            card.setZIndex(indexInRow);

            float offsetX = (indexInRow - centerOffset) * cardWidth * scaleFactor + isEven * scaleFactor * cardWidth / 2f;
            float targetY;
            // A raised selectable card keeps its height so the fan does not drop it, and the
            // shared select icon is centred on the card's new slot, keeping its own height.
            if (card.position == CardView.PositionType.UP && card.interactive) {
                targetY = card.getY();
                GameView.instance.selectIcon.setPosition(
                        getX() - cardWidth / 2f + offsetX + card.getWidth() / 2f,
                        GameView.instance.selectIcon.getY(Align.center),
                        Align.center);
            } else {
                targetY = getY() - cardHeight / 2f;
            }

            card.animateMoveTo(
                    getX() - cardWidth / 2f + offsetX,
                    targetY
            );
        }
    }
    /**
     * Ignores cardScale. Each card first slides to its slot x but 400 units below the row. After 1
     * second a DealDelayAction adds a further 0.2 seconds per index, so card 2 starts rising at
     * 1.4 seconds.
     */
    public void fanOutDelayed(float spread) {
        int totalCards = cards.size;

        int centerOffset = totalCards / 2;
        int isEven = (totalCards + 1) % 2;

        for (CardView card : cards) {
            card.resizeTo(cardWidth, cardHeight);
            int indexInRow = cards.indexOf(card, false);
            card.setZIndex(indexInRow);
            float offsetX = (indexInRow - centerOffset) * cardWidth * spread
                    + isEven * spread * cardWidth / 2f;
            card.animateMoveTo(getX() - cardWidth / 2f + offsetX, getY() - cardHeight / 2f - 400f);

            GameView.instance.turnGroup.addAction(Actions.delay(1f, new DealDelayAction(this, card, offsetX)));
        }
    }
    /**
     * Vertical version of the fan. Every card shares the row's x and is offset in y by card
     * heights.
     */
    public void stackCards(float spread) {
        float scaleFactor = spread * cardScale;
        int centerOffset = cards.size / 2;
        int isEven = (cards.size + 1) % 2;

        for (int idx = 0; idx < cards.size; idx++) {
            CardView card = cards.get(idx);
            card.resizeTo(cardWidth, cardHeight);

            int indexInRow = cards.indexOf(card, false);
            // Sending each card to the back in index order leaves card 0 in front and the last
            // card behind all the others.
            card.toBack();
            card.animateMoveTo(
                    getX() - cardWidth / 2f,
                    getY() -cardHeight / 2f + ((indexInRow - centerOffset) * cardHeight * scaleFactor + isEven * scaleFactor * cardHeight / 2f));
        }
    }

    /**
     * Offsets start at zero for card 0 and grow rightwards instead of being centred. A raised
     * selectable card is treated as in fanOutCards.
     */
    public void layoutShifted(float spread) {
        float scaleFactor = spread * cardScale;
        int isEven = (cards.size + 1) % 2;

        for (CardView card : cards) {
            card.resizeTo(cardWidth, cardHeight);

            int indexInRow = cards.indexOf(card, false);
            card.setZIndex(indexInRow);
            float offsetX = indexInRow * cardWidth * scaleFactor
                    + isEven * scaleFactor ;
            float targetY;
            if (card.position == CardView.PositionType.UP && card.interactive) {
                targetY = card.getY();
                GameView.instance.selectIcon.setPosition(
                        getX() - cardWidth / 2f + offsetX + card.getWidth() / 2f,
                        GameView.instance.selectIcon.getY(Align.center),
                        Align.center);
            } else {
                targetY = getY() - cardHeight / 2f;
            }
            card.animateMoveTo(
                    getX() - 90/2f + offsetX,  // offset base position
                    targetY
            );
        }
    }
    /**
     * Card 0 sits centred on the row and later cards step right. With spread 0.3 and scale 1, card
     * 2 is 0.6 card widths to the right.
     */
    public void layoutInline(float spread) {
        float scaleFactor = spread * cardScale;
        for (CardView card : cards) {
            card.resizeTo(cardWidth, cardHeight);

            int indexInRow = cards.indexOf(card, false);
            card.setZIndex(indexInRow);

            card.animateMoveTo(
                    getX() - cardWidth / 2f + indexInRow * cardWidth * scaleFactor,
                    getY() - cardHeight / 2f
            );
        }
    }
    /**
     * The last card sits centred on the row and earlier cards step left. With 3 cards the offsets
     * are -2, -1 and 0 steps.
     */
    public void layoutRightAligned(float spread) {
        float scaleFactor = spread * cardScale;
        for (CardView card : cards) {
            card.resizeTo(cardWidth, cardHeight);

            int indexInRow = cards.indexOf(card, false);
            card.setZIndex(indexInRow);

            float offsetX = (indexInRow - cards.size + 1) * cardWidth * scaleFactor;
            card.animateMoveTo(
                    getX() - cardWidth / 2f + offsetX,
                    getY() - cardHeight / 2f
            );
        }
    }

    /**
     * Puts cardLayer's origin on the stage origin as seen from this row, so it must run again
     * after the row moves.
     */
    public void syncCardLayerPosition() {
        Vector2 localPos = stageToLocalCoordinates(new Vector2(0, 0));
        cardLayer.setPosition(localPos.x, localPos.y);
    }
    /**
     * setRow must run before any raise, settle or scatter, because those read row.getY().
     */
    public void addCard(CardView card) {
        cards.add(card);
        card.setRow(this);
        cardLayer.addActor(card);
        card.setScale(cardScale);
    }
    /**
     * Removes the cards from the layer and the list, but each card's row field still points here.
     */
    public void clearCards() {
        cardLayer.clearChildren();
        cards.clear();
    }
}
