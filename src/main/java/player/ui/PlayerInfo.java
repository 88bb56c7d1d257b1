/*
 * Builds the avatar, name and money panel for one seat, adding itself to the given PlayerView and
 * laying out every child around a background box placed at the group's origin. A hidden turn
 * indicator, toggled by setTurnVisible, is added first so the box draws over it. Seats other than
 * 0 also get a card box to one side, mirrored for every seat but 1. The labels start with
 * placeholder text, and refresh replaces the name, money and avatar from a MatchConfig.
 */
package player.ui;

import app.game.MatchConfig;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import ui.ActorEffects;
import graphics.AssetLoader;
import ui.Format;
import ui.WidgetFactory;

public class PlayerInfo extends Group{
	public Image turnIndicator, avatarView;
	public Label nameLabel, moneyLabel;
	
	public void setMoney(long money) {
		// Money is shown in abbreviated form through Format.formatAbbrev rather than as the full
		// number.
		ActorEffects.setText(moneyLabel, Format.formatAbbrev(money));
	}
	
	/**
	 * Reads playerView.seat, so the seat must be set before this runs, as PlayerView's constructor
	 * does.
	 */
	public PlayerInfo(PlayerView playerView) {
		playerView.addActor(this);
		turnIndicator = WidgetFactory.createImage("circleTurn", 0, 0, Align.center, this);
		turnIndicator.setVisible(false);
		var avatarBack = WidgetFactory.createImage("boxAva", 0, 0, Align.center, this);
			
		// the local player (seat 0) shows no card box next to the avatar
		if(playerView.seat != 0) {
			var cardBack = new Image(AssetLoader.findRegion("boxCard"));
			if(playerView.seat == 1) {
				// Seat 1 centres the card box 35 units right of the avatar box's left edge. Other
				// seats flip it horizontally and centre it 35 units left of the right edge.
				cardBack.setPosition(avatarBack.getX(Align.left) + 35, avatarBack.getY(Align.center), Align.center);
			} else {
				ActorEffects.setScaleX(cardBack,-1);
				cardBack.setPosition(avatarBack.getX(Align.right) - 35, avatarBack.getY(Align.center), Align.center);
			}
			this.addActor(cardBack);
			// toBack moves the card box behind the turn indicator and avatar box, which were added
			// earlier.
			cardBack.toBack();
		}
		
		avatarView = WidgetFactory.createSizedImage("ava_1", avatarBack.getX(Align.center), avatarBack.getY(Align.center),
									Align.center, 110, 110, this);
		// The name sits 15 above the box top, and the money label below sits 15 under its bottom.
		// With a 110-wide avatar the name is 160 wide, and the money label reuses that width so
		// both centre alike.
		nameLabel = WidgetFactory.createLabel("Bạn", Color.valueOf("#a6a6a6"), 0.9F, avatarBack.getX(Align.center), avatarBack.getY(Align.top)+ 15, Align.center, avatarView.getWidth() + 50, 0, this);
		moneyLabel = WidgetFactory.createLabel("100K", Color.valueOf("#ffff4d"), 0.9F, avatarBack.getX(Align.center), avatarBack.getY(Align.bottom) - 15, Align.center, nameLabel.getWidth(), 0, this);
	}

	public void setTurnVisible(boolean visible) {
		turnIndicator.setVisible(visible);	
	}

	public void refresh(MatchConfig playerConfig) {
		setMoney(playerConfig.money);
		ActorEffects.setText(nameLabel, playerConfig.playerName);
		// Reloads at the same 110 by 110 size used when avatarView was created.
		ActorEffects.loadAvatar(avatarView, playerConfig.avatar, 110, 110);
	}

}
