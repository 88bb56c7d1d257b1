/*
 * Tests the rules of GameView and GameModel directly instead of through buttons. setUp starts the
 * game, opens the table, begins a new game, clears the turn group's actions so none of them run,
 * and forces the state to PLAYING. Each test then overwrites hands, discards and eaten cards with
 * named cards looked up through RoundTest.card. Results are read from the rule methods, the winner
 * and each seat's money, with bet as the unit of every payment.
 */
package gameLogic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.utils.Array;

import app.game.CardGroupSet;
import app.screen.BetScreen;
import app.screen.GameScene;
import cardchoice.CardChoiceStrategy;
import cardchoice.ExtraTurnRule;
import cardchoice.MeldRule;
import cardchoice.OpeningRule;
import cardchoice.ScoringRule;
import cardchoice.TurnRule;
import core.GameApp;
import data.GameSession;
import desktop.DesktopPlatform;
import gameLogic.model.CardModel;
import gameLogic.model.GameModel;
import gameLogic.model.PlayerModel;
import testutil.GdxTestSupport;

/**
 * The rules a round rests on, on a dealt table whose hands each case sets.
 */
public class RulesTest {
    GameApp app;
    GameView view;
    GameModel model;
    int bet;
    /**
     * Each seat's money before the test changes it, indexed by seat.
     */
    final long[] start = new long[4];

    @Before
    public void setUp() {
        GdxTestSupport.start();
        app = GdxTestSupport.startGame(new DesktopPlatform());
        GameScene.show();
        view = GameView.instance;
        view.startNewGame(false);
        view.turnGroup.clearActions();
        model = view.model;
        model.state = GameModel.GameState.PLAYING;
        bet = BetScreen.getCurrentBet();
    }

    @After
    public void tearDown() {
        GameView.resetView();
    }

    static Array<CardModel> cards(String names) {
        Array<CardModel> result = new Array<>();
        for (String name : names.split(" ")) result.add(RoundTest.card(name));
        return result;
    }

    /**
     * Replaces only the hand; the seat's discard, eaten cards and melds stay as they were.
     */
    PlayerModel seat(int i, String hand) {
        PlayerModel p = model.seats.get(i);
        p.hand = cards(hand);
        return p;
    }

    @Test
    public void meldsAndCombosAreFound() {
        Array<CardModel> hand = cards("5S 6S 7S 7C 7D 1H 3S 4S 10H 12D");
        // The best set is 3S 4S 5S 6S plus 7S 7C 7D, 4 + 3 = 7 cards, leaving 1H, 10H and 12D.
        CardGroupSet best = model.bestCombo(hand, new Array<>());
        assertEquals("the spade run to 6 and the three sevens", 7, best.countCards());
        assertEquals(2, best.groups.size);
        // 7S could serve either the run 5S 6S 7S or the three sevens. With nothing eaten the
        // triple is chosen; with 5S eaten the run that keeps 5S is chosen.
        CardGroupSet byValue = model.bestComboByValue(cards("5S 6S 7S 7C 7D 1H"), new Array<>());
        assertEquals(cards("7S 7C 7D").toString(), sorted(byValue.flatten()).toString());
        CardGroupSet withEaten = model.bestComboByValue(cards("5S 6S 7S 7C 7D 1H"), cards("5S"));
        assertEquals(cards("5S 6S 7S").toString(), sorted(withEaten.flatten()).toString());
        // The eaten 1H has no meld in this hand.
        assertFalse(model.canFormMelds(cards("5S 6S 7S 7C 7D 1H"), cards("1H")));
        // 5S goes into the run 3S 4S 5S, which leaves 5C with only 5D, too few for a meld.
        assertFalse("two eaten cards need two groups", model.canFormMelds(cards("3S 4S 5S 5C 5D"), cards("5S 5C")));
    }

    static Array<CardModel> sorted(Array<CardModel> cards) {
        GameModel.sortCards(cards, false);
        return cards;
    }

    @Test
    public void canEatAndCanTake() {
        model.currentIndex = 1;
        // With seat 1 to act, the card on offer is the last of seat 0's discards.
        model.seats.get(0).discard = cards("9H");
        assertTrue("a pair takes a third", view.canEat(seat(1, "9S 9C 1D 4H")));
        assertTrue("a run takes its middle", view.canEat(seat(1, "8H 10H 1D 4H")));
        assertFalse(view.canEat(seat(1, "9S 1D 4H 11C")));
        model.seats.get(0).discard = cards("5C");
        PlayerModel p = seat(1, "3S 4S 5S 5D 12H");
        p.eaten = cards("5S");
        assertFalse("the eaten five cannot serve both melds", view.canEat(p));

        // Index 0 is the eaten 9H, index 1 is 9S from its triple, and index 4 is the free 13C.
        p = seat(1, "9H 9S 9C 3D 13C");
        p.eaten = cards("9H");
        assertFalse("an eaten card stays", model.canTake(p, p.hand.get(0)));
        assertFalse("a card the eaten meld needs stays", model.canTake(p, p.hand.get(1)));
        assertTrue(model.canTake(p, p.hand.get(4)));
        p.eaten.clear();
        assertTrue(model.canTake(p, p.hand.get(0)));
    }

