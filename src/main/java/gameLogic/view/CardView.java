/*
 * A single card actor: an Image showing either the selected back texture or a face texture, with
 * an Effect placed behind it. A click either goes to ChoiceHandler when choiceIndex is set, or,
 * for interactive cards only, toggles the card between DOWN at the row's base and UP 60 units
 * higher. The static singleRaise flag, shared by all cards, decides whether raising first lowers
 * every card in the row or leaves others raised. Raises and lowerings from clicks are reported to
 * an optional PositionListener. Moves read the owning row's y, so a row must be set before them.
 */
package gameLogic.view;

import app.game2.PrimaryClickListener;
import app.game2.Palette;

import screens.SettingsScreen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import gameLogic.model.CardModel;
import gameLogic.model.Deck;

import control.ChoiceHandler;

import graphics.AssetLoader;
import ui.Effect;

public class CardView extends Group {
    Image image;
    boolean interactive = false;

    public enum PositionType {UP, DOWN}
    /**
     * Read from the first back texture when the class loads and shared by every card and row.
     */
    public static final float cardWidth = AssetLoader.getWidth("back_0");
    public static final float cardHeight = AssetLoader.getHeight("back_0");
    public PositionType position;
    public boolean revealed;
    public CardRow row;
    public static boolean singleRaise = false;
    // -1 when the card is not a choice, otherwise the index of the choice it stands for
    int choiceIndex;
    Effect effect;
    Action pendingMove;
    PositionListener positionListener;
    public CardView() {
        reset();
        addListener(new PrimaryClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Choice 0 calls chooseBoc and any other non-negative index calls chooseAn, even
                // when the card is not interactive.
                if (choiceIndex > -1) {if (choiceIndex == 0) ChoiceHandler.chooseBoc(); else ChoiceHandler.chooseAn();}
                else {
                    if (!interactive) return;
                    if (!singleRaise) {
                        if (position == PositionType.DOWN) raiseCard();
                        else moveToBase();
                    }
                    else {
                        if (position == PositionType.DOWN) raiseCardOnly();
                        else moveToBase();
                    }
                }
            }
        });

    }
    /**
     * Uses the deck's own entry matching card. Ranks up to 2 or from 14 add 10 and the rest
     * subtract 3, so rank 5 gives "2_", rank 2 gives "12_" and rank 14 gives "24_" before the suit
     * name.
     */
    public static final String cardImageName(CardModel card) {
        CardModel deckCard = Deck.instance.cards.get(Deck.instance.indexOfCard(card));
        if (deckCard.rank <= 2 || deckCard.rank >= 14) return (deckCard.rank+10)+"_"+ CardModel.suitName(deckCard.type);
        return (deckCard.rank-3)+"_"+ CardModel.suitName(deckCard.type);
    }
    /**
     * Read on every call, so a reset picks up the current back setting.
     */
    private static String backImageName() {
        return "back_"+ SettingsScreen.selectedCardBack;
    }

    /**
     * Any previous effect is removed first so repeated resets do not stack effects. It is centred
     * on the image and sent behind it.
     */
    private void addEffect() {
        if (effect != null) effect.remove();
        effect = new Effect("eff_anphom", image.getX(Align.center), image.getY(Align.center),1.01f,true,false, this);
        effect.toBack();
    }
    /**
     * When the model hides cards the back stays visible, though revealWithDelay has already set
     * revealed.
     */
    private void updateFace(CardModel card) {
        if (card == null) return;
        if (!GameView.instance.model.showCards) return;
        applyTexture(cardImageName(card));
    }
    private void applyTexture(String name) {
    image.setDrawable(new TextureRegionDrawable(AssetLoader.findRegion(name)));
    image.setSize(cardWidth, cardHeight);
    // Sizing the group too gives the card its bounds, not just its picture.
    this.setSize(cardWidth,cardHeight);
    }
    void moveToBase() {
        addAction(Actions.moveTo(getX(), row.getY() - cardHeight / 2f, 0.2f));
        notifyPositionChanged(false);
        position = PositionType.DOWN;
    }
    /**
     * Lowers every card in the row, itself included, so at most one click-raised card stays up;
     * then it rises by 60 units over 0.2 seconds.
     */
    void raiseCard() {
            for (CardView c : row.cards)
                c.settleDown();
            addAction(Actions.moveTo(getX(), row.getY() - cardHeight / 2f + 60, 0.2f));
        notifyPositionChanged(true);
            position = PositionType.UP;

    }
    /**
     * Cancels the last layout move so it does not pull the card back down. Other cards stay as
     * they are, so several can be up.
     */
    public  void raiseCardOnly() {
        if (pendingMove != null) removeAction(pendingMove);
        addAction(Actions.moveTo(getX(), row.getY() - cardHeight / 2f + 60, 0.2f));
        notifyPositionChanged(true);
        position = PositionType.UP;
    }
   public void setPositionListener(PositionListener listener) {
        this.positionListener = listener;
    }
    /**
     * Returns the card to a fresh face-down, non-interactive, non-choice state so the same actor
     * can be reused. The tint uses palette entry 0.
     */
    public void reset() {
        clearChildren();
        if (image != null) image.remove();
        image = new Image();
        image.setOrigin(Align.center);
        applyTexture(backImageName());
        addEffect();
        addActor(image);
        clearActions();
        setScale(1f);
        setRotation(0f);
        setTint(0);
        revealed = false;
        interactive = false;
        position = PositionType.DOWN;
        choiceIndex = -1;
    }
    public void setChoiceIndex(int index) {
        choiceIndex = index;
    }
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
    /**
     * Lands within 20 units of the row point on each axis, centred there, with a random turn of up
     * to 360 degrees over 0.5 seconds.
     */
    public void scatter() {
        toFront();
        Vector2 pos = new Vector2(
                row.getX() + (float) (Math.random() * 40 - 20),
                row.getY() + (float) (Math.random() * 40 - 20));
        addAction(Actions.parallel(
                Actions.rotateTo((float) (Math.random() * 360), 0.5f),
                Actions.moveToAligned(pos.x, pos.y, Align.center, 0.5f)));
    }
    /**
     * revealed is set at once, so a second call is ignored while the flip waits. Order 3 starts
     * after 0.3 seconds; the card shrinks to zero width, then the face is swapped as it grows
     * back.
     */
    public void revealWithDelay(final CardModel card, int order) {
        if (revealed) return;
          revealed = true;
        addAction(Actions.delay(order * 0.1f, Actions.sequence(
                    Actions.scaleTo(0f, 1f, 0.2f),
                    Actions.parallel(
                            Actions.scaleTo(1f, 1f, 0.2f),
                            Actions.run(() -> updateFace(card))))));
    }

    /**
     * Unlike moveToBase, this tells no listener.
     */
    public void settleDown() {
        addAction(Actions.moveTo(getX(), row.getY() - cardHeight / 2f, 0.2f));
        position = PositionType.DOWN;
    }
    public void setRow(CardRow row) {
        this.row = row;
    }
    /**
     * Only the latest move is remembered, for raiseCardOnly to cancel.
     */
    public void animateMoveTo(float x, float y) {
        addAction(pendingMove = Actions.moveTo(x, y, 0.4f));
    }
    public void setTint(int rank) {
        image.setColor(Palette.palette[rank]);
    }

    public void resizeTo(float w, float h) {
        addAction(Actions.sizeTo(w, h, 0.4f));
        // The origin is centred on the current size, not the target size.
        setOrigin(Align.center);
    }
    public void setRevealed(boolean faceUp, CardModel card) {
         revealed = faceUp;
         // Unlike updateFace, this ignores showCards, and card is read only when faceUp is true.
         applyTexture(faceUp ? cardImageName(card) : backImageName()) ;
    }
    public void notifyPositionChanged(boolean raised) {
        if (positionListener != null) {
            positionListener.onPositionChanged(raised, singleRaise);
        }
    }
    public interface PositionListener {
        void onPositionChanged(boolean isUp, boolean isSingleRaise);
    }
}
