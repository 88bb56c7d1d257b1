/*
 * Limits a scene2d click listener to pointer 0, so hover, press and release from any other touch
 * are ignored.
 */
package app.game2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** Always receive input from the same pointer (first-pointer). */
public class PrimaryClickListener extends ClickListener{

	/**
	 * Set and cleared only by pointer 0 entering and leaving, kept alongside the state held by
	 * ClickListener.
	 */
	protected boolean hovered = false;

	@Override
	public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor){
		if(pointer != 0) return;
		hovered = true;
		super.enter(event, x, y, pointer, fromActor);
	}

	@Override
	public void exit(InputEvent event, float x, float y, int pointer, Actor toActor){
		if(pointer != 0) return;
		hovered = false;
		super.exit(event, x, y, pointer, toActor);
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
		// Returning false leaves the touch unclaimed, so this listener gets no later touchUp or
		// drag for that pointer.
		if(pointer != 0) return false;
		return super.touchDown(event, x, y, pointer, button);
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button){
		if(pointer != 0) return;
		super.touchUp(event, x, y, pointer, button);
	}
}
