/*
 * Schedules a callback to run on an actor after a delay, using scene2d delay and run actions so it
 * fires during the actor's own action updates.
 */
package app.game2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ActionUtil {
	public static void runAfterDelay(Actor actor, float delay, final Runnable callback){
		actor.addAction(Actions.delay(delay, Actions.run(() -> invoke(callback))));
	}

	private static void invoke(Runnable run){
		run.run();
	}
}
