/*
 * Lets the player pick one of six bet levels, toggle card sending, and then start a new game. The
 * chosen level and the toggle live in static fields saved through Prefs, so other screens read
 * getCurrentBet and getLastBet without an instance. A level is affordable when money is at least
 * ten times its bet, and level 0 always is. buildUi first settles betIndex through initBetIndex
 * and then draws the highlights, so the saved level shows as selected; later taps go through
 * selectBet, which moves the highlight only to an affordable level.
 */
package app.screen;

import data.GameSession;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import gameGDX.BaseScreen;

import gameLogic.view.GameView;

import ui.ActorEffects;
import ui.ActorUtils;
import ui.Fonts;
import ui.Format;
import ui.Prefs;
import ui.SoundFx;
import ui.WidgetFactory;

import app.game2.GameConfig;

import screens.MenuScreen;

public class BetScreen extends BaseScreen {
    /**
     * Card-sending switch, read at class load from the isGuiBai preference (default on) and
     * written back on every toggle.
     */
    public static boolean sendCardsEnabled;
    /**
     * Latest screen built by show; the static label updaters skip their work while it is null.
     */
    public static BetScreen instance;
    private Label statusLabel;
    private Label totalLabel;
    public static Image closeButton;
    private Image selectedBetImage;
    public Actor playAgainButton;
    /**
     * Index into betAmounts of the level in use, restored from the index_bet preference and saved
     * whenever it changes.
     */
    public static int betIndex;
    /**
     * Level the player last tried, even one rejected as unaffordable; getLastBet and the status
     * message read it, so a rejected tap still reports what that level costs.
     */
    private static int lastBetIndex;
    private static int[] betAmounts;

    static {
        betIndex = Prefs.getInt("index_bet", 0);
        lastBetIndex = betIndex;
        sendCardsEnabled = Prefs.getBoolean("isGuiBai", true);
        // Six ascending levels; the build loop, the money0 to money5 images and getRequiredMoney
        // all index into this array.
        betAmounts = new int[]{5000, 10000, 20000, 50000, 100000, 200000};
    }

    private BetScreen() {
        instance = this;
        this.buildUi();
    }

    public static void show() {
        instance = new BetScreen();
    }

    // Falls back to the highest bet the current money allows.
    private static void initBetIndex() {
        if (!updateStatus(betIndex)) {
            int index = 0;
            // Picks the first level whose next level needs more than the player's money. With
            // 150000: level 2 needs 200000, so betIndex becomes 1. If nothing matches, betIndex is
            // left as it was.
            while (index < betAmounts.length - 1) {
                if (GameSession.getMoney() < getRequiredMoney(index + 1)) {
                    betIndex = index;
                    break;
                }
                ++index;
            }
        }
        // Saved and copied into lastBetIndex even when the fallback loop changed nothing, so both
        // start each screen equal.
        Prefs.putInt("index_bet", betIndex);
        lastBetIndex = betIndex;
        // Runs again because the first call built its message from the old lastBetIndex; this
        // refreshes the status label for the settled level, which is blank when it is affordable.
        updateStatus(betIndex);
    }

    public static int getCurrentBet() {
        return betAmounts[betIndex];
    }

    public static int getLastBet() {
        return betAmounts[lastBetIndex];
    }

    private static String getButtonState() {
        String state = "btUnActive";
        if (sendCardsEnabled) {
            state = "btActive";
        }
        return state;
    }

    /**
     * Ten times the bet: level 3, at 50000, needs 500000.
     */
    private static int getRequiredMoney(int index) {
        return betAmounts[index] * 10;
    }

