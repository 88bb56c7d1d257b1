/*
 * Holds every card row and the info panel for one seat at the table, and the seat number picks
 * card scales, layout styles and where the panel goes. The constructor builds the rows, the
 * PlayerInfo, which adds itself, and a hidden emotion icon, then addAllActors attaches the rows.
 * Rows are addressed by position: 0 to 2 are main, top and bonus, and anything higher means all
 * three side rows. layoutCards and animateMainCards arrange the cards, and clearRound empties
 * everything between rounds.
 */
package player.ui;

import app.game.CardGroupSet;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;

import gameLogic.view.CardRow;
import gameLogic.view.CardView;

import ui.ActorEffects;
import ui.WidgetFactory;

public class PlayerView extends Group{
	public CardRow mainCards;
	public CardRow topCard;
	public CardRow bonusCard;
	public CardRow[] sideCards;
	public PlayerInfo info;
	public Image emotionIcon;
	public int seat;
	public String playerName;
	/**
	 * Adding order is drawing order, so main cards draw over the side rows, which draw over the
	 * top and bonus rows.
	 */
	void addAllActors() {
		this.addActor(topCard);
		this.addActor(bonusCard);
		for(int i=0;i<3;i++) this.addActor(sideCards[i]);
		this.addActor(mainCards);
		this.addActor(info);
	}
	
	// with a single group, the first side row's cards move into the second row
	void transferCards(CardGroupSet cardGroupSet) {
		if(cardGroupSet.groups.size == 1) {
			for(CardView card: sideCards[0].cards) sideCards[1].addCard(card);
			// Cleared after the loop, so the iteration over the first row's cards finishes before
			// that row changes.
			sideCards[0].clearCards();
		}
	}
	/**
	 * Returns null for any position above 2, because side rows have no single entry here;
	 * updateCardGroup handles them separately.
	 */
	public CardRow getCardGroup(int position) {
		if(position == 0) return mainCards;
		if(position == 1) return topCard;
		if(position == 2) return bonusCard;
		return null;
	}
	public void layoutCards(CardGroupSet cardGroupSet){
		transferCards(cardGroupSet);
		for(int i=0;i<3;i++) {
			// Seats 0 and 2 fan their side rows, seat 1 right-aligns them, and any other seat lays
			// them out inline, all with 0.5.
			if(seat == 0 || seat == 2) sideCards[i].fanOutCards(0.5f);
			else if(seat == 1) sideCards[i].layoutRightAligned(0.5f);
			else sideCards[i].layoutInline(0.5f);
		}
	}
	public void updateCardGroup(int position) {
		// A position of 0 to 2 clears one row, and any larger value, e.g. 3, clears all three side
		// rows.
		if(position <= 2) getCardGroup(position).clearCards();
		else for(var sideGroup: sideCards) sideGroup.clearCards();
	}
	/**
	 * Fixed offsets from the screen edges: seat 0 bottom-left, seat 1 right middle, seat 2 top
	 * centre shifted 100 left, seat 3 left middle. Any other seat leaves info where it is.
	 */
	public void positionInfo() {
		switch(seat) {
		case 0 -> info.setPosition(120, 115);
		case 1 -> info.setPosition(BaseScreen.screenWidth - 90, BaseScreen.screenHeight/2);
		case 2 -> info.setPosition(BaseScreen.screenWidth/2 - 100, BaseScreen.screenHeight - 100);
		case 3 -> info.setPosition(90, BaseScreen.screenHeight/2);
		}
	}
	public void endAnimations() {
		mainCards.syncCardLayerPosition();
		topCard.syncCardLayerPosition();
		bonusCard.syncCardLayerPosition();
		for(int i=0;i<3;i++) {
			sideCards[i].syncCardLayerPosition();
		}
	}
	public PlayerView(int position) {
		seat = position;
		playerName = "Player"+seat;
		// Only seat 0 shows main cards at full scale and the others use 0.45. The bonus row copies
		// whichever scale main got, so main must be built first.
		if(seat!=0) mainCards = new CardRow(0.45f, 5);
		else mainCards = new CardRow(1, 5);
		topCard = new CardRow(0.55f, 1);
		bonusCard = new CardRow(mainCards.cardScale, 1);
		sideCards = new CardRow[3];
		for(int i=0; i<3;i++)  {
			// The second argument runs 2, 3 and 4 for indices 0 to 2.
			CardRow sideCard = new CardRow(0.45f, i+2);
			sideCards[i] = sideCard;
		}
		info = new PlayerInfo(this);
		emotionIcon = WidgetFactory.createImage("iconSmile0", info.getX(), info.getY(), Align.center, this);
		emotionIcon.setVisible(false);
		addAllActors();
	}
	public void animateMainCards() {
		// Seat 0 keeps its main cards as they are, seat 2 shifts them, and other seats stack them.
		if(seat == 0) return;
		if(seat == 2) mainCards.layoutShifted(0.5f);
		else mainCards.stackCards(0.6f);
	}
	
	public Label createLabel(Actor target,
		BitmapFont font, String text,
		float fontScale,
		float offsetX, float offsetY) 
	{
		// Offsets are added to the target's lower-left corner, not its centre, and the label is
		// centred on the result in a 400 by 100 box.
		float xPos = target.getX() + offsetX;
		float yPos = target.getY() + offsetY;
		Label label = WidgetFactory.createLabel(font, text, Align.center, Color.WHITE, fontScale, xPos, yPos, Align.center, 400f, 100f, this);
		ActorEffects.setText(label, text);
		return label;
	}
	/**
	 * Runs at the end of the bounce. clearActions drops the finished sequence and puts the icon
	 * back at the info panel.
	 */
	private void resetEmotion() {
		emotionIcon.setVisible(false);
		emotionIcon.clearActions();
		emotionIcon.setPosition(info.getX(), info.getY(), Align.center);
	}
	public void showEmotion(boolean happy)
	{
		// Re-reads info's position each time, so the icon follows wherever positionInfo later
		// moved the panel.
		emotionIcon.setPosition(info.getX(), info.getY(), Align.center);
		emotionIcon.setVisible(true);
		// random(0,1) includes both ends, giving e.g. iconSmile0 or iconCry1.
		ActorEffects.changeImage(emotionIcon, (happy? "iconSmile":"iconCry") + MathUtils.random(0,1));
		// bounce the icon up and down twice, then hide it again
		emotionIcon.addAction(Actions.sequence(
				Actions.repeat(2, Actions.sequence(
						Actions.moveBy(0,50,0.5f), Actions.sequence(Actions.moveBy(0,-50,0.5f)))),
				Actions.run(()->resetEmotion())));
	}
	/**
	 * Empties every card row and hides the emotion icon, but leaves the info panel and turn
	 * indicator as they are.
	 */
	public void clearRound() {
		mainCards.clearCards();
		bonusCard.clearCards();
		topCard.clearCards();
		for(var sideGroup: sideCards) sideGroup.clearCards();
		emotionIcon.setVisible(false);
	}
}
