/*
 * Plays whole rounds of the card game through the real GameApp and the table's buttons. The draw
 * pile is replaced right after VÁN MỚI, so every deal and draw is fixed. startRound lays the pile,
 * and bind maps each card model to the view setupGame gave it. The helpers click views and
 * buttons, then step frames until the wanted button shows. playToEat reaches seat 0's eat. From
 * there one test plays to the end and settlement, one restarts the app and resumes the saved
 * table, and one pauses to the menu and abandons the round.
 */
package gameLogic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import app.screen.BetScreen;
import app.screen.ContinueDialog;
import app.screen.GameScene;
import core.GameApp;
import data.GameSession;
import desktop.DesktopPlatform;
import gameGDX.BaseScreen;
import gameLogic.model.CardModel;
import gameLogic.model.Deck;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import gameLogic.model.SavedGameStore;
import screens.MenuScreen;
import testutil.GdxTestSupport;

/**
 * Rounds on the real game (GameApp on the headless backend), played through the table's buttons
 * and card clicks, with a fixed deal.
 */
public class RoundTest {
    /**
     * Seat 0 deals itself 10 cards, the others 9; seat 3 holds two triples and, after its draw,
     * four loose cards (9S 9C 12S 12C) that each meld with seat 0's pairs, so seat 0 can always
     * eat. No bot can eat before that, so the draws below go in turn order.
     */
    static final String[][] HANDS = {
            "3S 4S 5S 6S 9H 9D 12H 12D 13C 1H".split(" "),
            "4C 4D 6C 8C 8D 10S 11H 13S 5H".split(" "),
            "5D 3C 3H 1C 13H 1D 10H 11S 8H".split(" "),
            "7S 7C 7D 2C 2D 2H 9S 9C 12S".split(" ")};
    /**
     * Cards drawn after the deal, first drawn first. startRound puts them after the hands before
     * reversing the list.
     */
    static final String[] DRAWS = "6D 6H 12C 7H 1S 10D 3D 8S 10C 13D 4H 11C 2S 11D 5C".split(" ");

    GameApp app;
    GameScene scene;
    GameModel model;
    PlayerModel me;
    /**
     * Filled by bind, so a click can be aimed at a card's view by its model.
     */
    final Map<CardModel, CardView> views = new HashMap<>();
    /**
     * Card names in the pile's stored order, last to be dealt first. The resume test rebuilds the
     * same pile from them.
     */
    final List<String> pileNames = new ArrayList<>();
    /**
     * Each seat's money when the round began, indexed by seat number.
     */
    final long[] start = new long[4];

    @Before
    public void setUp() {
        GdxTestSupport.start();
        app = GdxTestSupport.startGame(new DesktopPlatform());
        BetScreen.sendCardsEnabled = true;
    }

    @After
    public void tearDown() {
        // GameView keeps static state (instance, selectedCard, endGame), which is cleared after
        // each test.
        GameView.resetView();
    }

    static CardModel card(String name) {
        // A name is a rank followed by one suit letter. "12D" gives rank 12 and type 2, the
        // position of D in "SCDH", which is compared with the CardType ordinal. An unknown suit
        // letter gives -1, matches nothing and throws.
        int rank = Integer.parseInt(name.substring(0, name.length() - 1));
        int type = "SCDH".indexOf(name.charAt(name.length() - 1));
        // Returns the deck's own instance, so assertSame and identity contains checks hold.
        for (CardModel c : Deck.instance.cards) if (c.rank == rank && c.type.ordinal() == type) return c;
        throw new IllegalArgumentException(name);
    }

    void run(float seconds) {
        GdxTestSupport.run(app, seconds);
    }

    void waitFor(Actor button) {
        // At most 400 steps of 0.1 seconds, 40 seconds of game time, before the assertion fails.
        for (int i = 0; i < 400 && !button.isVisible(); i++) run(0.1f);
        assertTrue(button.isVisible());
    }

