/*
 * Runs a four-seat card round on a scene2d stage. It builds 52 card views and four seat views,
 * ties each card and player model to them through listeners in setupGame, then steps each turn
 * through the BOCHOACAN, DANH, HA and GUI phases until a win or an empty draw pile ends the round.
 * Timed steps are Actions added to turnGroup; each counts its own delay from when it was added,
 * and resetView cancels every pending one by clearing that group's actions. Most of these steps
 * check model.dealing when they fire and skip their work once it is false. The static instance,
 * selectedCard and selectedCards are shared with other classes and changed by card-view callbacks,
 * and each phase change is saved through SavedGameStore so a resumed game can re-enter at
 * model.turnState.
 */
package gameLogic.view;

import core.GameContext;

import app.game.CardGroupSet;
import app.game.MatchConfig;

import app.game2.ActionUtil;
import app.game2.CardUtil;
import app.game2.GameConfig;

import app.screen.BetScreen;
import app.screen.GameScene;
import app.screen.RankScreen;
import app.screen.RateDialog;
import app.screen.ResultPopup;

import player.ui.PlayerView;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import gameGDX.GAudio;
import gameGDX.BaseScreen;

import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.model.SavedGameStore;

import ads.AdManager;

import control.AdBridge;

import ui.ActorEffects;
import ui.Effect;
import ui.Fonts;
import ui.Prefs;
import ui.WidgetFactory;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class GameView {

    /**
     * Sizes seats and the piles loops; the seat loops elsewhere and wrapSeat use a literal 4
     * instead.
     */
    public static int playerCount = 4;

    /**
     * Holds the five layer groups in the order the constructor adds them (turnGroup, cardGroup,
     * deckGroup, selectGroup, effectGroup), so later groups draw on top. startNewGame adds it to
     * GameScene.root and resetTable removes it.
     */
    private static Group gameGroup = new Group();
    /**
     * Cards picked while CardView.singleRaise is on. Card-view callbacks and startHaPhase fill it;
     * startHaPhase replaces the whole list with a combo, and playSelected and submitMeld read it.
     */
    private static Array<CardModel> selectedCards = new Array<>();
    /**
     * Mirrors the stored "isEndGame" preference and defaults to true when nothing is stored;
     * setEndGame updates both the field and the preference.
     */
    public static boolean endGame = Prefs.getBoolean("isEndGame", true);
    /**
     * Set by the constructor to the newest view; the static helpers and updateDeckCount go through
     * it.
     */
    public static GameView instance;
    /**
     * The single card raised for discard; card-view callbacks set and clear it, and
     * canDiscardSelected reads it.
     */
    public static CardModel selectedCard;


    public GameModel model;
    /**
     * Win kind set by tryMeldWin or tryKhanWin before endRound. settleRound and showTurnIcon read
     * it, and resetTable clears it to null.
     */
    public LoaiU lastMeldType;
    /**
     * Set by endRound or resolveAutoWin; showGameOver, showTurnIcon and showEndSound read its
     * seat.
     */
    public PlayerModel winner;
    public Group turnGroup = new Group();
    public Group cardGroup = new Group();
    public Group deckGroup = new Group();
    public Group selectGroup = new Group();
    public Group effectGroup = new Group();
    Group deckCardGroup = new Group();
    /**
     * One view per card, 52 created by initViews; setupGame binds view i to drawPile entry i.
     */
    CardView[] cardViews;
    Image dealerImage;
    public PlayerView[] seats = new PlayerView[playerCount];
    public Image selectIcon;
    private Label countLabel;
    /**
     * One MatchConfig per seat, indexed by seat number. Kept between games so seat money carries
     * over, and assigned to each PlayerModel.score in setupGame.
     */
    Array<MatchConfig> piles = new Array<>();

    /**
     * Score labels, result icons and select icons placed in selectGroup, each batch listed so
     * clearActors can take it off in one call.
     */
    Array<Actor> effectActors = new Array<>();
    Array<Actor> settleActors = new Array<>();
    Array<Actor> selectActors = new Array<>();

    /**
     * Raised once in startNewGame and once in endRound, so the start and the end of a game report
     * different ids to the ad tracker.
     */
    int gameId = 0;
    /**
     * Guards playNextCard against re-entry while rearrangeHand runs.
     */
    boolean busy = false;
    int counter = 0;
    /**
     * Set by endRound so a late finishTurn does nothing; resetTable clears it.
     */
    boolean ended = false;

    /**
     * Order matters: initViews creates dealerImage and countLabel that startNewGame re-adds,
     * layoutSeats fills seats that resetTable walks, and selectIcon must exist before resetTable
     * hides it.
     */
    public GameView() {
        instance = this;
        model = new GameModel(2, 4, false);
        initViews();
        layoutSeats();
        new SavedGameStore();
        selectIcon = WidgetFactory.createImage("iconSellect");
        gameGroup.addActor(turnGroup);
        gameGroup.addActor(cardGroup);
        gameGroup.addActor(deckGroup);
        gameGroup.addActor(selectGroup);
        gameGroup.addActor(effectGroup);
    }

    /**
     * The place number is appended as is, e.g. place 2 gives "iconHang2".
     */
    private static String hangIconName(int n) {
        return "iconHang" + n;
    }

    /**
     * Called with LoaiU ordinals, so UTRON, UTHUONG and UKHAN give "iconU0", "iconU1" and
     * "iconU2".
     */
    private static String uIconName(int n) {
        return "iconU" + n;
    }

    private static void markCardReady(CardView cardView) {
        cardView.effect.enabled = true;
    }

    /**
     * Runs when a score label's animation ends; removing it from effectActors as well stops
     * clearActors from handling it again.
     */
    private void removeLabel(Label label) {
        label.remove();
        effectActors.removeValue(label, false);
    }

    private static void stopGameAudio() {
        GAudio.stopMusic();
    }

    private static void removeImage(Image image) {
        image.remove();
    }

    /**
     * Each end point is the centre of seat 0's hand or of another seat's info panel. The star
     * spins, grows from 0 to 1.2, glides to the target in 1.2 s and is removed there, while a fade
     * starting at 0.15 s hides it by 1.15 s.
     */
    private void flyStar(PlayerView from, PlayerView to) {
        com.badlogic.gdx.math.Vector2 start = new com.badlogic.gdx.math.Vector2((from.seat == 0 ? from.mainCards : from.info).getX(1), (from.seat == 0 ? from.mainCards : from.info).getY(1));
        com.badlogic.gdx.math.Vector2 end = new com.badlogic.gdx.math.Vector2((to.seat == 0 ? to.mainCards : to.info).getX(1), (to.seat == 0 ? to.mainCards : to.info).getY(1));
        Image star = WidgetFactory.createImage("iconStar", start.x, start.y, 1, selectGroup);
        ActorEffects.scale(star, 0);
        star.addAction(parallel(rotateTo(360, 3), scaleTo(1.2f, 1.2f, 0.2f), sequence(moveToAligned(end.x, end.y, 1, 1.2f, Interpolation.smooth), run(() -> removeImage(star))), delay(0.15f, fadeOut(1))));
    }

    /**
     * Clears turnGroup's actions and children, which cancels every pending timed step, before
     * resetting the table; it needs a constructed view in instance.
     */
    public static void resetView() {
        clearOpenCards();
        instance.turnGroup.clearActions();
        instance.turnGroup.clearChildren();
        instance.resetTable();
    }

    /**
     * Does nothing before a view exists. Emptying piles makes the next initPiles create fresh
     * MatchConfig entries for all four seats, seat 0 included.
     */
    public static void clearOpenCards() {
        GameView view = instance;
        if (view == null) {
            return;
        }
        Array<MatchConfig> piles = view.piles;
        if (piles == null) {
            return;
        }
        piles.clear();
    }

    /**
     * Win kind: the ordinal picks the "iconU" image, and UTRON doubles settleRound's multiplier
     * from 5 to 10.
     */
    public enum LoaiU {
        UTRON,
        UTHUONG,
        UKHAN
    }


    /**
     * Keeps the field and the stored preference in step.
     */
    public static void setEndGame(boolean isEndGame) {
        endGame = isEndGame;
        Prefs.putBoolean("isEndGame", isEndGame);
    }


    /**
     * Seat 0 is never reassigned. Seats 1 to 3 are refreshed only when their money is below
     * GameConfig.moneyDefault. setupGame reads piles.get(i) for every seat, so this must run
     * first.
     */
    private void initPiles() {
        MatchConfig.reset();
        if (piles.size == 0) {
            piles.add(new MatchConfig(0));
            for (int i = 1; i < playerCount; i++) {
                piles.add(new MatchConfig(i));
            }
            return;
        }
        for (int i = 1; i < playerCount; i++) {
            // For example, if moneyDefault were 1000, a seat left with 800 is re-randomised and
            // one with 1000 keeps its MatchConfig.
            if (piles.get(i).money < GameConfig.moneyDefault) {
                piles.get(i).assignRandom();
            }
        }
    }

    /**
     * Decides whether the player has won now; if so it sets lastMeldType and returns true, and the
     * caller then runs endRound. For meld wins the groups are applied to the player and the hand
     * is turned face up one second later, not during this call.
     */
    boolean tryMeldWin(final PlayerModel player) {
        // In the mid-game BOCHOACAN phase the last card must first fit a meld with a copy of the
        // hand; during the START deal this check is skipped.
        if (model.turnState == GameModel.TurnState.BOCHOACAN && model.state != GameModel.GameState.START) {
            Array<CardModel> tmp = new Array<>(player.hand);
            if (!model.canMeldWith(tmp, player.lastCard)) {
                return false;
            }
        }
        // An empty hand wins at once as UTHUONG.
        if (player.hand.size == 0) {
            turnGroup.addAction(delay(1, new Action() {
                @Override
                public boolean act(float delta) {
                    if (model.dealing) {
                        return true;
                    }
                    return true;
                }
            }));
            lastMeldType = LoaiU.UTHUONG;
            return true;
        }
        // A full-meld win is only checked in BOCHOACAN or during START; in any other phase a
        // non-empty hand never wins here.
        if ((model.turnState == GameModel.TurnState.BOCHOACAN || model.state == GameModel.GameState.START)) {
            final CardGroupSet group = model.bestCombo(player.hand, player.eaten);
            if (group == null) {
                return false;
            }
            // All cards grouped and at least 10 laid in total is UTRON: a 10-card hand whose best
            // combo covers all 10, with no earlier melds, gives 0 left and 10 total.
            if (player.hand.size - group.flatten().size == 0 && player.melds.flatten().size + group.flatten().size >= 10) {
                turnGroup.addAction(delay(1, new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (!model.dealing) {
                            return true;
                        }
                        player.applyMeldSet(group);
                        for (CardModel card : player.hand) {
                            card.notifyFace(true);
                        }
                        return true;
                    }
                }));
                lastMeldType = LoaiU.UTRON;
                return true;
            }
            // At most one loose card and at least 9 grouped in total falls through to UTHUONG: 10
            // cards with a 9-card combo leaves 1 and totals 9, while an 8-card combo leaves 2 and
            // returns false.
            if (player.hand.size - group.flatten().size > 1 || player.melds.flatten().size + group.flatten().size < 9) {
                return false;
            }
            turnGroup.addAction(delay(1, new Action() {
                @Override
                public boolean act(float delta) {
                    if (!model.dealing) {
                        return true;
                    }
                    player.applyMeldSet(group);
                    for (CardModel card : player.hand) {
                        card.notifyFace(true);
                    }
                    return true;
                }
            }));
            lastMeldType = LoaiU.UTHUONG;
            return true;
        }
        return false;
    }

    /**
     * A hand with at least 9 cards that pair with nothing (see hasPairWith) wins as UKHAN at once:
     * the hand turns face up and the seat's cards animate. Only startDealRound calls it, before
     * play starts.
     */
    boolean tryKhanWin(final PlayerModel player) {
        if (unpairedCards(player.hand).size >= 9) {
            for (CardModel card : player.hand) {
                card.notifyFace(true);
            }
            seats[model.seats.indexOf(player, false)].animateMainCards();
            lastMeldType = LoaiU.UKHAN;
            return true;
        }
        return false;
    }

    /**
     * A win ends the round for the current seat; otherwise advanceTurn passes the turn or, with an
     * empty deck, ends the round with no given winner.
     */
    void checkEndOrNext() {
        if (tryMeldWin(model.currentSeat())) {
            endRound(model.currentSeat());
        } else {
            advanceTurn();
        }
    }

    // Keeps the cards that share neither rank nor a nearby rank of the same type with another card.
    Array<CardModel> unpairedCards(Array<CardModel> array) {
        Array<CardModel> result = new Array<>();
        for (int i = 0; i < array.size; i++) {
            CardModel card = array.get(i);
            // With ranks 3 of one type, 9 of a second type and 9 of a third, only the 3 is kept.
            if (!hasPairWith(card, array)) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * dealerImage and countLabel are taken out and re-added so they sit last in effectGroup.
     * resetTable runs before gameGroup is added to the root because resetTable removes it, and
     * initPiles must come before setupGame, which reads piles. A new game sets endGame true until
     * the model's turn listener from setupGame clears it; a resumed game sets it false and skips
     * trackRound. gameId rises before trackRound, so the new game's id is sent.
     */
    public void startNewGame(boolean loadSaved) {
        Image image = dealerImage;
        if (image != null) {
            effectGroup.removeActor(image);
        }
        Label label = countLabel;
        if (label != null) {
            effectGroup.removeActor(label);
        }
        effectGroup.addActor(dealerImage);
        effectGroup.addActor(countLabel);
        resetTable();
        GameScene.root.addActor(gameGroup);
        GameScene.instance.updateMoneyLabel();
        initPiles();
        hideTurnButtons();
        setupGame(loadSaved);
        refreshPlayers();
        setEndGame(!loadSaved);
        gameId++;
        if (!loadSaved) {
            AdManager.ads.trackRound(gameId);
        }
    }

    /**
     * Moves the turn marker to the next seat index, where 3 wraps to 0 through wrapSeat, saves the
     * index and opens the BOCHOACAN phase for that seat.
     */
    void nextTurn() {
        seats[model.currentIndex].info.setTurnVisible(false);
        model.currentIndex = wrapSeat(model.currentIndex + 1);
        seats[model.currentIndex].info.setTurnVisible(true);
        SavedGameStore.instance.saveCurrentTurn();
        startBoCho();
    }

    /**
     * Zero shows with no sign but in the positive font. An amount of -1500 shows as "-" followed
     * by formatMoney(1500). Seat 0's label starts at its cards and rises 110; other seats start
     * 40 lower and rise 80.
     */
    void showScoreChange(PlayerView playerView, int amount) {
        String text = (amount > 0 ? "+" : amount < 0 ? "-" : "") + CardUtil.formatMoney(Math.abs(amount));
        BitmapFont font = amount >= 0 ? Fonts.positiveFont : Fonts.negativeFont;
        int seat = playerView.seat;
        // Records the change for the seat before the label is drawn.
        ResultPopup.addChange(seat, amount);
        float offsetY = seat == 0 ? 0.0f : -40.0f;
        float rise = seat == 0 ? 110.0f : 80.0f;
        Label label = playerView.createLabel(playerView.mainCards, font, text, 1.2f, 0.0f, offsetY);
        // The label rises for 0.8 s, waits 0.5 s, fades for 0.7 s and then removes itself, so it
        // lives 2.0 s.
        label.addAction(sequence(moveBy(0.0f, rise, 0.8f), delay(0.5f, fadeOut(0.7f)), run(() -> removeLabel(label))));
        // Tracked so resetTable can remove it before its animation ends.
        addToGroup(effectActors, label);
    }


    /**
     * Opens the DANH phase unless the current seat has already won. The phase is saved before the
     * UI changes, so a resume re-enters here. Seat 0 gets only danhButton; other seats call
     * botDiscard after 1 s, and only while model.dealing is true.
     */
    void playTurn() {
        if (tryMeldWin(model.currentSeat())) {
            endRound(model.currentSeat());
            return;
        }
        model.turnState = GameModel.TurnState.DANH;
        SavedGameStore.instance.saveTurnState();
        final PlayerModel player = model.currentSeat();
        if (isMyTurn()) {
            GameScene.instance.bocButton.setVisible(false);
            GameScene.instance.anButton.setVisible(false);
            GameScene.instance.danhButton.setVisible(true);

            GameScene.instance.setInfo("Đánh 1 lá bài");
        } else {
            turnGroup.addAction(delay(1, new Action() {
                @Override
                public boolean act(float delta) {
                    if (model.dealing) {
                        player.botDiscard();
                    }
                    return true;
                }
            }));
        }
    }


    /**
     * Called through each seat's meld listener and when resuming in HA. For seat 0 it first drops
     * the single selection, its pointer and danhButton. A seat whose discard row holds exactly 4
     * cards goes to HA; any other seat passes the turn on.
     */
    void afterCardDraw() {
        if (isMyTurn()) {
            selectedCard = null;
            selectIcon.setVisible(false);
            GameScene.instance.danhButton.setVisible(false);
        }
        if (hasFourCards()) {
            startHaPhase();
        } else {
            advanceTurn();
        }
    }


    /**
     * Shows the dealt cards: other seats are told to refresh area 0, seat 0's hand fans out after
     * 0.6 s and every card view rotates upright in 0.2 s. At 1.2 s seat 0's hand indexes update;
     * at 3 s xepButton appears and startDealRound checks for instant wins. Both delays count from
     * this call, not from each other.
     */
    void startDealing() {
        updateDeckCount();
        for (PlayerModel pm : model.seats) {
            if (pm.seat != 0) {
                pm.notifyView(0);
            }
        }
        this.seats[0].mainCards.fanOutDelayed(0.6f);
        for (Actor cardView : cardViews) {
            cardView.setOrigin(1);
            cardView.addAction(rotateTo(0, 0.2f));
        }

        turnGroup.addAction(delay(1.2f, new Action() {
            @Override
            public boolean act(float delta) {
                if (!model.dealing) {
                    return true;
                }
                model.seats.get(0).updateHandIndexes();
                return true;
            }
        }));
        turnGroup.addAction(delay(3, new Action() {
            @Override
            public boolean act(float delta) {
                if (!model.dealing) {
                    return true;
                }
                GameScene.instance.xepButton.setVisible(true);
                startDealRound();
                return true;
            }
        }));
        // Set and saved before the delayed steps fire, so a resume within those 3 s goes straight
        // to startDealRound, and tryMeldWin sees START and skips its last-card check.
        model.state = GameModel.GameState.START;
        SavedGameStore.instance.saveAll();
    }

    /**
     * Closes the GUI phase, called through each seat's empty listener. For seat 0 it empties the
     * multi-selection, calls notifyRemove on each hand card, turns CardView.singleRaise off, saves
     * that and hides guiButton; then it checks for a win.
     */
    void finishDeal() {
        if (isMyTurn()) {
            selectedCards.clear();
            for (CardModel card : model.currentSeat().hand) {
                card.notifyRemove();
            }
            CardView.singleRaise = false;
            SavedGameStore.instance.saveCanDownCards();
            GameScene.instance.guiButton.setVisible(false);
        }
        checkEndOrNext();
    }

    /**
     * Closes the HA phase, called through each seat's win listener and when resuming in GUI. It
     * does nothing once the round has ended or the state is OVER. For seat 0 it resets the
     * selection as finishDeal does but hides haButton. The GUI phase follows only when
     * BetScreen.sendCardsEnabled is set and the seat has laid groups and still holds cards;
     * otherwise the win check runs.
     */
    void finishTurn() {
        if (this.ended) {
            return;
        }
        if (this.model.state == GameModel.GameState.OVER) {
            return;
        }
        if (isMyTurn()) {
            selectedCards.clear();
            for (CardModel card : this.model.currentSeat().hand) {
                card.notifyRemove();
            }
            CardView.singleRaise = false;
            SavedGameStore.instance.saveCanDownCards();
            GameScene.instance.haButton.setVisible(false);
        }
        if (BetScreen.sendCardsEnabled && this.model.currentSeat().melds.groups.size > 0 && this.model.currentSeat().hand.size > 0) {
            startGuiPhase();
        } else {
            checkEndOrNext();
        }
    }

    /**
     * Hides every action button, including vanMoiButton that showGameOver fades in.
     */
    void hideTurnButtons() {
        GameScene gameScene = GameScene.instance;
        gameScene.danhButton.setVisible(false);
        gameScene.anButton.setVisible(false);
        gameScene.bocButton.setVisible(false);
        gameScene.guiButton.setVisible(false);
        gameScene.haButton.setVisible(false);
        gameScene.xepButton.setVisible(false);
        gameScene.vanMoiButton.setVisible(false);
    }

    /**
     * Returns the view to an empty table without touching the model: selection state, singleRaise
     * and the info text are cleared, all 52 card views and each seat's round display are reset,
     * and tracked actors are dropped. selectGroup's children are cleared first, so clearActors
     * then finds nothing left there but still empties its lists. gameGroup is detached from the
     * root, so startNewGame adds it back afterwards.
     */
    public void resetTable() {
        this.selectGroup.clearChildren();
        GameScene.root.removeActor(gameGroup);
        this.ended = false;
        selectedCard = null;
        selectedCards.clear();
        this.lastMeldType = null;
        this.selectIcon.setVisible(false);
        CardView.singleRaise = false;
        GameScene.instance.setInfo("");
        for (CardView cardView : cardViews) {
            cardView.reset();
        }
        for (PlayerView playerView : this.seats) {
            playerView.clearRound();
        }
        hideTurnButtons();
        clearActors(this.effectActors);
        clearActors(this.settleActors);
        clearActors(this.selectActors);
        ResultPopup.reset();
    }

    /**
     * Only selectGroup is searched, so a listed actor held by another parent stays on the stage;
     * the list is emptied either way.
     */
    void clearActors(Array<Actor> array) {
        for (Actor actor : array) {
            this.selectGroup.removeActor(actor);
        }
        array.clear();
    }

    /**
     * Pays the winner of a meld or UKHAN round and stores its seat under "Host". Each loser's
     * payment is added to model.round, and the winner then gains all of model.round.
     */
    void settleRound(PlayerModel player) {
        RankScreen.showForWinKind(lastMeldType);
        Prefs.putInt("Host", player.seat);
        // UTRON multiplies the bet by 10; UTHUONG and UKHAN by 5.
        int mult = lastMeldType == LoaiU.UTRON ? 10 : 5;
        // When the winner's drawCount is 3, the previous seat pays for everyone. With a bet of
        // 100, multiplier 5 and 2 cards in that seat's discard row: 300 + 100 × 5 × 3 = 1800; with
        // 3 cards there it is 400 + 1500 = 1900.
        if (player.drawCount == 3) {
            PlayerModel last = model.previousSeatOf(player);
            int discardPay = last.discard.size == 3 ? BetScreen.getCurrentBet() * 4 : BetScreen.getCurrentBet() * 3;
            int pay = discardPay + BetScreen.getCurrentBet() * mult * 3;
            model.round += pay;
            GameContext.app.log("Player " + model.seats.indexOf(last,  false), "Den lang");
            showEffect(seats[last.seat], "iconDen");
            last.addScore(-pay);
        } else {
            // Otherwise each other seat pays bet × multiplier, e.g. 500 each at bet 100 and
            // multiplier 5, so model.round gains 1500.
            for (PlayerModel pm : model.seats) {
                if (pm != player) {
                    pm.addScore(-BetScreen.getCurrentBet() * mult);
                    model.round += BetScreen.getCurrentBet() * mult;
                }
            }
        }
        showTurnIcon(player, 0, true);
        // Winner's cards in both rows get tint value 1 after the payout.
        player.addScore(model.round);

        for (CardModel card : player.discard) {
            card.notifyValue(1);
        }
        for (CardModel card : player.hand) {
            card.notifyValue(1);
        }
    }

    /**
     * After 4 s, reports model.round as the score if seat 0 won, offers the rate dialog and fades
     * vanMoiButton in over 1 s. Unlike most timed steps it does not check model.dealing.
     */
    void showGameOver() {
        turnGroup.addAction(delay(4.0f, new Action() {
            @Override
            public boolean act(float delta) {
                if (winner.seat == 0) {
                    AdBridge.callbacks.reportScore(model.round);
                }
                RateDialog.maybeShow();
                GameScene.instance.vanMoiButton.setVisible(true);
                GameScene.instance.vanMoiButton.addAction(sequence(alpha(0), fadeIn(1)));
                return true;
            }
        }));
    }

    /**
     * A null player means the deck ran out, and resolveAutoWin ranks the seats; otherwise the
     * given seat is settled after 2 s, and model.state becomes OVER only then. ended is set at
     * once so a late finishTurn stops. Music stops after 0.3 s, buttons and turn markers hide, the
     * game-over steps are queued and endGame is stored as true; gameId rises again before
     * trackEnd.
     */
    void endRound(PlayerModel player) {
        ActionUtil.runAfterDelay(this.turnGroup, 0.3f, () -> stopGameAudio());
        this.ended = true;
        if (player == null) {
            resolveAutoWin();
        } else {
            this.winner = player;
            turnGroup.addAction(delay(2.0f, new Action() {
                @Override
                public boolean act(float delta) {
                    if (!model.dealing) {
                        return true;
                    }
                    settleRound(player);
                    model.state = GameModel.GameState.OVER;
                    SavedGameStore.instance.saveGameState();
                    return true;
                }
            }));
        }
        showEndSound(player);
        GameScene.instance.setInfo("");
        hideTurnButtons();
        showGameOver();
        GameContext.app.log("Over", "GAME OVER");
        gameId++;
        AdManager.ads.trackEnd(gameId);
        setEndGame(true);
        for (PlayerView playerView : seats) {
            playerView.info.setTurnVisible(false);
        }
    }







    /**
     * Opens the GUI phase, saving it first. Seat 0 gets CardView.singleRaise, saved, plus
     * guiButton and a prompt; other seats call meldAll on their whole hand after 1 s.
     */
    void startGuiPhase() {
        model.turnState = GameModel.TurnState.GUI;
        SavedGameStore.instance.saveTurnState();
        final PlayerModel player = model.currentSeat();
        if (isMyTurn()) {
            CardView.singleRaise = true;
            SavedGameStore.instance.saveCanDownCards();
            GameScene.instance.guiButton.setVisible(true);
            GameScene.instance.setInfo("Chọn những lá muốn gửi");
        } else {
            turnGroup.addAction(delay(1, new Action() {
                @Override
                public boolean act(float delta) {
                    if (!model.dealing) {
                        return true;
                    }
                    player.meldAll(player.hand);
                    return true;
                }
            }));
        }
    }

    /**
     * Opens the HA phase, saving it first. For seat 0 the cards of model.bestComboByValue are
     * preselected: selectedCards is replaced by that flattened list and each card is highlighted,
     * and with no combo the earlier selection stays. Other seats call autoMeld after 1 s.
     */
    void startHaPhase() {
        model.turnState = GameModel.TurnState.HA;
        SavedGameStore.instance.saveTurnState();
        final PlayerModel player = model.currentSeat();
        if (isMyTurn()) {
            CardView.singleRaise = true;
            SavedGameStore.instance.saveCanDownCards();
            GameScene.instance.haButton.setVisible(true);
            GameScene.instance.setInfo("Chọn những phỏm muốn hạ");
            CardGroupSet bestCombo = model.bestComboByValue(player.hand, player.eaten);
            if (bestCombo != null) {
                selectedCards = bestCombo.flatten();
                for (CardModel card : selectedCards) {
                    card.notifyHighlight(true);
                }
            }
        } else {
            turnGroup.addAction(delay(1, new Action() {
                @Override
                public boolean act(float delta) {
                    if (!model.dealing) {
                        return true;
                    }
                    player.autoMeld();
                    return true;
                }
            }));
        }
    }

    /**
     * Creates the four seat views and places their rows against the screen size: seat 0 along the
     * bottom, 1 on the right, 2 at the top, 3 on the left. Seats 1 to 3 take their top-card spots
     * from earlier seats, so the loop must run in seat order.
     */
    void layoutSeats() {
        for (int i = 0; i < 4; i++) {
            seats[i] = new PlayerView(i);
            seats[i].toBack();
        }
        for (int i = 0; i < 4; i++) {
            PlayerView playerView = seats[i];
            if (playerView.seat == 0) {
                playerView.mainCards.setPosition(BaseScreen.screenWidth / 2, 80);
                playerView.topCard.setPosition(BaseScreen.screenWidth / 2 + 380, 240);
                playerView.bonusCard.setPosition(BaseScreen.screenWidth / 2, 130);
                // Seat 0 stacks its three side rows downward 35 apart, at y 260, 225 and 190; the
                // other seats centre them on a point, at +35, 0 and -35.
                com.badlogic.gdx.math.Vector2 pos = new com.badlogic.gdx.math.Vector2(BaseScreen.screenWidth / 2, 260);
                playerView.sideCards[0].setPosition(pos.x, pos.y);
                playerView.sideCards[1].setPosition(pos.x, pos.y - 35.0f);
                playerView.sideCards[2].setPosition(pos.x, pos.y - 70.0f);
            } else if (playerView.seat == 1) {
                playerView.mainCards.setPosition(BaseScreen.screenWidth - 190, BaseScreen.screenHeight / 2);
                // Seat 0's top-card centre mirrored vertically.
                playerView.topCard.setPosition(seats[0].topCard.getX(1), BaseScreen.screenHeight - seats[0].topCard.getY(1), 1);
                playerView.bonusCard.setPosition(playerView.mainCards.getX(1) - 70.0f, BaseScreen.screenHeight / 2);
                com.badlogic.gdx.math.Vector2 
                pos = new com.badlogic.gdx.math.Vector2(playerView.topCard.getX() - 20.0f, playerView.mainCards.getY());
                playerView.sideCards[0].setPosition(pos.x, pos.y + 35.0f);
                playerView.sideCards[1].setPosition(pos.x, pos.y);
                playerView.sideCards[2].setPosition(pos.x, pos.y - 35.0f);
            } else if (playerView.seat == 2) {
                playerView.mainCards.setPosition(BaseScreen.screenWidth / 2, BaseScreen.screenHeight - 100);
                // Seat 1's top-card centre mirrored horizontally.
                playerView.topCard.setPosition(BaseScreen.screenWidth - seats[1].topCard.getX(1), seats[1].topCard.getY(1), 1);
                playerView.bonusCard.setPosition((BaseScreen.screenWidth / 2) + 70, BaseScreen.screenHeight - 100);
                com.badlogic.gdx.math.Vector2 
                pos = new com.badlogic.gdx.math.Vector2(BaseScreen.screenWidth / 2, BaseScreen.screenHeight - 210);
                playerView.sideCards[0].setPosition(pos.x, pos.y + 35.0f);
                playerView.sideCards[1].setPosition(pos.x, pos.y);
                playerView.sideCards[2].setPosition(pos.x, pos.y - 35.0f);
            } else if (playerView.seat == 3) {
                playerView.mainCards.setPosition(190, BaseScreen.screenHeight / 2);
                // x comes from seat 2 and y from seat 0.
                playerView.topCard.setPosition(seats[2].topCard.getX(1), seats[0].topCard.getY(1), 1);
                playerView.bonusCard.setPosition(playerView.mainCards.getX(1) + 70.0f, BaseScreen.screenHeight / 2);
                com.badlogic.gdx.math.Vector2 
                pos = new com.badlogic.gdx.math.Vector2(playerView.topCard.getX() + 20.0f, playerView.mainCards.getY());
                playerView.sideCards[0].setPosition(pos.x, pos.y + 35.0f);
                playerView.sideCards[1].setPosition(pos.x, pos.y);
                playerView.sideCards[2].setPosition(pos.x, pos.y - 35.0f);
            }
            playerView.endAnimations();
            playerView.positionInfo();
        }
        // Actors are added layer by layer across all seats (info and emotion icons, top cards,
        // bonus cards, the three side rows, then hands), so every seat's hand draws above every
        // side row.
        for (int i = 0; i < 4; i++) {
            this.cardGroup.addActor(this.seats[i].info);
            this.cardGroup.addActor(this.seats[i].emotionIcon);
        }
        for (int i = 0; i < 4; i++) {
            this.cardGroup.addActor(this.seats[i].topCard);
        }
        for (int i = 0; i < 4; i++) {
            this.cardGroup.addActor(this.seats[i].bonusCard);
        }
        for (int i = 0; i < 4; i++) {
            this.cardGroup.addActor(this.seats[i].sideCards[0]);
        }
        for (int i = 0; i < 4; i++) {
            this.cardGroup.addActor(this.seats[i].sideCards[1]);
        }
        for (int i = 0; i < 4; i++) {
            this.cardGroup.addActor(this.seats[i].sideCards[2]);
        }
        for (int i = 0; i < 4; i++) {
            this.cardGroup.addActor(this.seats[i].mainCards);
        }
    }

    /**
     * Ranks the seats when the deck runs out, with model.sortSeats order giving the places and
     * index 0 the winner. Each seat's icon appears after 1 s: iconChay for a hand of 9 or more,
     * otherwise iconHang with its place. With a bet of 100 and hands of 3, 5, 6 and 10 cards in
     * that order, the losers pay 100, 200 and a flat 400, so model.round gains 700. After 1.5 s
     * the winner receives model.round, and this step does not check model.dealing.
     */
    void resolveAutoWin() {
        Array<PlayerModel> ordered = model.sortSeats();
        for (int i = 0; i < 4; i++) {
            if (ordered.get(i).hand.size >= 9) {
                scheduleSettle(ordered.get(i), 5);
            } else {
                scheduleSettle(ordered.get(i), i);
            }
            scheduleCostDeduct(ordered.get(i), i);
        }
        turnGroup.addAction(delay(1.5f, new Action() {
            @Override
            public boolean act(float delta) {
                ordered.get(0).addScore(model.round);
                model.state = GameModel.GameState.OVER;
                SavedGameStore.instance.saveGameState();
                return true;
            }
        }));
        winner = ordered.get(0);
        if (winner.seat == 0) {
            RankScreen.showFirstPlace();
        }
        Prefs.putInt("Host", ordered.get(0).seat);
    }

    /**
     * The icon waits 1 s and is skipped if model.dealing has turned false by then.
     */
    void scheduleSettle(final PlayerModel player, final int place) {
        turnGroup.addAction(delay(1, new Action() {
            @Override
            public boolean act(float delta) {
                if (!model.dealing) {
                    return true;
                }
                showTurnIcon(player, place, false);
                return true;
            }
        }));
    }
    /**
     * Drops a 142 × 142 icon on the seat's info panel at triple scale and bounces it down to
     * normal size in 0.5 s. It is listed in settleActors and placed in selectGroup, with a star
     * effect at its centre.
     */
    void showEffect(PlayerView playerView, String str) {
        Actor dImg = WidgetFactory.createSizedImage(str, playerView.info.getX(), playerView.info.getY(), 1, 142, 142, null);
        dImg.setOrigin(1);
        ActorEffects.scale(dImg, 3.0f);
        dImg.addAction(sequence(scaleTo(1.0f, 1.0f, 0.5f, Interpolation.bounceOut)));
        addToGroup(this.settleActors, dImg);
        new Effect("eff_star", dImg.getX(1), dImg.getY(1), 0.5f, true, true, this.selectGroup);
    }

    /**
     * won shows the win icon for lastMeldType, which must be set. Otherwise place picks the icon,
     * with 5 reserved for iconChay.
     */
    void showTurnIcon(PlayerModel player, int place, boolean won) {
        PlayerView playerView = this.seats[player.seat];
        if (won) {
            showEffect(playerView, uIconName(this.lastMeldType.ordinal()));
            return;
        }
        if (place == 5) {
            showEffect(playerView, "iconChay");
        } else {
            showEffect(playerView, hangIconName(place));
            if (playerView.seat != this.winner.seat) {
            }
        }
    }

    /**
     * Place 0 pays nothing. Others pay one unit per place, or a flat 4 units with 9 or more
     * cards. With a unit of 3, places 1 to 3 pay 3, 6 and 9, so model.round gains 18. The score
     * change waits 1.5 s, but model.round grows at once.
     */
    public void scheduleCostDeduct(final PlayerModel player, int place) {
        if (place == 0) {
            return;
        }
        final int amount = player.hand.size >= 9 ? BetScreen.getCurrentBet() * 4 : place * BetScreen.getCurrentBet();
        this.turnGroup.addAction(Actions.delay(1.5f, new Action() {
            @Override
            public boolean act(float delta) {
                if (!model.dealing) {
                    return true;
                }
                player.addScore(-amount);
                return true;
            }
        }));
        // Added when scheduled, not when paid, so resolveAutoWin's payout, queued after all
        // deductions, already sees the full sum.
        this.model.round += amount;
    }

    /**
     * The parameter shadows the winner field. If a winner is passed, or the ranked winner is seat
     * 0, ResultPopup shows after 2 s; if a ranked winner in another seat won, the win sound plays
     * instead.
     */
    void showEndSound(final PlayerModel winner) {
        if (this.winner.seat == 0 || winner != null) {
            this.turnGroup.addAction(Actions.delay(2.0f, new Action() {
                @Override
                public boolean act(float delta) {
                    if (!model.dealing) {
                        return true;
                    }
                    ResultPopup.show();
                    return true;
                }
            }));
        } else {
            this.turnGroup.addAction(Actions.delay(2.0f, new Action() {
                @Override
                public boolean act(float delta) {
                    if (!model.dealing) {
                        return true;
                    }
                    GAudio.playWinSound();
                    return true;
                }
            }));
        }
    }

    /**
     * Re-lays one area of a seat. Area 0 is fanned for seat 0 and resized for the others. Area 1
     * is right-aligned for seats 0 and 1 and inline for seats 2 and 3. Area 2 follows the same
     * split, but seat 0 leaves it alone.
     */
    void applyPosition(PlayerView playerView, int area) {
        CardRow cardGroup = playerView.getCardGroup(area);
        if (area == 0) {
            if (playerView.seat == 0) {
                cardGroup.fanOutCards(0.6f);
            } else {
                cardGroup.resizeAndMoveAll();
            }
        } else if (area == 1) {
            if (playerView.seat <= 1) {
                cardGroup.layoutRightAligned(0.5f);
            } else {
                cardGroup.layoutInline(0.5f);
            }
        } else if (area == 2) {
            if (playerView.seat == 0) {
                return;
            }
            if (playerView.seat >= 2) {
                cardGroup.layoutInline(0.5f);
            } else {
                cardGroup.layoutRightAligned(0.5f);
            }
        }
    }

    /**
     * Rearranges model.firstSeat()'s hand once while PLAYING: busy blocks re-entry during
     * rearrangeHand, and isLocked, set afterwards, turns later calls into plain refreshes.
     */
    public void playNextCard() {
        PlayerModel first = model.firstSeat();
        if (model.state != GameModel.GameState.PLAYING || busy || first.isLocked) {
            first.refreshHand();
            return;
        }
        busy = true;
        model.rearrangeHand(first);
        busy = false;
        first.refreshHand();
        first.isLocked = true;
    }

    /**
     * Asks each seat model to report its score; setupGame's score listener refreshes the seat's
     * info panel.
     */
    void refreshPlayers() {
        for (PlayerModel pm : model.seats) {
            pm.notifyScore();
        }
    }

    /**
     * Lists the actor for clearActors and shows it in selectGroup.
     */
    void addToGroup(Array<Actor> array, Actor actor) {
        array.add(actor);
        selectGroup.addActor(actor);
    }

    /**
     * Opens the BOCHOACAN phase, saving it first. For seat 0 it shows bocButton and sends move
     * index 0 to the deck's top card; if canEat allows, it also shows anButton and sends index 1
     * to the previous seat's top discard. Other seats wait 1 s, then take that discard when canEat
     * allows, or else draw from the deck. drawPile.peek needs a non-empty deck, and advanceTurn
     * ends the round before passing the turn on an empty one.
     */
    void startBoCho() {
        this.model.turnState = GameModel.TurnState.BOCHOACAN;
        SavedGameStore.instance.saveTurnState();
        final PlayerModel player = this.model.currentSeat();
        if (isMyTurn()) {
            GameScene.instance.bocButton.setVisible(true);
            GameScene.instance.setInfo("Bốc 1 lá bài");
            this.model.drawPile.peek().notifyMove(0);
            if (canEat(player)) {
                GameScene.instance.anButton.setVisible(true);
                GameScene.instance.setInfo("Bốc 1 lá bài hoặc ăn");
                this.model.previousSeat().discard.peek().notifyMove(1);
            }
        } else {
            this.turnGroup.addAction(Actions.delay(1.0f, new Action() {
                @Override
                public boolean act(float delta) {
                    if (!model.dealing) {
                        return true;
                    }
                    if (canEat(player)) {
                        player.takeDiscard();
                        return true;
                    }
                    player.drawFromDeck();
                    return true;
                }
            }));
        }
    }

    /**
     * Checks each seat for an instant win, starting at model.host and going up by index mod 4, so
     * host 2 checks seats 2, 3, 0 and 1. tryMeldWin runs only when tryKhanWin fails, and the first
     * win ends the round. Otherwise seat 0's cards become selectable, PLAYING is saved and the
     * current seat starts the DANH phase.
     */
    void startDealRound() {
        for (int i = 0; i < 4; i++) {
            PlayerModel pm = model.seats.get((model.host + i) % 4);
            if (tryKhanWin(pm) || tryMeldWin(pm)) {
                endRound(pm);
                return;
            }
        }
        for (CardModel card : model.seats.get(0).hand) {
            card.notifySelect(true);
        }
        model.state = GameModel.GameState.PLAYING;
        SavedGameStore.instance.saveGameState();
        playTurn();
    }

    /**
     * The previous seat's top discard can be taken only if it fits a meld with the hand and
     * model.canFormMelds still succeeds once it is added to both the hand and eaten copies.
     * Working on copies leaves the player's lists unchanged.
     */
    boolean canEat(PlayerModel player) {
        if (model.previousSeat().discard.size == 0) {
            return false;
        }
        CardModel discardedCard = model.previousSeat().discard.peek();
        if (discardedCard == null) {
            return false;
        }
        Array<CardModel> hand = new Array<>(player.hand);
        hand.add(discardedCard);
        Array<CardModel> eaten = new Array<>(player.eaten);
        eaten.add(discardedCard);
        if (!model.canMeldWith(hand, discardedCard)) {
            return false;
        }
        return model.canFormMelds(hand, eaten);
    }

    /**
     * Drops the card itself first (its first equal match), then looks for another card of the same
     * rank, or of the same type with ranks at most 2 apart. A 5 pairs with a 7 of its own type but
     * not with a 7 of another type.
     */
    boolean hasPairWith(CardModel card, Array<CardModel> cards) {
        Array<CardModel> tmp = new Array<>();
        tmp.addAll(cards);
        tmp.removeValue(card, false);
        for (int i = 0; i < tmp.size; i++) {
            CardModel other = tmp.get(i);
            if (other.rank == card.rank || Math.abs(other.rank - card.rank) <= 2 && other.type == card.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * False with nothing selected; otherwise model.canTake decides for model.firstSeat().
     */
    public boolean canDiscardSelected() {
        if (selectedCard == null) {
            return false;
        }
        return this.model.canTake(this.model.firstSeat(), selectedCard);
    }

    boolean deckEmpty() {
        return this.model.drawPile.size == 0;
    }

    /**
     * Maps any value from -4 upward into 0 to 3: 5 gives 1 and -1 gives 3.
     */
    int wrapSeat(int seat) {
        if (seat >= 4) {
            return seat % 4;
        }
        return seat < 0 ? seat + 4 : seat;
    }

    /**
     * Stacks every card view at screen centre in deckCardGroup, then puts dealerImage 50 above
     * centre and countLabel 25 above the dealer's centre, both in effectGroup. The dealer image
     * takes no touches, so touches fall through to actors beneath it.
     */
    void createCardViews() {
        for (int i = 0; i < this.cardViews.length; i++) {
            final CardView cardView = new CardView();
            this.deckCardGroup.addActor(cardView);
            cardView.setPosition(BaseScreen.screenWidth / 2, BaseScreen.screenHeight / 2);
            this.cardViews[i] = cardView;
        }
        this.dealerImage = WidgetFactory.createImage("iconDealer", BaseScreen.screenWidth / 2, (BaseScreen.screenHeight / 2) + 50, 1, this.effectGroup);
        this.dealerImage.setTouchable(Touchable.disabled);
        this.countLabel = WidgetFactory.createLabel("", Color.WHITE, 1.0f, this.dealerImage.getX(1) - 1.0f, this.dealerImage.getY(1) + 25.0f, 1, this.effectGroup);
        this.countLabel.setWrap(false);
    }

    /**
     * Shown only on seat 0's turn in the BOCHOACAN phase; the check runs when the delayed action
     * fires, so an icon is not added if the phase has moved on during the 0.6 s wait. Each icon
     * sits 75 plus offsetY above the actor's centre and bobs 15 up and back every 0.6 s until
     * clearSelectIcons removes it.
     */
    void showSelectIcon(Actor actor, float offsetY) {
        if (!isMyTurn()) {
            return;
        }
        if (this.model.turnState != GameModel.TurnState.BOCHOACAN) {
            return;
        }
        Image img = WidgetFactory.createImage("iconSellect", actor.getX(1), actor.getY(1) + 75.0f + offsetY, 1, this.selectGroup);
        img.addAction(forever(sequence(moveBy(0.0f, 15.0f, 0.3f), moveBy(0.0f, -15.0f, 0.3f))));
        this.selectActors.add(img);
    }

    /**
     * Moves the shared selectIcon into effectGroup, 175 above the card's centre. Its old actions
     * are cleared first, so repeated selections don't stack bobbing moves and drift.
     */
    void showPointer(CardView cardView) {
        this.selectIcon.setVisible(true);
        if (this.selectIcon.hasParent()) {
            this.selectIcon.getParent().removeActor(this.selectIcon);
        }
        this.effectGroup.addActor(this.selectIcon);
        this.selectIcon.setPosition(cardView.getX(1), cardView.getY(1) + 175.0f, 1);
        this.selectIcon.clearActions();
        this.selectIcon.addAction(forever(sequence(moveBy(0.0f, 15.0f, 0.3f), moveBy(0.0f, -15.0f, 0.3f))));
    }
    void initViews() {
        this.deckGroup.addActor(this.deckCardGroup);
        this.cardViews = new CardView[52];
        createCardViews();
    }

    /**
     * Reads drawPile through the static instance; an empty deck shows an empty label instead of 0.
     */
    public void updateDeckCount() {
        int size = instance.model.drawPile.size;
        String str = size > 0 ? "" + size : "";
        this.countLabel.setText(str);
    }

    /**
     * Launches four stars 0.3 s apart, at 0, 0.3, 0.6 and 0.9 s. The delays run on selectGroup, so
     * resetView clearing turnGroup does not cancel them.
     */
    public void showStars(final PlayerView from, final PlayerView to) {
        GAudio.playStarSound();
        for (int i = 0; i < 4; i++) {
            this.selectGroup.addAction(Actions.delay(i * 0.3f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    flyStar(from, to);
                }
            })));
        }
    }

    /**
     * Removes all select icons and sends move index -1 to the deck's top card and to the previous
     * seat's top discard, when present.
     */
    public void clearSelectIcons() {
        clearActors(this.selectActors);
        Array<CardModel> array = this.model.drawPile;
        if (array.size > 0) {
            array.peek().notifyMove(-1);
        }
        if (this.model.previousSeat().discard.size > 0) {
            this.model.previousSeat().discard.peek().notifyMove(-1);
        }
    }

    /**
     * Plays the deal sound, turns every hand face up, gives discard and hand cards tint value 1
     * and animates each seat's hand; advanceTurn calls it before ending a round with an empty
     * deck.
     */
    void revealAll() {
        GAudio.playDealSound();
        for (PlayerModel pm : this.model.seats) {
            for (CardModel card : pm.hand) {
                card.notifyFace(true);
            }
            for (CardModel card : pm.discard) {
                card.notifyValue(1);
            }
            for (CardModel card : pm.hand) {
                card.notifyValue(1);
            }
        }
        for (PlayerView view : this.seats) {
            view.animateMainCards();
        }
    }

    /**
     * Sends the current multi-selection to the current seat's meldAll.
     */
    public void playSelected() {
        this.model.currentSeat().meldAll(selectedCards);
    }

    /**
     * Groups model.firstSeat()'s selected cards with model.bestComboByValue. If no grouping is
     * found while the seat has eaten cards, it only logs and keeps the selection; otherwise it
     * applies the result and clears the selection.
     */
    public void submitMeld() {
        PlayerModel player = this.model.firstSeat();
        CardGroupSet group = this.model.bestComboByValue(selectedCards, player.eaten);
        if (group == null && player.eaten.size > 0) {
            GameContext.app.log("Thong bao", "Phom ko hop le!");
        } else {
            this.model.firstSeat().applyMeldSet(group);
            selectedCards.clear();
        }
    }

    /**
     * resume is true when resuming a saved game: the deck is rebuilt from the stored list, the saved
     * state is loaded and play resumes at the stored phase. A new game clears the saved data and
     * starts dealing instead.
     */
    void setupGame(boolean resume) {
        int i = 0;
        for (PlayerView playerView : this.seats) {
            playerView.info.setTurnVisible(false);
        }
        // model.reset runs before the saved deck is parsed, and on resume drawPile is cleared so
        // the stored "ListCardOnTable" list replaces its contents.
        this.model.reset();
        this.model.state = GameModel.GameState.START;
        if (!resume) {
            SavedGameStore.clearSaved();
            SavedGameStore.instance.saveTable();
        }
        if (resume) {
            this.model.drawPile.clear();
            String string = Prefs.getString("ListCardOnTable", "");
            CardUtil.parseCardList(string, this.model.drawPile);
        }
        // Set before gm.startDealing is called below; when it fires it runs startDealing and
        // clears endGame.
        this.model.setListener(new GameModel.TurnListener() {
            @Override
            public void onTurn() {
                startDealing();
                GameView.setEndGame(false);
            }
        });
        // Binds each seat model to its view; the score object comes from piles, so money carries
        // between games.
        int seat = 0;
        while (seat < this.model.seats.size) {
            final PlayerView playerView = this.seats[seat];
            final PlayerModel pm = this.model.seats.get(seat);
            pm.score = this.piles.get(seat);
            pm.setHandListener(new PlayerModel.HandListener() {
                @Override
                public void onHand(int area) {
                    playerView.updateCardGroup(area);
                }
            });
            pm.setViewListener(new PlayerModel.ViewListener() {
                @Override
                public void onView(int area) {
                    // Areas 0 to 2 re-lay that row; any higher area lays out the seat's melds.
                    if (area <= 2) {
                        applyPosition(playerView, area);
                    } else {
                        playerView.layoutCards(pm.melds);
                    }
                }
            });
            pm.setScoreListener(new PlayerModel.ScoreListener() {
                @Override
                public void onScore() {
                    playerView.info.refresh(pm.score);
                }
            });
            // Turn, meld, win and empty notices go to playTurn, afterCardDraw, finishTurn and
            // finishDeal, which chain the turn cycle together.
            pm.setTurnListener(new PlayerModel.TurnListener() {
                @Override
                public void onTurn() {
                    playTurn();
                }
            });
            pm.setMeldListener(new PlayerModel.MeldListener() {
                @Override
                public void onMeld() {
                    afterCardDraw();
                }
            });
            pm.setWinListener(new PlayerModel.WinListener() {
                @Override
                public void onWin() {
                    finishTurn();
                }
            });
            pm.setEmptyListener(new PlayerModel.EmptyListener() {
                @Override
                public void onEmpty() {
                    finishDeal();
                }
            });
            pm.setPointsListener(new PlayerModel.PointsListener() {
                @Override
                public void onPoints(int amount) {
                    showScoreChange(playerView, amount);
                }
            });
            seat++;
        }
        // Walks drawPile in order, binding card i to cardViews[i], and leaves the loop only
        // through the returns below.
        while (true) {
            GameModel gm = this.model;
            if (i < gm.drawPile.size) {
                final CardView cardView = this.cardViews[i];
                this.deckCardGroup.addActor(cardView);
                // Each view sits 0.7 right and 1.2 up per index, so the deck shows as a slanted
                // stack: card 0 is centred at (w/2 - 5, h/2 + 35) and card 10 at (w/2 + 2, h/2 +
                // 47).
                cardView.setPosition((BaseScreen.screenWidth / 2) - 5 + (i * 0.7f), BaseScreen.screenHeight / 2 + 5 + (i * 1.2f) + 30.0f, 1);
                cardView.setOrigin(1);
                cardView.setScale(0.4f);
                final CardModel c = this.model.drawPile.get(i);
                c.setPositionListener(new CardModel.PositionListener() {
                    @Override
                    public void onPosition(int seat, int area) {
                        // Areas 0 to 2 are a seat's own rows; 3 to 5 map to sideCards 0 to 2.
                        if (area <= 2) {
                            seats[seat].getCardGroup(area).addCard(cardView);
                        } else {
                            seats[seat].sideCards[area - 3].addCard(cardView);
                        }
                    }
                });
                c.setFaceListener(new CardModel.FaceListener() {
                    @Override
                    public void onFace(boolean faceUp) {
                        cardView.setRevealed(faceUp, c);
                    }
                });
                c.setIndexListener(new CardModel.IndexListener() {
                    @Override
                    public void onIndex(int order) {
                        cardView.revealWithDelay(c, order);
                    }
                });
                final int index = i;
                c.setFlipListener(new CardModel.FlipListener() {
                    @Override
                    public void onFlip() {
                        cardView.scatter();
                        // Plays the flip sound only for indexes 0, 5, 10 and so on, one in five
                        // cards.
                        if (index % 5 == 0) {
                            GAudio.playFlipSound();
                        }
                    }
                });
                c.setDealListener(new CardModel.DealListener() {
                    @Override
                    public final void onDeal() {
                        markCardReady(cardView);
                    }
                });
                c.setValueListener(new CardModel.ValueListener() {
                    @Override
                    public void onValue(int tint) {
                        cardView.setTint(tint);
                    }
                });
                c.setHighlightListener(new CardModel.HighlightListener() {
                    @Override
                    public void onHighlight(boolean highlighted) {
                        cardView.raiseCardOnly();
                    }
                });
                c.setSelectListener(new CardModel.SelectListener() {
                    @Override
                    public void onSelect(boolean interactive) {
                        cardView.setInteractive(interactive);
                    }
                });
                c.setRemoveListener(new CardModel.RemoveListener() {
                    @Override
                    public final void onRemove() {
                        // The settle waits 0.5 s on turnGroup, so resetView cancels one still
                        // pending.
                        turnGroup.addAction(delay(0.5f, new Action() {
                            @Override
                            public boolean act(float f) {
                                cardView.settleDown();
                                return true;
                            }
                        }));
                    }
                });
                c.setMoveListener(new CardScoreListener(this, cardView));
                cardView.setPositionListener(new CardView.PositionListener() {
                    @Override
                    public void onPositionChanged(boolean isUp, boolean isSingleRaise) {
                        // isSingleRaise is true for multi-select, which adds or removes the card in
                        // selectedCards without duplicates. False is single select, which sets
                        // selectedCard and the pointer.
                        if (!isSingleRaise) {
                            if (isUp) {
                                selectedCard = c;
                                showPointer(cardView);
                                return;
                            }
                            selectedCard = null;
                            selectIcon.setVisible(false);
                            return;
                        }
                        if (isUp) {
                            if (!selectedCards.contains(c, false)) {
                                selectedCards.add(c);
                                return;
                            }
                            return;
                        }
                        selectedCards.removeValue(c, false);
                    }
                });
                i++;
            } else {
                // A new game hands over to gm.startDealing and returns.
                if (!resume) {
                    gm.startDealing();
                    return;
                }
                // A resumed game loads the saved state, shows the current seat's marker, xepButton
                // and the deck count, then re-enters the saved phase: START goes to
                // startDealRound, otherwise turnState picks the method.
                SavedGameStore.instance.loadState();
                this.seats[this.model.currentIndex].info.setTurnVisible(true);
                GameScene.instance.xepButton.setVisible(true);
                updateDeckCount();
                if (this.model.state == GameModel.GameState.START) {
                    startDealRound();
                    return;
                }
                switch (this.model.turnState) {
                    case BOCHOACAN:
                        startBoCho();
                        return;
                    case DANH:
                        playTurn();
                        return;
                    // HA and GUI resume after 1 s through the methods that close those phases, not
                    // by reopening them.
                    case HA:
                        this.turnGroup.addAction(Actions.delay(1.0f, new Action() {
                            @Override
                            public boolean act(float f) {
                                if (!model.dealing) {
                                    return true;
                                }
                                afterCardDraw();
                                return true;
                            }
                        }));
                        return;
                    case GUI:
                        this.turnGroup.addAction(Actions.delay(1.0f, new Action() {
                            @Override
                            public boolean act(float f) {
                                if (!model.dealing) {
                                    return true;
                                }
                                finishTurn();
                                return true;
                            }
                        }));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Exactly 4; any other count, above or below, is false.
     */
    boolean hasFourCards() {
        return this.model.currentSeat().discard.size == 4;
    }

    /**
     * Seat 0 is the seat whose turns show buttons; the other seats act through timed actions.
     */
    boolean isMyTurn() {
        return this.model.currentIndex == 0;
    }

    /**
     * An empty deck ends the round: every card is revealed and endRound(null) ranks the seats.
     * Otherwise seat 0's info text is cleared before the turn passes on.
     */
    void advanceTurn() {
        if (deckEmpty()) {
            revealAll();
            endRound(null);
        } else {
            if (isMyTurn()) {
                GameScene.instance.setInfo("");
            }
            nextTurn();
        }
    }
}
