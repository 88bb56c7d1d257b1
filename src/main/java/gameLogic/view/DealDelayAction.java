/*
 * Runs once and returns true, then schedules a MoveToSlotAction on turnGroup after 0.2 seconds per
 * card index, read at that moment.
 */
package gameLogic.view;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class DealDelayAction extends Action {
    final CardView view;
    final float offset;
    final CardRow row;

    DealDelayAction(CardRow row, CardView view, float offset) {
        this.row = row;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public boolean act(float v) {
        GameView.instance.turnGroup.addAction(Actions.delay(row.cards.indexOf(view, false) * 0.2f, new MoveToSlotAction(this)));
        return true;
    }
}