    /** The topmost label on the stage whose text is the given text, or (with part) holds it. */
    static Label label(String text, boolean part) {
        // Groups append their children to the list being scanned, so every actor at any depth is
        // visited, hidden ones too. The last match is the one kept.
        Array<Actor> actors = new Array<>(BaseScreen.root.getChildren());
        Label found = null;
        for (int i = 0; i < actors.size; i++) {
            Actor actor = actors.get(i);
            if (actor instanceof Group) actors.addAll(((Group) actor).getChildren());
            String shown = actor instanceof Label ? ((Label) actor).getText().toString() : null;
            if (shown != null && (part ? shown.contains(text) : shown.equals(text))) found = (Label) actor;
        }
        return found;
    }

    /**
     * VÁN MỚI on the bet screen; before the first card is dealt the pile is laid in the order of
     * HANDS and DRAWS (dealt from its end) and saved as setupGame saves it.
     */
    void startRound() {
        BetScreen.show();
        GdxTestSupport.click(BetScreen.instance.playAgainButton);
        List<String> order = new ArrayList<>();
        // Deals one card per hand in seat order for each position, skipping hands already used up,
        // so the list starts 3S 4C 5D 7S and seat 0's tenth card, 1H, comes last.
        for (int i = 0; i < 10; i++) for (String[] hand : HANDS) if (i < hand.length) order.add(hand[i]);
        order.addAll(List.of(DRAWS));
        // Reversed because dealing takes from the end of the pile: pileNames begins with 5C and
        // ends with 3S, the first card dealt.
        for (int i = order.size() - 1; i >= 0; i--) pileNames.add(order.get(i));
        Array<CardModel> pile = GameView.instance.model.drawPile;
        // Binds against a copy of the pile setupGame built, since the views were assigned in that
        // order before it is cleared and refilled.
        bind(new Array<>(pile));
        pile.clear();
        for (String name : pileNames) pile.add(card(name));
        // Saved again so the stored table holds the fixed pile rather than the random one.
        SavedGameStore.instance.saveTable();
        for (PlayerModel p : model.seats) start[p.seat] = p.score.money;
    }

    /** setupGame binds cardViews[i] to the i-th card of the pile it starts from. */
    void bind(Array<CardModel> pile) {
        scene = GameScene.instance;
        model = GameView.instance.model;
        me = model.firstSeat();
        views.clear();
        for (int i = 0; i < 52; i++) views.put(pile.get(i), GameView.instance.cardViews[i]);
    }

    /** Raises the card with a click and presses ĐÁNH. */
    void discard(CardModel card) {
        GdxTestSupport.click(views.get(card));
        // Confirms the click raised this very card before ĐÁNH is pressed.
        assertSame(card, GameView.selectedCard);
        GdxTestSupport.click(scene.danhButton);
    }

    /** The highest card seat 0 may throw, keeping the spade run for HẠ and GỬI. */
    CardModel throwable() {
        Array<CardModel> hand = new Array<>(me.hand);
        // Sorting a copy leaves the real hand order alone. If no card passes, an AssertionError
        // ends the test.
        GameModel.sortCards(hand, true);
        for (CardModel c : hand) if (c.type != CardModel.CardType.BICH && model.canTake(me, c)) return c;
        throw new AssertionError("nothing to throw");
    }

