/*
 * Plays a rank celebration over the current screen and closes it after a set time. First place
 * uses one fixed effect part name; otherwise the name comes from the win kind's ordinal. Both
 * factory methods pass three seconds.
 */
package app.screen;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import gameGDX.GAudio;
import gameGDX.BaseScreen;

import gameLogic.view.GameView;

import app.game2.ActionUtil;

import ui.Effect;

public class RankScreen extends BaseScreen {
    private RankScreen(float duration, boolean firstPlace, GameView.LoaiU winKind) {
        // A disabled overlay lets touches pass to the actors below, and the low alpha keeps the
        // game visible beneath it.
        overlay.setTouchable(Touchable.disabled);
        setOverlayAlpha(0.2f);
        Effect effect = new Effect("rank", screenWidth / 2, screenHeight / 2, 2.5f, false, false, mainGroup);
        String rankPar;
        if (firstPlace) {
            rankPar = RankScreen.getPlaceRankPar();
        } else {
            // winKind is read only on this branch, so showFirstPlace can pass null.
            rankPar = RankScreen.getWinKindRankPar(winKind.ordinal());
        }
        // Parts 2 and 3 of the chosen name play; for a win kind with ordinal 3 the name is parU3.
        effect.playPart(rankPar, 2);
        effect.playPart(rankPar, 3);
        effect.reset();
        effect.setSpeed(2.5f);
        // Sounds start one second in, and the close is scheduled on the overlay after the given
        // duration.
        ActionUtil.runAfterDelay(mainGroup, 1.0f, RankScreen::playRankSounds);
        RankNotifier.onRankShown();
        ActionUtil.runAfterDelay(overlay, duration, () -> {onClose();});
    }

    public static void showFirstPlace() {
        new RankScreen(3.0f, true, null);
    }

    public static void showForWinKind(GameView.LoaiU winKind) {
        new RankScreen(3.0f, false, winKind);
    }

    private static String getPlaceRankPar() {
        return "parHang0";
    }

    private static String getWinKindRankPar(int winKindIndex) {
        return "parU" + winKindIndex;
    }

    private static void playRankSounds() {
        GAudio.playRank();
        GAudio.playCelebrate();
    }

    private void onClose() {
        super.hide();
    }
}