    @Test
    public void winsAtTheDealAndOnTheDraw() {
        // START is the deal phase, where the whole hand is judged.
        model.state = GameModel.GameState.START;
        // Four spades, three fives and three diamonds meld all 10 cards. The next hand melds 3 + 3
        // + 3 and leaves 13H. The failing one melds 4 + 4 and leaves 12D and 13H.
        assertTrue(view.tryMeldWin(seat(2, "1S 2S 3S 4S 5C 5D 5H 9D 10D 11D")));
        assertEquals(GameView.LoaiU.UTRON, view.lastMeldType);
        assertTrue(view.tryMeldWin(seat(2, "1S 2S 3S 5C 5D 5H 9D 10D 11D 13H")));
        assertEquals(GameView.LoaiU.UTHUONG, view.lastMeldType);
        assertFalse("two cards left over", view.tryMeldWin(seat(2, "1S 2S 3S 4S 5C 5D 5H 5S 12D 13H")));
        // Within each suit the ranks are three apart, and no rank appears twice.
        assertTrue(view.tryKhanWin(seat(3, "1S 4S 7S 10S 13S 2D 5D 8D 11D")));
        assertEquals(GameView.LoaiU.UKHAN, view.lastMeldType);
        assertFalse("a pair is a partner", view.tryKhanWin(seat(3, "1S 4S 7S 10S 13S 2D 5D 8D 8H")));
        // after a draw the drawn card must itself meld
        model.state = GameModel.GameState.PLAYING;
        model.turnState = GameModel.TurnState.BOCHOACAN;
        PlayerModel p = seat(2, "1S 2S 3S 5C 5D 5H 9D 10D 11D 13H");
        // peek is 13H, which melds with nothing; hand.get(4) is 5D, part of the three fives.
        p.lastCard = p.hand.peek();
        assertFalse(view.tryMeldWin(p));
        p.lastCard = p.hand.get(4);
        assertTrue(view.tryMeldWin(p));
    }

    @Test
    public void deckOutRanksSeatsAndChargesPlaces() {
        for (PlayerModel p : model.seats) start[p.seat] = p.score.money;
        // Seats hold 2, 3, 4 and 9 cards, and seat 0 is expected to win.
        seat(0, "1H 2C");
        seat(1, "3D 4H 6C");
        seat(2, "3H 4D 6D 13C");
        seat(3, "1S 4S 7S 10S 13S 2D 5D 8D 11D");
        view.endRound(null);
        // 2.5 seconds of frames let the settlement started by endRound finish.
        GdxTestSupport.run(app, 2.5f);
        assertSame(model.seats.get(0), view.winner);
        // 1 + 2 + 4 bets, so with a bet of 100 seat 0 collects 700.
        assertEquals("places 2 and 3 pay 1 and 2 bets, 9 cards pay 4", 7L * bet, model.round);
        assertEquals(start[0] + 7L * bet, GameSession.getMoney());
        assertEquals(GameSession.getMoney(), model.seats.get(0).score.money);
        long[] paid = {0, bet, 2L * bet, 4L * bet};
        for (int i = 1; i < 4; i++) assertEquals(start[i] - paid[i], model.seats.get(i).score.money);
    }

    @Test
    public void denMakesThePreviousSeatPayForAll() {
        for (PlayerModel p : model.seats) start[p.seat] = p.score.money;
        view.lastMeldType = GameView.LoaiU.UTHUONG;
        PlayerModel winner = model.seats.get(1);
        winner.drawCount = 3;
        model.seats.get(0).discard = cards("1H 2C 3D");
        view.settleRound(winner);
        // Four bets plus five bets for each of the three draws, 4 + 15 = 19 bets, all paid by seat
        // 0.
        long pay = 4L * bet + 5L * bet * 3;
        assertEquals(start[0] - pay, GameSession.getMoney());
        assertEquals(start[1] + pay, winner.score.money);
        assertEquals(start[2], model.seats.get(2).score.money);
        assertEquals(start[3], model.seats.get(3).score.money);
        // without Đền every other seat pays five bets
        winner.drawCount = 1;
        // round is zeroed so the second settlement starts from an empty total.
        model.round = 0;
        view.settleRound(winner);
        assertEquals(start[2] - 5L * bet, model.seats.get(2).score.money);
        // Three seats at five bets each add 15 bets to the winner.
        assertEquals(start[1] + pay + 15L * bet, winner.score.money);
    }

    @Test
    public void botStrategiesPickByTheirRules() {
        model.currentIndex = 1;
        PlayerModel player = seat(1, "13S 13H 9D 5C 6C 3D");
        seat(2, "9S 9C 12H 1S");
        model.seats.get(3).discard = cards("7C");
        CardChoiceStrategy[] rules = {new OpeningRule(), new ScoringRule(), new MeldRule(), new ExtraTurnRule(), new TurnRule()};
        // Expected picks by index, one per rule, all from the same six-card hand.
        String[] picks = {"9D", "13H", "6C", "3D", "9D"};
        for (int i = 0; i < rules.length; i++) {
            assertSame(rules[i].getClass().getSimpleName(), RoundTest.card(picks[i]), rules[i].choose(cards("13S 13H 9D 5C 6C 3D")));
        }
        player.discard = cards("11S 2H");
        // Once seat 1 has its own discards, TurnRule picks 13S instead of 9D.
        assertSame("later turns throw what the table already shows", RoundTest.card("13S"), new TurnRule().choose(cards("13S 13H 9D 5C 6C 3D")));
        // An empty hand gives no pick.
        assertNull(new OpeningRule().choose(new Array<>()));
        assertEquals("a pair waits for its own rank", 0, model.findPlayable(cards("5S 5C 6D 2H")).size);
        assertEquals("a run waits in its own suit", cards("6S").toString(), model.findPlayable(cards("6C 6S 5S 7S 2D")).toString());
    }
}