    /** Up to seat 0's eat: the host's discard, the bots' turns, then ĂN and a refused discard. */
    void playToEat() {
        startRound();
        waitFor(scene.danhButton);
        // Seat 0 has 10 cards and acts first; seat 3 has 9 until it draws.
        assertEquals(10, me.hand.size);
        assertEquals(9, model.seats.get(3).hand.size);
        discard(card("13C"));
        // The bots draw and throw in turn until seat 3's throw can be eaten, which brings up ĂN.
        waitFor(scene.anButton);
        PlayerModel left = model.seats.get(3);
        CardModel top = left.discard.peek();
        // Seat 3's money before the eat; the eat takes one current bet from it.
        long paid = left.score.money;
        GdxTestSupport.click(scene.anButton);
        assertTrue(me.eaten.contains(top, true) && me.hand.contains(top, true));
        assertEquals(paid - BetScreen.getCurrentBet(), left.score.money);
        assertFalse(scene.bocButton.isVisible() || scene.anButton.isVisible());
        // the eaten card must stay in its meld: the discard is refused and the turn stays
        GdxTestSupport.click(views.get(top));
        GdxTestSupport.click(scene.danhButton);
        assertTrue(scene.danhButton.isVisible() && me.hand.contains(top, true));
        assertEquals("Không thể đánh lá bài này", scene.infoLabel.getText().toString());
    }

    @Test
    public void roundIsPlayedToItsEnd() {
        // Seeds libGDX's shared random so each run goes the same way.
        MathUtils.random.setSeed(7);
        playToEat();
        discard(throwable());
        // the next draw by a click on the deck top, the later ones with BỐC
        waitFor(scene.bocButton);
        // peek gives the pile's end, the next card to be drawn, so clicking its view draws it.
        CardModel top = model.drawPile.peek();
        GdxTestSupport.click(views.get(top));
        assertTrue(me.hand.contains(top, true));
        // Each 0.2-second step draws or throws when seat 0's button shows. There is no step limit,
        // and leaving PLAYING fails at once.
        while (!scene.haButton.isVisible()) {
            run(0.2f);
            if (scene.bocButton.isVisible()) GdxTestSupport.click(scene.bocButton);
            else if (scene.danhButton.isVisible()) discard(throwable());
            assertTrue(model.state == GameModel.GameState.PLAYING);
        }
        // HẠ: the offered melds are raised; without the triple's second card they no longer hold
        // the eaten card and are refused
        CardModel eaten = me.eaten.first();
        CardModel partner = null;
        // The other card of the eaten card's rank in hand; if several match, the last one is
        // taken.
        for (CardModel c : me.hand) if (c != eaten && c.rank == eaten.rank) partner = c;
        GdxTestSupport.click(views.get(partner));
        GdxTestSupport.click(scene.haButton);
        assertTrue(scene.haButton.isVisible() && me.melds.groups.size == 0);
        assertEquals("Phỏm không hợp lệ!", scene.infoLabel.getText().toString());
        // Raising the partner again and lowering 6S keeps 6S in hand for GỬI.
        GdxTestSupport.click(views.get(partner));
        GdxTestSupport.click(views.get(card("6S")));
        GdxTestSupport.click(scene.haButton);
        assertEquals(2, me.melds.groups.size);
        assertTrue(me.hand.contains(card("6S"), true));
        // GỬI: 6S goes onto the laid 3-4-5 of spades
        assertTrue(scene.guiButton.isVisible());
        GdxTestSupport.click(views.get(card("6S")));
        GdxTestSupport.click(scene.guiButton);
        assertFalse(me.hand.contains(card("6S"), true));
        assertTrue(me.melds.flatten().contains(card("6S"), true));
        // the bots finish, the deck runs out and the places pay
        for (int i = 0; i < 200 && !scene.vanMoiButton.isVisible(); i++) run(0.2f);
        assertEquals(GameModel.GameState.OVER, model.state);
        assertTrue(scene.vanMoiButton.isVisible());
        long sum = 0;
        // Adds each seat's change since startRound; a nonzero total means money was made or lost.
        for (PlayerModel p : model.seats) sum += p.score.money - start[p.seat];
        assertEquals("money only moves between seats", 0, sum);
        // The session's stored money follows seat 0's score.
        assertEquals(GameSession.getMoney(), me.score.money);
        assertSame(me, GameView.instance.winner);
        assertTrue(GameSession.getMoney() > start[0]);
        // the result names each seat's change; OK leads seat 0's win to the video offer
        assertNotNull(label("KẾT QUẢ", false));
        assertNotNull(label("THẮNG: " + me.score.playerName, true));
        GdxTestSupport.click(label("OK", false));
        assertNotNull(label("THẮNG LỚN", false));
    }