    private void buildUi() {
        closeButton = WidgetFactory.createImage("btX", screenWidth - 70, screenHeight - 65, Align.topRight, mainGroup);
        ActorUtils.onClick(closeButton, () -> {onClose();});
        statusLabel = WidgetFactory.createLabel(Fonts.labelFont,  " ", Align.center, Color.ORANGE, 1.0f, screenWidth / 2, screenHeight - 40, Align.top, screenWidth - 10, 40.0f, mainGroup);
        Actor titleImage = WidgetFactory.createImage("txtMucCuoc", screenWidth / 2, statusLabel.getY(Align.bottom), Align.top, mainGroup);
        totalLabel = WidgetFactory.createLabel( Fonts.labelFont,  "", Align.center, Color.valueOf("#ffff33"), 1.6f, screenWidth / 2, titleImage.getY(Align.bottom) + 7.0f, Align.top, screenWidth, 60.0f, mainGroup);
        updateTotalLabel();
        // Must run before the loop below, which makes visible only the highlight that matches
        // betIndex at that moment.
        initBetIndex();
        Table table = WidgetFactory.createTable(screenWidth / 2, totalLabel.getY(Align.bottom) - 10.0f, Align.top, 500.0f, 250.0f, mainGroup);
        int index = 0;
        // Six cells to match betAmounts; breaking the row after index 2 gives two rows of three.
        while (index < 6) {
            Group cell = new Group();
            cell.setSize(150.0f, 130.0f);
            Image highlight = WidgetFactory.createImage("overlay_betMoney", cell.getWidth() / 2.0f, cell.getHeight() / 2.0f, Align.center, cell);
            ActorEffects.scale(highlight, 1.05f);
            Image moneyImage = WidgetFactory.createImage("money" + index, highlight.getX(Align.center), highlight.getY(Align.center), Align.center, cell);
            table.add(cell);
            if (index == 2) {
                table.row();
            }
            // The initial pass only sets visibility and remembers the selected highlight; it saves
            // nothing.
            this.selectBet(index, highlight, true);
            // Copied into a final local so each click lambda captures its own cell's index, not
            // the loop counter.
            int selected = index;
            ActorUtils.onClick(moneyImage, () -> {onSelectBet(selected, highlight);});
            ++index;
        }
        Actor label = WidgetFactory.createWrappedLabel("GỬI BÀI", Color.WHITE, 1.3f, screenWidth / 2 - 80, table.getY(Align.bottom) - 7.0f, Align.top, 200.0f, 100.0f, mainGroup);
        Image toggle = WidgetFactory.createImage(getButtonState(), label.getX(Align.right) + 50.0f, label.getY(Align.center), Align.left, mainGroup);
        ActorUtils.onClick(toggle, () -> {onToggleGuiBai(toggle);});
        playAgainButton = WidgetFactory.createImage("btVanMoi", screenWidth / 2,30.0f, Align.bottom, mainGroup);
        ActorUtils.onClick(playAgainButton, () -> {onPlayAgain();});
    }

    public static boolean updateStatus(int index) {
        boolean enough = true;
        // Level 0 passes at any money; other levels need ten times their bet. With 150000, level 1
        // (needs 100000) passes and level 2 (needs 200000) fails.
        if (index != 0 && GameSession.getMoney() < getRequiredMoney(index)) {
            enough = false;
        }
        if (instance != null) {
            // The message names lastBetIndex, not index, so callers set lastBetIndex first when
            // the tapped level should be shown; an empty text clears the warning.
            instance.statusLabel.setText(enough ? "": SoundFx.highlight("BẠN CẦN") + SoundFx.emphasize(" $" + Format.formatMoney(getRequiredMoney(lastBetIndex))) + SoundFx.highlight(" ĐỂ CHƠI MỨC CƯỢC ") + SoundFx.emphasize(Format.formatMoney(betAmounts[lastBetIndex])));
        }
        return enough;
    }

    private void onClose() {
        hide();
    }

    private void onSelectBet(int index, Image highlight) {
        selectBet(index, highlight, false);
        // Runs after selectBet, so getLastBet is the tapped level; this may open the video offer
        // when money is below ten times that bet.
        MoneyHelper.checkNotEnough(false);
    }

    private static void onToggleGuiBai(Image toggle) {
        toggleGuiBai(toggle);
    }

    private void onPlayAgain() {
        // Needs at least GameConfig.moneyDefault; otherwise the out-of-money flow runs and this
        // screen stays open.
        if (GameSession.getMoney() >= GameConfig.moneyDefault) {
            hide();
            MenuScreen.instance.hide();
            // GameScene.show does nothing while a scene is already up; the false below asks for a
            // fresh game, where ContinueDialog passes true to resume.
            GameScene.show();
            GameView.clearOpenCards();
            GameView.instance.startNewGame(false);
        } else {
            MoneyHelper.checkOutOfMoney();
        }
    }

    private static void toggleGuiBai(Image toggle) {
        sendCardsEnabled = !sendCardsEnabled;
        Prefs.putBoolean("isGuiBai", sendCardsEnabled);
        // Swaps the image to btActive or btUnActive to match the new value.
        ActorEffects.changeImage(toggle, BetScreen.getButtonState());
    }

    private void selectBet(int index, Image highlight, boolean initial) {
        if (initial) {
            highlight.setVisible(betIndex == index);
            if (betIndex == index) {
                selectedBetImage = highlight;
            }
        } else {
            // Recorded before the affordability check, so a rejected tap still drives the status
            // text and getLastBet.
            lastBetIndex = index;
            if (!updateStatus(index)) {
                // Unaffordable: the selection, the saved index and the highlight stay as they
                // were.
                return;
            }
            if (selectedBetImage == highlight) return;
            betIndex = index;
            Prefs.putInt("index_bet", index);
            // selectedBetImage was set during the initial pass, for the cell that matched
            // betIndex.
            selectedBetImage.setVisible(false);
            selectedBetImage = highlight;
            highlight.setVisible(true);
        }
    }

    public static void updateTotalLabel() {
        // Both fields are checked because callers can run before any screen exists or before
        // buildUi has made the label.
        if (instance != null && instance.totalLabel != null) {
            instance.totalLabel.setText("TIỀN HIỆN CÓ: $" + Format.formatMoney(GameSession.getMoney()));
        }
    }
}
