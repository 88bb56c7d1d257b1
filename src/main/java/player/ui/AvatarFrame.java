/*
 * Shows an avatar picture centred inside a box image, both children of this group, which adds
 * itself to the given parent. The constructor sizes the group from the box, records the box
 * centre, then sizes the avatar to the box before applying a fixed factor. setAvatar repeats the
 * same size, scale and centre steps after swapping the image, so a new picture lands where the
 * first one did.
 */
package player.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import ui.ActorEffects;
import ui.WidgetFactory;

public class AvatarFrame extends Group {
	public Image avatarImage;
	private Image avatarBox;
	/**
	 * Centre of the box in this group's coordinates, captured once in the constructor and reused
	 * by setAvatar to re-centre each new image.
	 */
	private Vector2 position;
	/**
	 * Factor for the avatar image only; always 0.8, while the constructor's scale argument goes to
	 * the box.
	 */
	private float scale;

	public AvatarFrame(String avatarName, float x, float y, int align, Group parent, float scale) {
		parent.addActor(this);
		avatarBox = WidgetFactory.createImage("boxAva", this);
		ActorEffects.scaleSize(avatarBox, scale);
		// The group takes the box's size after scaling, so the next line can centre the box at
		// half the group's width and height.
		WidgetFactory.placeActor(this, x, y, align, avatarBox.getWidth(), avatarBox.getHeight(), parent);
		avatarBox.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		position = new Vector2(avatarBox.getX(Align.center), avatarBox.getY(Align.center));
		avatarImage = WidgetFactory.createImage(avatarName, position.x, position.y, Align.center, this);
		avatarImage.setSize(avatarBox.getWidth(), avatarBox.getHeight());
		avatarImage.setPosition(position.x, position.y, Align.center);
		this.scale = 0.8f;
		ActorEffects.scaleSize(avatarImage, this.scale);
	}

	public void setAvatar(String name) {
		ActorEffects.changeImage(avatarImage, name);
		// Resizing to the box first gives each new image the constructor's starting size before
		// the factor is applied, and position comes last because the size change moves a centred
		// actor.
		avatarImage.setSize(avatarBox.getWidth(), avatarBox.getHeight());
		ActorEffects.scaleSize(avatarImage, scale);
		avatarImage.setPosition(position.x, position.y, Align.center);
	}
}
