/*
 * Runs once and returns true, moving the dealt card from below the row to its slot, using the
 * stored offset, over 0.5 seconds with a swing-out overshoot.
 */
package gameLogic.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class MoveToSlotAction extends Action {
    final DealDelayAction dealAction;

    MoveToSlotAction(DealDelayAction dealAction) {
        this.dealAction = dealAction;
    }

    @Override
    public boolean act(float v) {
        dealAction.view.addAction(Actions.moveTo(
                dealAction.row.getX() - CardView.cardWidth / 2f + dealAction.offset,
                dealAction.row.getY() - CardView.cardHeight / 2f,
                0.5f, Interpolation.swingOut));
        return true;
    }
}