    @Test
    public void resumeRestoresTheSavedTableThenContinues() {
        playToEat();
        // The table text is captured before the restart and compared with the resumed table.
        String saved = table();
        assertFalse(GameView.endGame);
        // close the game and start it again
        scene.hide();
        // resetView and a fresh app drop all in-memory state, so the table can come back only from
        // what was saved.
        GameView.resetView();
        app = GdxTestSupport.startGame(new DesktopPlatform());
        ContinueDialog.show();
        GdxTestSupport.click(label("TIẾP TỤC", false));
        // Views were bound from the fixed pile startRound saved, so bind needs that pile rebuilt
        // from pileNames.
        Array<CardModel> savedPile = new Array<>();
        for (String name : pileNames) savedPile.add(card(name));
        bind(savedPile);
        assertEquals(saved, table());
        assertTrue(GameView.instance.seats[0].info.turnIndicator.isVisible());
        assertTrue(scene.danhButton.isVisible());
        assertNull("the menu made way for the table", MenuScreen.instance.mainGroup.getParent());
        // the cards are bound again: ĐÁNH on a clicked card passes the turn on
        int held = me.hand.size;
        discard(throwable());
        assertEquals(held - 1, me.hand.size);
        // After seat 0 throws, the turn passes to seat 1.
        assertEquals(1, model.currentIndex);
    }

    @Test
    public void pauseLeadsToMenuThenNewRoundCostsFourBets() {
        startRound();
        waitFor(scene.danhButton);
        GdxTestSupport.click(scene.menuButton);
        // The first pause is left with TIẾP TỤC, which must close the pause dialog and keep the
        // turn.
        GdxTestSupport.click(label("TIẾP TỤC", false));
        assertNull(label("TẠM DỪNG", false));
        assertTrue(scene.danhButton.isVisible());
        GdxTestSupport.click(scene.menuButton);
        GdxTestSupport.click(label("MENU", false));
        assertSame(BaseScreen.root, MenuScreen.instance.mainGroup.getParent());
        assertNull(scene.mainGroup.getParent());
        assertNull("the table is cleared", GameView.instance.turnGroup.getStage());
        // Leaving for the menu removes pending turn actions and turns the player's cards face
        // down.
        assertFalse(GameView.instance.turnGroup.hasActions() || views.get(me.hand.first()).revealed);
        // the round stays saved: Start offers it, and VÁN MỚI costs four bets, then the bet screen
        assertFalse(GameView.endGame);
        long money = GameSession.getMoney();
        ContinueDialog.show();
        GdxTestSupport.click(label("VÁN MỚI", false));
        // Abandoning the saved round costs four current bets; with a bet of 100, money drops by
        // 400.
        assertEquals(money - 4L * BetScreen.getCurrentBet(), GameSession.getMoney());
        assertSame(BaseScreen.root, BetScreen.instance.mainGroup.getParent());
        // endGame now marks the saved round as over.
        assertTrue(GameView.endGame);
    }

    /** Hands, discards, eaten cards, melds, deck, turn and phase as text. */
    String table() {
        StringBuilder s = new StringBuilder();
        for (PlayerModel p : model.seats) {
            // The draw pile is written on every seat's line, so a pile change shows up four times.
            for (Array<CardModel> cards : List.of(p.hand, p.discard, p.eaten, p.melds.flatten(), model.drawPile)) {
                // Each card is written as rank and suit letter, such as "12D ", and each list ends
                // with '|'.
                for (CardModel c : cards) s.append(c.rank).append("SCDH".charAt(c.type.ordinal())).append(' ');
                s.append('|');
            }
            s.append(p.melds.groups.size).append('\n');
        }
        // Ends with the turn index, turn state and game state.
        return s.append(model.currentIndex).append(model.turnState).append(model.state).toString();
    }
}
