package app.screen;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import gameGDX.GAudio;
import gameGDX.BaseScreen;

import gameLogic.view.GameView;

import app.game2.ActionUtil;

import ui.Effect;

/**
 * Overlay that plays the rank effect and closes itself after the given duration, 3 s from both
 * entry points.
 */
public class RankScreen extends BaseScreen {
    private RankScreen(float duration, boolean isTeam, GameView.LoaiU unit) {
        // Touches pass through to the actors underneath while the effect plays.
        overlay.setTouchable(Touchable.disabled);
        setOverlayAlpha(0.2f);
        Effect effect = new Effect("rank", screenWidth / 2, screenHeight / 2, 2.5f, false, false, mainGroup);
        String rankPar;
        if (isTeam) {
            rankPar = RankScreen.getHangRankPar();
        } else {
            // unit is read only on this branch, so showTeamRank can pass null.
            rankPar = RankScreen.getUnitRankPar(unit.ordinal());
        }
        effect.playPart(rankPar, 2);
        effect.playPart(rankPar, 3);
        effect.reset();
        effect.setSpeed(2.5f);
        // Sounds start 1 s in. Closing is scheduled on the overlay, not on mainGroup.
        ActionUtil.runAfterDelay(mainGroup, 1.0f, RankScreen::playRankSounds);
        RankNotifier.onRankShown();
        ActionUtil.runAfterDelay(overlay, duration, () -> {onClose();});
    }

    public static void showTeamRank() {
        new RankScreen(3.0f, true, null);
    }

    public static void showForUnit(GameView.LoaiU unit) {
        new RankScreen(3.0f, false, unit);
    }

    private static String getHangRankPar() {
        return "parHang0";
    }

    private static String getUnitRankPar(int unitIndex) {
        return "parU" + unitIndex;
    }

    private static void playRankSounds() {
        GAudio.playRank();
        GAudio.playCelebrate();
    }

    private void onClose() {
        super.hide();
    }
}
