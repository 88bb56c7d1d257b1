/*
 * Holds the state of a four-seat card table (seats, a shuffled draw pile, the host and dealer
 * seats, the turn phase and the game state) together with the search routines that analyse hands.
 * startDealing queues one delayed scene2d action per card on GameView's turnGroup; each action
 * draws from the pile when it runs, and a last action one second later sets showCards and calls
 * the TurnListener. Hand analysis rests on findGroups, which enumerates k-card subsets through the
 * shared indices array. buildCombos stacks up to three disjoint subsets and keeps only same-rank
 * sets of three or four and suited consecutive runs; combosFor3 to combosFor10 choose which size
 * patterns to try for a hand of that many cards. bestCombo, bestComboByValue, canFormMelds and
 * canTake then keep only combos that place every eaten card in a separate group, and many helpers
 * sort the array they are given in place, so callers pass copies when the original order matters.
 */
package gameLogic.model;

import cardchoice.CardChoiceStrategy;
import cardchoice.ExtraTurnRule;
import cardchoice.MeldRule;
import cardchoice.OpeningRule;
import cardchoice.PlayCardStrategy1;
import cardchoice.PlayCardStrategy2;
import cardchoice.PlayCardStrategy3;
import cardchoice.PlayCardStrategy4;
import cardchoice.PlayCardStrategy5;
import cardchoice.ScoringRule;
import cardchoice.TurnRule;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import app.game.CardGroupSet;

import extend.MyLinkedMap;

import gameLogic.view.GameView;

import java.util.Comparator;
import java.util.Map;
import java.util.stream.IntStream;

import core.GameContext;
import ui.Prefs;

public class GameModel {
    public enum TurnState {
        BOCHOACAN,
        DANH,
        HA,
        GUI
    }

    /**
     * Points at the most recently constructed GameModel; each constructor call overwrites it.
     */
    public static GameModel instance;

    /**
     * Index into seats of the seat whose turn it is, read by currentSeat, nextSeat, previousSeat
     * and followingSeat; the constructor leaves it at 0 and reset() sets it to the host seat.
     */
    public int currentIndex;
    /**
     * Checked by every queued deal action when it runs, so clearing it stops the rest of a deal in
     * progress and keeps the final action from revealing cards or notifying the listener.
     */
    public boolean dealing = false;
    /**
     * False from reset() until the deal has finished; CardView draws a dealt card's face only
     * once it is true.
     */
    public boolean showCards = false;
    public GameState state;
    /**
     * Receives onTurn from notifyListener, which the final deal action calls; with no listener set
     * nothing is told.
     */
    TurnListener listener;
    public Deck deck;
    /**
     * Always four PlayerModel objects whose seat field equals their index, which is what lets
     * nextSeatOf and previousSeatOf index seats by player.seat.
     */
    public Array<PlayerModel> seats;
    /**
     * Cards still to be dealt; drawCard takes from the end of this array.
     */
    public Array<CardModel> drawPile;
    /**
     * Seat the deal starts from, read from preferences under "Host" with 0 as default.
     */
    public int host;
    /**
     * Null after the constructor and reset(), before any phase is set.
     */
    public TurnState turnState;
    public int round;
    /**
     * Holds the same seat as host after the constructor and reset(); hostSeat and the dealer-order
     * ties in isPreferredSeat read it.
     */
    public int dealer;
    /**
     * Scratch space for combine: slot 0 holds a 0 sentinel and slots 1 to k hold the 1-based
     * positions of the current subset, so 11 slots allow subsets of up to 10 cards.
     */
    int[] indices;

    public interface TurnListener {
        void onTurn();
    }

    public enum GameState {
        START,
        PLAYING,
        PAUSED,
        OVER
    }

    /**
     * Creates four seats numbered 0 to 3, fills the draw pile with a shuffled copy of the deck's
     * cards and reads the host seat from preferences; the model starts in OVER with no turn phase.
     */
    public GameModel(int numSeat, int minPojo, boolean pojo) {
        instance = this;
        deck = new Deck();
        seats = new Array<>();
        for (int i = 0; i < 4; i++) {
            PlayerModel m = new PlayerModel(this);
            seats.add(m);
            m.seat = i;
        }
        drawPile = new Array<>();
        // The pile holds the deck's card objects in its own shuffled order; deck.cards keeps its
        // order.
        drawPile.addAll(deck.cards);
        drawPile.shuffle();

        state = GameState.OVER;
        int host = Prefs.getInt("Host", 0);
        dealer = host;
        this.host = host;
        turnState = null;
        indices = new int[11];
    }

    /**
     * Exchange sort, O(n²). With descending true, a swap happens whenever an earlier card compares
     * lower than a later one, so the result is descending by compareCards; with false it is
     * ascending. The caller's array is reordered in place.
     */
    public static void sortCards(Array<CardModel> hand, boolean descending) {
        if (hand == null) return;
        if (hand.size == 0) return;

        // c1 and c2 are re-read for every pair, so after a swap position j holds the new card and
        // later comparisons use it.
        for (int j = 0; j < hand.size - 1; j++) {
            for (int k = j + 1; k < hand.size; k++) {
                CardModel c1 = hand.get(j);
                CardModel c2 = hand.get(k);

                if (descending) {
                    if (CardModel.compareCards(c1, c2) < 0) swapCards(hand, c1, c2);
                } else if (!descending) {
                    if (CardModel.compareCards(c1, c2) > 0) swapCards(hand, c1, c2);
                }
            }
        }
    }

    public static void swapCards(Array<CardModel> hand, CardModel card1, CardModel card2) {
        // Positions are found with indexOf using equals (identity false), so both cards must be in
        // hand and the first equal entry is the one moved.
        int i1 = hand.indexOf(card1, false);
        int i2 = hand.indexOf(card2, false);
        hand.set(i1, card2);
        hand.set(i2, card1);
    }

    /**
     * Removes from arr1, in place, every card that arr2 also contains, leaving arr2 unchanged; the
     * index steps back after each removal because the following cards shift down by one. A null on
     * either side leaves arr1 as it is.
     */
    void removeCommon(Array<CardModel> arr1, Array<CardModel> arr2) {
        if (arr1 == null) return;
        if (arr2 == null) return;
        for (int i = 0; i < arr1.size; i++) {
            CardModel c = arr1.get(i);
            if (arr2.contains(c, false)) {
                if (arr1.contains(c, false)) {
                    arr1.removeValue(c, false);
                    i--;
                }
            }
        }
    }

    /**
     * Recursive subset generator: indices[start] takes each value from one past the previous pick
     * up to n - k + start, which leaves just enough positions for the picks still to come, so
     * positions rise strictly and each subset appears once. It relies on indices[0] being 0, which
     * findGroups sets. For n = 4 and k = 2 the subsets come out as 1-2, 1-3, 1-4, 2-3, 2-4, 3-4.
     */
    void combine(Array<CardModel> cards, int start, int n, int k, Array<Array<CardModel>> combinations, Array<CardModel> current) {
        for (int i = indices[start - 1] + 1; i <= n - k + start; i++) {
            indices[start] = i;
            if (start == k) {
                addCombination(cards, combinations, k, current);
            } else {
                combine(cards, start + 1, n, k, combinations, current);
            }
        }
    }

    /**
     * Schedules the deal rather than performing it: each card gets its own delayed action 0.01
     * seconds after the previous one, and the card is drawn only when that action runs. The loop
     * stops once leftCards reaches 52 - (4 * 9 + 1) = 15, so with a 52-card pile there are 37
     * actions. That is nine passes over the four seats starting at host, plus one more card for
     * the host seat, which ends with ten cards while the others have nine.
     */
    public void startDealing() {
        dealing = true;
        int delay = -1;
        int leftCards = drawPile.size;
        Array<CardModel> playerCards = new Array<>();
        drawPile.removeAll(playerCards, false);
        while (leftCards > 52 - (seats.size * 9 + 1)) {
            for (int i = 0; i < seats.size; i++) {
                // Skips the rest of a pass once the total is reached, which is why only the first
                // seat of the last pass gets a card.
                if (leftCards <= 52 - (seats.size * 9 + 1)) continue;
                // delay starts at -1 so the first card is scheduled at 0 seconds.
                delay += 1;
                int finalI = i;
                Action delayAction = Actions.delay(delay * 0.01f, new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (!dealing) return true;
                        // finalI is a per-iteration copy of i for the anonymous action to capture;
                        // seats are visited in order starting from the host seat.
                        PlayerModel seat = seats.get((host + finalI) % seats.size);
                        CardModel c = null;
                        if (seat.seat == 0) {
                            if (playerCards.size > seat.hand.size) {
                                c = playerCards.get(seat.hand.size);
                            } else {
                                c = drawCard();
                            }
                        } else {
                            c = drawCard();
                        }
                        seat.receiveCard(c);
                        c.notifyFlip();
                        return true;
                    }
                });
                // Actions added to one actor run side by side, so each card's timing comes only
                // from its own delay, not from the actions queued before it.
                GameView.instance.turnGroup.addAction(delayAction);
                leftCards--;
            }
        }

        // Fires one second after the last card's slot, revealing faces and handing control to the
        // listener unless dealing was switched off in the meantime.
        Action delayAction = Actions.delay(delay * 0.01f + 1, new Action() {
            @Override
            public boolean act(float delta) {
                if (dealing) {
                    showCards = true;
                    notifyListener();
                }
                return true;
            }
        });
        GameView.instance.turnGroup.addAction(delayAction);
    }

    /**
     * Copies the cards at the 1-based positions indices[1..k] into the shared buffer, stores a
     * fresh copy of it and clears the buffer so the next subset starts empty.
     */
    void addCombination(Array<CardModel> cards, Array<Array<CardModel>> combinations, int k, Array<CardModel> cNew) {
        for (int j = 1; j <= k; j++) {
            cNew.add(cards.get(indices[j] - 1));
        }
        combinations.add(new Array<>(cNew));
        cNew.clear();
    }

    /**
     * Looks in discardedCards for a card, other than the group's own, that would turn the two
     * lowest cards of filteredHand into a set of three. The group is sorted ascending in place
     * first so that get(0) and get(1) are its lowest cards. The first match in discardedCards
     * order is returned, or null if none fits.
     */
    CardModel findResponse(Array<CardModel> filteredHand, Array<CardModel> discardedCards) {
        sortCards(filteredHand, false);
        boolean pair = isSameRank(filteredHand);
        int min = filteredHand.get(0).rank;
        if (pair) {
            // For a same-rank group, a candidate must have the same rank and be in one of the
            // suits missing from the first two cards.
            Array<CardModel.CardType> types = missingTypes(filteredHand);
            CardModel.CardType t1 = types.get(0);
            CardModel.CardType t2 = types.get(1);
            for (CardModel c : discardedCards) {
                if (filteredHand.contains(c, false)) continue;
                if (c.rank == min) {
                    if (c.type == t1 || c.type == t2) {
                        return c;
                    }
                }
            }
        } else {
            int rank1 = 0;
            int rank2 = 0;
            // Adjacent ranks target one rank on either side, so 5 and 6 look for 4 or 7.
            if (Math.abs(filteredHand.get(0).rank - filteredHand.get(1).rank) == 1) {
                rank1 = filteredHand.get(0).rank - 1;
                rank2 = filteredHand.get(1).rank + 1;
            } else {
                // A gap of two targets the middle rank. For example, 5 and 7 give 6.
                rank1 = (filteredHand.get(0).rank + filteredHand.get(1).rank) / 2;
            }

            CardModel.CardType suit = filteredHand.get(0).type;
            for (CardModel c : discardedCards) {
                if (filteredHand.contains(c, false)) continue;
                // A run stays in one suit.
                if ((c.rank == rank1 || c.rank == rank2) && c.type == suit) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Returns every numConbo-card subset of hand as its own new array, in combine's order; there
     * are n!/(k!(n-k)!) of them, for example 120 subsets of 3 from 10 cards. A size of zero or
     * below, or one larger than the hand, gives an empty result, which buildCombos uses to skip a
     * level.
     */
    Array<Array<CardModel>> findGroups(Array<CardModel> hand, int numConbo) {
        int n = hand.size;
        Array<CardModel> current = new Array<>();
        Array<Array<CardModel>> result = new Array<>();

        if (numConbo <= 0 || numConbo > n) return result;

        // Sentinel so that combine's first pick starts at position 1.
        indices[0] = 0;
        //Tuong tu n!/k!(n-k)!
        combine(hand, 1, n, numConbo, result, current);

        return result;
    }


    public PlayerModel currentSeat() {
        return seats.get(currentIndex);
    }


    /**
     * Builds fresh strategy instances on each call, in this fixed list order.
     */
    public Array<CardChoiceStrategy> createRules() {
        Array<CardChoiceStrategy> rules = new Array<>();
        rules.add(new OpeningRule());
        rules.add(new TurnRule());
        rules.add(new PlayCardStrategy3());
        rules.add(new PlayCardStrategy5());
        rules.add(new ScoringRule());
        rules.add(new ExtraTurnRule());
        rules.add(new MeldRule());
        rules.add(new PlayCardStrategy1());
        rules.add(new PlayCardStrategy2());
        rules.add(new PlayCardStrategy4());
        return rules;
    }


    /**
     * Always seat 0, whichever seat has the turn.
     */
    public PlayerModel firstSeat() {
        return seats.get(0);
    }


    /**
     * The seat after the current one, wrapping from 3 to 0; followingSeat returns the same seat.
     */
    public PlayerModel nextSeat() {
        return seats.get(wrapSeat(currentIndex + 1));
    }


    /**
     * Uses the player's own seat number rather than currentIndex.
     */
    public PlayerModel nextSeatOf(PlayerModel player) {
        return seats.get(wrapSeat(player.seat + 1));
    }


    /**
     * Returns the dealer's seat, which is the host seat after the constructor and reset().
     */
    PlayerModel hostSeat() {
        return seats.get(dealer);
    }


    /**
     * The seat before the current one; from seat 0, wrapSeat(-1) gives 3.
     */
    public PlayerModel previousSeat() {
        return seats.get(wrapSeat(currentIndex - 1));
    }


    public PlayerModel previousSeatOf(PlayerModel player) {
        return seats.get(wrapSeat(player.seat - 1));
    }

    /**
     * Takes the last card of the pile and refreshes the view's deck counter; an empty pile yields
     * null and leaves the view as it is.
     */
    CardModel drawCard() {
        if (drawPile.size == 0) return null;
        CardModel c = drawPile.peek();
        drawPile.removeValue(c, false);
        GameView.instance.updateDeckCount();
        return c;
    }


    /**
     * Judges a whole group by its first two cards, so callers sort the group first and it needs at
     * least two cards.
     */
    boolean isSameRank(Array<CardModel> cards) {
        return cards.get(0).rank == cards.get(1).rank;
    }


    /**
     * Lists suits by ordinal from 0 to 3, skipping the suits of the first two cards; two different
     * suits leave two entries and two cards of one suit leave three. Callers read only the first
     * two entries.
     */
    Array<CardModel.CardType> missingTypes(Array<CardModel> cards) {
        Array<CardModel.CardType> types = new Array<>();
        for (int i = 0; i < 4; i++) {
            if (i != cards.get(0).type.ordinal() && i != cards.get(1).type.ordinal()) {
                types.add(CardModel.CardType.values()[i]);
            }
        }
        return types;
    }


    /**
     * True when hand holds three cards of the discard's rank, or two cards of its suit that make a
     * three-card run with it at the bottom, middle or top. For a discarded 7, the 6 and 8, the 5
     * and 6, or the 8 and 9 of its suit are enough. Sorts hand ascending in place, so the caller's
     * order changes; a null discard gives false.
     */
    public boolean canMeldWith(Array<CardModel> hand, CardModel discard) {
        if (discard == null) return false;

        int pair = countRank(hand, discard.rank);
        if (pair >= 3) return true;

        sortCards(hand, false);
        int index = hand.indexOf(discard, false);
        if (hasCard(hand, discard.rank - 1, discard.type))
            if (hasCard(hand, discard.rank + 1, discard.type)) return true;
        if (hasCard(hand, discard.rank - 2, discard.type))
            if (hasCard(hand, discard.rank - 1, discard.type)) return true;
        if (hasCard(hand, discard.rank + 1, discard.type))
            if (hasCard(hand, discard.rank + 2, discard.type)) return true;
        return false;
    }


    /**
     * Returns false when a card in any seat's discard pile would turn the group's two lowest cards
     * into a set of three, otherwise true. Targets match findResponse: for the same rank, one of
     * the two suits the first two cards lack; for a run, neighbouring ranks in the group's suit,
     * so 4 and 5 look for 3 or 6 and 4 and 6 look for 5. Unlike findResponse, the group's own
     * cards are not skipped, and the group is sorted ascending in place.
     */
    boolean isSafeDiscard(Array<CardModel> combinations) {
        sortCards(combinations, false);

        boolean sameRank = isSameRank(combinations);
        Array<CardModel> discardedCards = new Array<>();
        // Every seat's discard pile counts, including that of the seat that owns the group.
        for (PlayerModel s : seats) discardedCards.addAll(s.discard);

        if (sameRank) {
            int rank = combinations.get(0).rank;
            Array<CardModel.CardType> types = missingTypes(combinations);
            CardModel.CardType t1 = types.get(0);
            CardModel.CardType t2 = types.get(1);
            for (CardModel c : discardedCards) {
                if (c.rank == rank)
                    if (c.type == t1 || c.type == t2) {
                        return false;
                    }
            }
        } else {
            int rank1 = 0;
            int rank2 = 0;
            if (Math.abs(combinations.get(0).rank - combinations.get(1).rank) == 1) {
                rank1 = combinations.get(0).rank - 1;
                rank2 = combinations.get(1).rank + 1;
            } else {
                rank1 = (combinations.get(0).rank + combinations.get(1).rank) / 2;
            }

            CardModel.CardType suit = combinations.get(0).type;
            for (CardModel c : discardedCards) {
                if (c.rank == rank1 || c.rank == rank2) {
                    if (c.type == suit) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Buckets cards by rank after sorting them descending in place; a new bucket opens whenever
     * two neighbours differ in rank, so ranks 9, 9, 5, 5, 5 give [9, 9] and [5, 5, 5]. Fewer than
     * two cards leave the loop unrun and give one empty bucket, which the callers skip.
     */
    Array<Array<CardModel>> splitByRank(Array<CardModel> pairs) {
        Array<Array<CardModel>> lists = new Array<>();
        sortCards(pairs, true);
        lists.add(new Array<>());
        int count = 0;
        for (int i = 0; i < pairs.size - 1; i++) {
            if (!lists.get(count).contains(pairs.get(i), false)) lists.get(count).add(pairs.get(i));
            if (pairs.get(i + 1).rank - pairs.get(i).rank != 0) {
                count++;
                lists.add(new Array<>());
            }
            if (!lists.get(count).contains(pairs.get(i + 1), false))
                lists.get(count).add(pairs.get(i + 1));
        }
        return lists;
    }

    /**
     * Sorts sequences descending in place, then starts a chain at each card not in excluded;
     * buildChain gathers following same-suit cards that step down by one or two ranks, and each
     * chain of two or more is stored sorted ascending.
     */
    Array<Array<CardModel>> splitRuns(Array<CardModel> sequences) {
        Array<Array<CardModel>> result = new Array<>();
        sortCards(sequences, true);
        Array<CardModel> excluded = new Array<>();

        for (int i = 0; i < sequences.size; i++) {
            CardModel c = sequences.get(i);
            if (excluded.contains(c, false)) continue;
            Array<CardModel> group = buildChain(sequences, c, excluded);
            if (group.size >= 2) {
                sortCards(group, false);
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Mode 3 returns a copy of selected untouched. Otherwise, triplets, then sequences, then pairs,
     * then suited chains are stripped in that order, so a card claimed by an earlier category is
     * not offered to a later one.
     */
    public Array<CardModel> arrangeHand(PlayerModel owner, int mode, Array<CardModel> selected) {
        Array<CardModel> hand = new Array<>();
        hand.addAll(owner.hand);
        Array<CardModel> eaten = new Array<>();
        eaten.addAll(owner.eaten);

        // Working on a copy keeps selected in its order, since the finders below sort their
        // argument in place.
        Array<CardModel> left = new Array<>();
        left.addAll(selected);

        // Mode 3 returns before any sorting, so the copy keeps selected's order.
        if (mode == 3) return left;
        sortCards(left, true);
        // Each finder sees only what the earlier steps left, so a card in a triplet is gone before
        // sequences are searched, and so on down to the suited chains.
        Array<CardModel> triplets = findTriplets(left);
        removeCommon(left, triplets);
        Array<CardModel> sequences = findSequences(left);
        removeCommon(left, sequences);
        Array<CardModel> pairs = findPairs(left);
        removeCommon(left, pairs);
        Array<CardModel> runs = findSuitedPairs(left);
        removeCommon(left, runs);

        // Mode 0, and any value other than 1 or 2, returns only the leftovers. Mode 1 appends
        // chains and pairs. Mode 2 also appends sequences and triplets.
        if (mode == 0) {
        } else if (mode == 1) {
            left.addAll(runs);
            left.addAll(pairs);
        } else if (mode == 2) {
            left.addAll(runs);
            left.addAll(pairs);
            left.addAll(sequences);
            left.addAll(triplets);
        }

        return left;
    }

    /**
     * Collects every card of revealCard's rank from table plus revealCard, itself included, and
     * returns them only when there are three or more; otherwise the result is empty. Two sevens in
     * table and a revealed seven give three matches.
     */
    Array<CardModel> findSameRankMatches(Array<CardModel> table, CardModel revealCard) {
        Array<CardModel> cards = new Array<>();
        cards.addAll(table);
        if (!cards.contains(revealCard, false)) cards.add(revealCard);

        Array<CardModel> matches = new Array<>();
        for (CardModel c : cards) {
            if (CardModel.sameRank(c, revealCard)) {
                matches.add(c);
            }
        }

        return matches.size >= 3 ? matches : new Array<>();
    }

    /**
     * For each set of two or more groups, takes the hand cards that set does not use, finds combos
     * among them with combosForSize and appends the set's groups to each one in place, producing
     * larger sets. A 10-card hand with a two-triplet set leaves four cards, and a three-card run
     * among them becomes a set of that run plus both triplets. Leftovers under three cards give no
     * combos and add nothing.
     */
    Array<CardGroupSet> extendCombos(Array<CardModel> hand, Array<CardGroupSet> sets) {
        Array<CardGroupSet> result = new Array<>();
        for (CardGroupSet set : sets) {
            if (set.groups.size < 2) continue;

            Array<CardModel> OtherCard = new Array<>(hand);
            removeCommon(OtherCard, set.flatten());

            Array<CardGroupSet> supports = combosForSize(OtherCard);

            for (CardGroupSet combo : supports) {
                for (Array<CardModel> e : set.groups) {
                    combo.addGroup(e);
                }
            }
            result.addAll(supports);

        }
        return result;
    }

    /**
     * Finds two cards of discard's suit in table that make a three-card run with discard.
     * Same-suit cards are sorted ascending and, from discard's position, the span widens downward
     * and upward while each step is exactly one rank or the next card is in excluded. When the
     * span covers three or more cards, discard and two neighbours are returned ascending: the two
     * above when discard is lowest, the two below when it is highest, otherwise one on each side.
     * A table holding 5 and 6 of the suit and a discarded 7 gives 5, 6, 7.
     */
    Array<CardModel> findRunMatches(Array<CardModel> table, CardModel discard, Array<CardModel> excluded) {
        // Works on a copy so the caller's list is not changed, and drops discard from it so
        // discard itself never counts as excluded.
        excluded = new Array<>(excluded);
        excluded.removeValue(discard, false);

        if (table == null) return new Array<>();
        if (table.size == 0) return new Array<>();

        Array<CardModel> hand = new Array<>();
        hand.addAll(table);
        if (!hand.contains(discard, false)) hand.add(discard);
        Array<CardModel> result = new Array<>();

        for (int i = 0; i < hand.size; i++) {
            // Cards of other suits are dropped, with the index stepped back to stay on the card
            // that shifts into place.
            if (!CardModel.sameType(hand.get(i), discard)) {
                hand.removeValue(hand.get(i), false);
                i--;
            }
        }

        sortCards(hand, false);
        int max = hand.indexOf(discard, false);
        int min = max;

        while (min > 0) {
            // A repeated rank (step 0) or a gap ends the walk unless that neighbour is in
            // excluded.
            if (hand.get(min).rank - hand.get(min - 1).rank == 1 || excluded.contains(hand.get(min - 1), false)) {
                min--;
            } else break;
        }

        while (max < hand.size - 1) {
            if (hand.get(max + 1).rank - hand.get(max).rank == 1 || excluded.contains(hand.get(max + 1), false)) {
                max++;
            } else break;
        }

        if (max - min + 1 >= 3) {
            result.add(discard);
            int i = hand.indexOf(discard, false);
            if (i == min) {
                result.add(hand.get(i + 1)); result.add(hand.get(i + 2));
            }
            else if (i == max) {
                result.add(hand.get(i - 1)); result.add(hand.get(i - 2));
            }
            else {
                result.add(hand.get(i - 1)); result.add(hand.get(i + 1));
            }

            sortCards(result, false);
            return result;
        }

        return new Array<>();
    }


    /**
     * Returns a new ordering of the four seats and leaves seats itself unchanged; the exchange
     * sort swaps a pair whenever isPreferredSeat says the earlier seat should not come first.
     */
    public Array<PlayerModel> sortSeats() {
        Array<PlayerModel> players = new Array<>();
        players.addAll(seats);

        for (int i = 0; i < 3; i++) {
            for (int j = i + 1; j < 4; j++) {
                PlayerModel s1 = players.get(i);
                PlayerModel s2 = players.get(j);

                if (!isPreferredSeat(s1, s2)) {
                    swapSeats(players, s1, s2);
                }
            }
        }
        return players;
    }

    /**
     * Keeps, in place, only the combos in which coversCards finds each card of forbidden in a
     * group of its own; an empty forbidden keeps every combo. The index steps back after each
     * removal so the combo that shifts in is also checked.
     */
    void filterCombos(Array<CardGroupSet> combos, Array<CardModel> forbidden) {
        for (int i = 0; i < combos.size; i++) {
            CardGroupSet combo = combos.get(i);
            if (!coversCards(combo, forbidden)) {
                combos.removeIndex(i);
                i--;
            }
        }
    }

    public PlayerModel followingSeat() {
        return seats.get(wrapSeat(currentIndex + 1));
    }


    /**
     * Appends each hand card of the given rank that result does not already hold, in hand order.
     */
    void collectRank(Array<CardModel> hand, int rank, Array<CardModel> result) {
        for (int i = 0; i < hand.size; i++) {
            CardModel c = hand.get(i);
            if (!result.contains(c, false) && c.rank == rank) {
                result.add(c);
            }
        }
    }


    /**
     * Stores a copy of combo, with every group copied and sorted ascending, unless combo has no
     * groups, sameGroups matches it with a stored set, or it has fewer than minGroups groups;
     * returns whether it was stored. The copy is needed because buildCombos clears and refills one
     * combo object for every candidate.
     */
    boolean addIfValid(Array<CardGroupSet> out, CardGroupSet combo, int minGroups) {
        if (combo.groups.size == 0) return false;
        if (containsCombo(out, combo)) return false;
        if (combo.groups.size < minGroups) return false;

        CardGroupSet deep = new CardGroupSet();
        for (Array<CardModel> group : combo.groups) {
            Array<CardModel> goodGroup = new Array<>();
            goodGroup.addAll(group);
            sortCards(goodGroup, false);
            deep.addGroup(goodGroup);
        }
        out.add(deep);

        return true;
    }

    public void setListener(TurnListener listener) {
        this.listener = listener;
    }

    /**
     * Enumerates disjoint picks of firstSize, secondSize and thirdSize cards, each later pick
     * drawn from the cards the earlier ones left. A size that yields no subsets, such as 0 or one
     * larger than the cards remaining, drops that level while the other levels still combine.
     * addGroup keeps only same-rank sets of three or four and suited runs, so a candidate can hold
     * fewer groups than were picked, and addIfValid drops empty candidates and repeats. With 10
     * cards and sizes 0, 3, 3 this tries 120 first picks times 35 second picks, 4200 candidates.
     */
    Array<CardGroupSet> buildCombos(Array<CardModel> cards, int firstSize, int secondSize, int thirdSize) {
        Array<CardGroupSet> combos = new Array<>();
        // One candidate object reused throughout; every use starts with clear().
        CardGroupSet combo = new CardGroupSet();

        Array<Array<CardModel>> firstGroups = findGroups(cards, firstSize);
        if (firstGroups.size > 0) {
            for (Array<CardModel> firstGroup : firstGroups) {
                Array<CardModel> copy = new Array<>(cards);
                copy.removeAll(firstGroup, false);

                Array<Array<CardModel>> secondGroups = findGroups(copy, secondSize);
                if (secondGroups.size > 0) {
                    for (Array<CardModel> secondGroup : secondGroups) {
                        Array<CardModel> next = new Array<>(copy);
                        next.removeAll(secondGroup, false);

                        Array<Array<CardModel>> thirdGroups = findGroups(next, thirdSize);
                        if (thirdGroups.size > 0) {
                            for (Array<CardModel> thirdGroup : thirdGroups) {
                                combo.clear();
                                addGroup(combo, firstGroup);
                                addGroup(combo, secondGroup);
                                addGroup(combo, thirdGroup);
                                addIfValid(combos, combo, 0);
                            }
                        } else {
                            combo.clear();
                            addGroup(combo, firstGroup);
                            addGroup(combo, secondGroup);
                            addIfValid(combos, combo, 0);
                        }
                    }
                } else {
                    Array<Array<CardModel>> thirdGroupsAlt = findGroups(copy, thirdSize);
                    if (thirdGroupsAlt.size > 0) {
                        for (Array<CardModel> thirdGroup : thirdGroupsAlt) {
                            combo.clear();
                            addGroup(combo, firstGroup);
                            addGroup(combo, thirdGroup);
                            addIfValid(combos, combo, 0);
                        }
                    } else {
                        combo.clear();
                        addGroup(combo, firstGroup);
                        addIfValid(combos, combo, 0);
                    }
                }
            }
        } else {
            Array<Array<CardModel>> secondGroups = findGroups(cards, secondSize);
            if (secondGroups.size > 0) {
                for (Array<CardModel> secondGroup : secondGroups) {
                    if (secondGroup == null) GameContext.app.log("Null", "null");
                    Array<CardModel> copy = new Array<>(cards);
                    copy.removeAll(secondGroup, false);

                    Array<Array<CardModel>> thirdGroups = findGroups(copy, thirdSize);
                    if (thirdGroups.size > 0) {
                        for (Array<CardModel> thirdGroup : thirdGroups) {
                            combo.clear();
                            addGroup(combo, secondGroup);
                            addGroup(combo, thirdGroup);
                            addIfValid(combos, combo, 0);
                        }
                    } else {
                        combo.clear();
                        addGroup(combo, secondGroup);
                        addIfValid(combos, combo, 0);
                    }
                }
            } else {
                Array<Array<CardModel>> thirdGroups = findGroups(cards, thirdSize);
                if (thirdGroups.size > 0) {
                    for (Array<CardModel> thirdGroup : thirdGroups) {
                        combo.clear();
                        addGroup(combo, thirdGroup);
                        addIfValid(combos, combo, 0);
                    }
                }
            }
        }

        return combos;
    }

    /**
     * Does nothing when no listener is set.
     */
    void notifyListener() {
        if (listener != null) {
            listener.onTurn();
        }
    }


    /**
     * Returns cards from hand that could complete the hand's own pairs and two-card chains. Cards
     * whose rank occurs two or more times are taken first and suited chains are found among the
     * rest; both are split into groups, and findResponse searches a full copy of the hand for each
     * group's third card. hand itself is neither sorted nor changed.
     */
    public Array<CardModel> findPlayable(Array<CardModel> hand) {
        Array<CardModel> flawHand = new Array<>();
        flawHand.addAll(hand);
        Array<CardModel> table = new Array<>();
        table.addAll(flawHand);

        Array<CardModel> pairs = findPairs(flawHand);
        removeCommon(flawHand, pairs);
        Array<CardModel> runs = findSuitedPairs(flawHand);
        removeCommon(flawHand, runs);

        Array<Array<CardModel>> pairGroups = splitByRank(pairs);
        Array<Array<CardModel>> runGroups = splitRuns(runs);

        Array<CardModel> responses = new Array<>();
        for (Array<CardModel> group : pairGroups) {
            if (group.size == 0) continue;
            CardModel response = findResponse(group, table);
            if (response != null) {
                responses.add(response);
            }
        }

        for (Array<CardModel> group : runGroups) {
            if (group.size == 0) continue;
            CardModel response = findResponse(group, table);
            if (response != null) {
                responses.add(response);
            }
        }

        return responses;
    }


    int countRank(Array<CardModel> cards, int rank) {
        int count = 0;
        for (CardModel c : cards) {
            if (c.rank == rank) {
                count++;
            }
        }
        return count;
    }

    /**
     * Groups that are neither a same-rank set of three or four nor a suited run are dropped
     * without notice.
     */
    void addGroup(CardGroupSet combo, Array<CardModel> group) {
        if (isTriplet(group) || isRun(group)) combo.addGroup(group);
    }


    /**
     * Returns every card whose rank occurs at least twice in hand, with a rank's cards kept
     * together; three or four of a rank are all included. Sorts hand descending in place, so ranks
     * 9, 7, 7, 4, 4, 4 give the two 7s and the three 4s.
     */
    Array<CardModel> findPairs(Array<CardModel> hand) {
        // Tạo array để lưu trữ kết quả
        Array<CardModel> pairsList = new Array<>();

        // Sắp xếp quân bài trong hand theo rank giảm dần
        sortCards(hand, true);

        // Khởi tạo map để đếm số lượng lá bài cùng rank
        MyLinkedMap<Integer, Integer> countRanks = new MyLinkedMap<>();

        // These checks come after the sort, which itself returns early on null or empty.
        if (hand == null) return new Array<>();
        if (hand.size == 0) return new Array<>();

        // Đếm số lượng lá bài cùng rank
        countRanks.put(hand.get(0).rank, 1);
        int tempRank = hand.get(0).rank;
        // Counting compares each card only with the previous rank, which works because the sort
        // puts equal ranks next to each other, so each rank is first put with a count of 1 exactly
        // once.
        for (int i = 1; i < hand.size; i++) {
            if (pairsList.contains(hand.get(i), false)) continue;
            if (hand.get(i).rank != tempRank) {
                countRanks.put(hand.get(i).rank, 1);
                tempRank = hand.get(i).rank;
            } else {
                // Tăng số lượng lá bài cùng rank lên 1
                countRanks.put(tempRank, countRanks.get(tempRank) + 1);
            }
        }

        // Loại bỏ những rank không đủ 2 lá bài
        for (int i = 0; i < countRanks.size(); i++) {
            Map.Entry<Integer, Integer> entry = countRanks.getEntry(i);
            int value = entry.getValue();
            if (value < 2) {
                countRanks.remove(entry.getKey());
                i--;
            }
        }

        // Duyệt qua từng rank đủ 2 lá bài, thêm vào array kết quả
        while (countRanks.size() > 0) {
            // Each remaining rank's cards are gathered from hand by collectRank, then that rank is
            // removed, until the map is empty.
            int rank = countRanks.getEntry(0).getKey();
            collectRank(hand, rank, pairsList);
            countRanks.remove(countRanks.getEntry(0).getKey());
        }

        return pairsList;
    }

    /**
     * True when some combo of the hand's cards puts each eatenCards card in a group of its own;
     * only hands of 3 to 10 cards have combos, so any other size gives false.
     */
    public boolean canFormMelds(Array<CardModel> otherHand, Array<CardModel> eatenCards) {
        Array<CardGroupSet> combos = combosForSize(otherHand);
        filterCombos(combos, eatenCards);
        return (combos.size == 0) ? false : true;
    }


    /**
     * Sorts hand descending in place, then builds a same-suit chain stepping down by one or two
     * ranks from each card not yet in the result and keeps it when it has two or more cards,
     * stored ascending. For 9, 7 and 6 of one suit, the chain from the 9 takes the 7 (gap 2) and
     * the 6 (gap 1), giving 6, 7, 9. Passing result as the used list keeps a card from joining two
     * chains.
     */
    Array<CardModel> findSuitedPairs(Array<CardModel> hand) {
        sortCards(hand, true);
        Array<CardModel> result = new Array<>();

        for (int i = 0; i < hand.size; i++) {
            CardModel c = hand.get(i);
            if (result.contains(c, false)) continue;

            Array<CardModel> group = buildChain(hand, c, result);
            if (group.size >= 2) {
                sortCards(group, false);
                result.addAll(group);
                continue;
            }
        }

        return result;
    }


    /**
     * True if any set has two or more groups; combosFor6 uses it to require a two-group set.
     */
    boolean hasLongCombo(Array<CardGroupSet> combos) {
        for (CardGroupSet check : combos) {
            if (check.groups.size >= 2) {
                return true;
            }
        }
        return false;
    }


    /**
     * A seat with no eaten cards may always take. Otherwise a discard already among its eaten
     * cards (by identity) is refused; for any other card, that card is removed by identity from a
     * copy of the hand and canFormMelds asks whether the rest still gives each eaten card its own
     * group.
     */
    public boolean canTake(PlayerModel seat, CardModel discardCard) {

        if (seat.eaten.size == 0) return true;
        if (seat.eaten.contains(discardCard, true)) return false;
        else {
            Array<CardModel> newHand = new Array<>(seat.hand);
            newHand.removeValue(discardCard, true);
            return canFormMelds(newHand, seat.eaten);
        }
    }


    /**
     * Like findPairs with a threshold of three: returns every card whose rank occurs three or more
     * times and sorts hand descending in place. For 8, 8, 8, 3, 3 only the three 8s come back.
     */
    Array<CardModel> findTriplets(Array<CardModel> hand) {
        // Tạo array để lưu trữ kết quả
        Array<CardModel> triples = new Array<>();

        // Sắp xếp quân bài trong hand theo rank giảm dần
        sortCards(hand, true);

        if (hand == null) return new Array<>();
        if (hand.size == 0) return new Array<>();

        // Khởi tạo map để đếm số lượng lá bài cùng rank
        MyLinkedMap<Integer, Integer> countRanks = new MyLinkedMap<>();
        // Đếm số lượng lá bài cùng rank
        countRanks.put(hand.get(0).rank, 1);
        int tempRank = hand.get(0).rank;
        for (int i = 1; i < hand.size; i++) {
            if (hand.get(i).rank != tempRank) {
                countRanks.put(hand.get(i).rank, 1);
                tempRank = hand.get(i).rank;
            } else {
                // Tăng số lượng lá bài cùng rank lên 1
                countRanks.put(tempRank, countRanks.get(tempRank) + 1);
            }
        }

        // Loại bỏ những rank không đủ 3 lá bài
        for (int i = 0; i < countRanks.size(); i++) {
            Map.Entry<Integer, Integer> entry = countRanks.getEntry(i);
            int value = entry.getValue();
            if (value < 3) {
                countRanks.remove(entry.getKey());
                i--;
            }
        }

        // Duyệt qua từng rank đủ 3 lá bài, thêm vào array kết quả
        while (countRanks.size() > 0) {
            int rank = countRanks.getEntry(0).getKey();
            collectRank(hand, rank, triples);
            countRanks.remove(countRanks.getEntry(0).getKey());
        }
        return triples;
    }

    /**
     * Whether two sets count as the same is left to CardGroupSet.sameGroups.
     */
    boolean containsCombo(Array<CardGroupSet> out, CardGroupSet combo) {
        for (CardGroupSet existing : out) {
            if (CardGroupSet.sameGroups(combo, existing)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Rewrites the seat's hand in place in this order: the groups of the best-valued combo that
     * covers the eaten cards, then cards whose rank occurs twice or more (ascending), then suited
     * chains, then the leftovers ascending. With no such combo the order starts at the pairs. The
     * cards stay the same; only their order changes.
     */
    public void rearrangeHand(PlayerModel startSeat) {
        CardGroupSet bestGroups = bestComboByValue(startSeat.hand, startSeat.eaten);
        Array<CardModel> result = new Array<>();

        if (bestGroups != null) {
            for (Array<CardModel> group : bestGroups.groups) {
                result.addAll(group);
            }
        }

        Array<CardModel> remaining = new Array<>();
        remaining.addAll(startSeat.hand);
        removeCommon(remaining, result);

        Array<CardModel> pairs = findPairs(remaining);
        sortCards(pairs, false);
        removeCommon(remaining, pairs);

        Array<CardModel> runs = findSuitedPairs(remaining);
        removeCommon(remaining, runs);

        if (pairs.size != 0) result.addAll(pairs);
        if (runs.size != 0) result.addAll(runs);

        if (remaining.size != 0) {
            sortCards(remaining, false);
            result.addAll(remaining);
        }

        startSeat.hand.clear();
        startSeat.hand.addAll(result);
    }

    boolean isValidGroup(Array<CardModel> group) {
        return isTriplet(group) || isRun(group);
    }


    /**
     * Sorts hand descending in place and keeps same-suit runs of three or more strictly
     * consecutive ranks, each stored ascending; a card already in the result is not reused. 9, 8
     * and 7 of one suit give 7, 8, 9.
     */
    Array<CardModel> findSequences(Array<CardModel> hand) {
        sortCards(hand, true);
        Array<CardModel> result = new Array<>();

        for (int i = 0; i < hand.size; i++) {
            CardModel c = hand.get(i);
            if (result.contains(c, false)) continue;

            Array<CardModel> group = buildSequence(hand, c, result);
            if (group.size >= 3) {
                sortCards(group, false);
                result.addAll(group);
            }
        }

        return result;
    }


    /**
     * Checks a set against up to three group sizes. The sizes are sorted descending, so 0, 3, 4
     * becomes 4, 3, 0; a set with too few groups for the sizes of 3 or more is rejected. The set's
     * groups, reordered largest first in place by sortCombo, must then match those sizes one by
     * one. A set of a 4-card and a 3-card group passes for 0, 3, 4, while a set of one 4-card
     * group fails it.
     */
    boolean checkCounts(CardGroupSet combo, int firstSize, int secondSize, int thirdSize) {

        Array<Integer> sort = new Array<>();
        sort.add(firstSize);
        sort.add(secondSize);
        sort.add(thirdSize);
        // Sắp xếp giảm dần
        sort.sort(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                // Returns 1 when o1 is smaller, so larger sizes come first.
                return o1 < o2 ? 1 : ((o1 == o2) ? 0 : -1);
            }
        });

        if (sort.get(2) >= 3 && combo.groups.size < 3) return false;
        if (sort.get(1) >= 3 && combo.groups.size < 2) return false;
        sortCombo(combo);
        for (int i = 0; i < combo.groups.size; i++) {
            if (combo.groups.get(i).size != sort.get(i)) return false;
        }

        return true;
    }

    /**
     * Positions are found with indexOf, so both seats must be in players.
     */
    void swapSeats(Array<PlayerModel> players, PlayerModel s1, PlayerModel s2) {
        int i1 = players.indexOf(s1, false);
        int i2 = players.indexOf(s2, false);
        players.set(i1, s2);
        players.set(i2, s1);
    }


    /**
     * A same-rank set of exactly three or four cards; any other size is rejected.
     */
    boolean isTriplet(Array<CardModel> group) {
        if (group.size != 3 && group.size != 4) return false;
        for (int i = 1; i < group.size; i++) {
            if (group.get(i).rank != group.get(0).rank) return false;
        }

        return true;
    }


    /**
     * Greedy match: groups are visited in order, each takes the first still-unmatched required
     * card it contains and is then used up, so two required cards never share a group. It fails at
     * once with more required cards than groups and succeeds with none required. Required A and B
     * against groups [A, B, x] and [y, z, w] fail, because the first group is used up by A and the
     * second holds neither.
     */
    boolean coversCards(CardGroupSet combo, Array<CardModel> requiredCards) {
        if (combo.groups.size < requiredCards.size) return false;
        Array<Array<CardModel>> taken = new Array<>();
        Array<CardModel> matched = new Array<>();

        for (int i = 0; i < combo.groups.size; i++) {
            Array<CardModel> group = combo.groups.get(i);
            if (taken.contains(group, false)) continue;

            for (CardModel c : requiredCards) {
                if (matched.contains(c, false) || taken.contains(group, false)) {
                } else if (group.contains(c, false)) {
                    taken.add(group);
                    matched.add(c);
                }
            }
        }

        return matched.size == requiredCards.size;
    }

    /**
     * Among the combos that pass filterCombos, returns the one with the most cards by countCards;
     * the strict comparison keeps the earliest on ties, and null means none passed.
     */
    public CardGroupSet bestCombo(Array<CardModel> hand, Array<CardModel> eatenCards) {
        Array<CardGroupSet> combos = combosForSize(hand);
        filterCombos(combos, eatenCards);

        return (combos.size == 0) ? null : (combos.size == 1) ? combos.get(0) :
                IntStream.range(1, combos.size)
                        .mapToObj(i -> combos.get(i))
                        .reduce(combos.get(0), (best, current)
                                -> (current.countCards() > best.countCards()) ? current : best);
    }

    /**
     * Sorts a copy ascending and requires each next card to be one rank higher and of the same
     * suit. Size is not checked, so one or two cards pass; the group sizes come from what callers
     * ask findGroups for.
     */
    boolean isRun(Array<CardModel> group) {
        Array<CardModel> copy = new Array<>(group);
        sortCards(copy, false);
        for (int i = 0; i < copy.size - 1; i++) {
            if (copy.get(i).rank + 1 != copy.get(i + 1).rank) return false;
            if (copy.get(i).type != copy.get(i + 1).type) return false;
        }
        return true;
    }


    /**
     * Same selection as bestCombo, scored by totalValue instead of card count.
     */
    public CardGroupSet bestComboByValue(Array<CardModel> hand, Array<CardModel> eatenCards) {
        Array<CardGroupSet> combos = combosForSize(hand);
        filterCombos(combos, eatenCards);

        return (combos.size == 0) ? null : (combos.size == 1) ? combos.get(0) :
                IntStream.range(1, combos.size)
                        .mapToObj(i -> combos.get(i))
                        .reduce(combos.get(0), (best, current)
                                -> (current.totalValue() > best.totalValue()) ? current : best);
    }


    /**
     * True as soon as one set passes checkCounts for the given sizes.
     */
    boolean anyValid(Array<CardGroupSet> combos, int a, int b, int c) {
        for (CardGroupSet combo : combos) {
            if (checkCounts(combo, a, b, c)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Dispatches on hand size; hands under 3 or over 10 cards get no combos, and the upper bound
     * also keeps subset sizes within the 11 slots of indices.
     */
    Array<CardGroupSet> combosForSize(Array<CardModel> hand) {
        int cases = hand.size;
        if (cases == 3) return combosFor3(hand);
        else if (cases == 4) return combosFor4(hand);
        else if (cases == 5) return combosFor5(hand);
        else if (cases == 6) return combosFor6(hand);
        else if (cases == 7) return combosFor7(hand);
        else if (cases == 8) return combosFor8(hand);
        else if (cases == 9) return combosFor9(hand);
        else if (cases == 10) return combosFor10(hand);
        else return new Array<>();
    }


    /**
     * Returns seats and pile to a fresh state for a new game: every seat is reset, the pile is
     * refilled from the deck and shuffled, host and dealer are reread from preferences, the turn
     * goes to the host seat and faces stay hidden until the next deal finishes.
     */
    public void reset() {
        for (int i = 0; i < 4; i++) {
            PlayerModel m = seats.get(i);
            m.reset();
        }

        drawPile.clear();
        drawPile.addAll(deck.cards);
        drawPile.shuffle();
        state = GameState.OVER;
        int host = Prefs.getInt("Host", 0);
        this.host = host;
        this.dealer = host;
        currentIndex = host;
        round = 0;
        turnState = null;
        showCards = false;
    }


    /**
     * Tries single groups of 3 up to 10 cards, stopping at the first size with none; every valid
     * group of four or more contains a valid group one card smaller (three of a same-rank four, or
     * a shorter stretch of a run), so nothing larger can exist after an empty size. No 3-card
     * group means an empty result. Two-group patterns follow stepwise, and extendCombos then
     * builds larger sets on the cards each multi-group set leaves.
     */
    Array<CardGroupSet> combosFor10(Array<CardModel> hand) {
        Array<CardGroupSet> result = new Array<>();
        Array<CardGroupSet> combos;

        // 0, 0, 3
        combos = buildCombos(hand, 0, 0, 3);
        if (combos.size == 0) return result;
        result.addAll(combos);

        // 0, 0, 4
        combos = buildCombos(hand, 0, 0, 4);
        if (combos.size > 0) {
            result.addAll(combos);

            // 0, 0, 5
            combos = buildCombos(hand, 0, 0, 5);
            if (combos.size > 0) {
                result.addAll(combos);

                // 0, 0, 6
                combos = buildCombos(hand, 0, 0, 6);
                if (combos.size > 0) {
                    result.addAll(combos);

                    // 0, 0, 7
                    combos = buildCombos(hand, 0, 0, 7);
                    if (combos.size > 0) {
                        result.addAll(combos);

                        // 0, 0, 8
                        combos = buildCombos(hand, 0, 0, 8);
                        if (combos.size > 0) {
                            result.addAll(combos);

                            // 0, 0, 9
                            combos = buildCombos(hand, 0, 0, 9);
                            if (combos.size > 0) {
                                result.addAll(combos);

                                // 0, 0, 10
                                combos = buildCombos(hand, 0, 0, 10);
                                if (combos.size > 0) result.addAll(combos);
                            }
                        }
                    }
                }
            }
        }

        // 0, 3, 3
        combos = buildCombos(hand, 0, 3, 3);
        // Without a valid pair of three-card groups, larger two-group sets are not tried and only
        // the single-group results come back.
        if (!anyValid(combos, 0, 3, 3)) return result;
        result.addAll(combos);

        // 0, 3, 4
        combos = buildCombos(hand, 0, 3, 4);
        if (combos.size > 0 && anyValid(combos, 0, 3, 4)) {
            result.addAll(combos);

            // 0, 3, 5
            combos = buildCombos(hand, 0, 3, 5);
            if (combos.size > 0 && anyValid(combos, 0, 1, 5)) {
                result.addAll(combos);

                // 0, 3, 6
                combos = buildCombos(hand, 0, 3, 6);
                if (combos.size > 0 && anyValid(combos, 0, 1, 6)) {
                    result.addAll(combos);

                    // 0, 3, 7
                    combos = buildCombos(hand, 0, 3, 7);
                    if (combos.size > 0 && anyValid(combos, 0, 3, 7)) result.addAll(combos);
                }
            }

            // 0, 4, 4
            combos = buildCombos(hand, 0, 4, 4);
            if (combos.size > 0 && anyValid(combos, 0, 4, 4)) {
                result.addAll(combos);

                // 0, 4, 5
                combos = buildCombos(hand, 0, 4, 5);
                if (combos.size > 0 && anyValid(combos, 0, 4, 5)) {
                    result.addAll(combos);

                    // 0, 4, 6
                    combos = buildCombos(hand, 0, 4, 6);
                    if (combos.size > 0 && anyValid(combos, 0, 4, 6)) result.addAll(combos);

                    // 0, 5, 5
                    combos = buildCombos(hand, 0, 5, 5);
                    if (combos.size > 0 && anyValid(combos, 0, 5, 5)) result.addAll(combos);
                }
            }
        }

        Array<CardGroupSet> more = extendCombos(hand, result);
        if (more.size > 0) result.addAll(more);

        return result;
    }


    public boolean isWinning(PlayerModel winner) {
        return false;
    }


    /**
     * A 3-card hand can only form one group of three.
     */
    Array<CardGroupSet> combosFor3(Array<CardModel> hand) {
        Array<CardGroupSet> combos = new Array<>();

        // 0, 0, 3
        Array<CardGroupSet> combos1 = buildCombos(hand, 0, 0, 3);
        combos.addAll(combos1);

        return combos;
    }


    /**
     * Decides whether s1 may stay ahead of s2 in sortSeats. A seat with exactly nine cards goes
     * after one with fewer. Two seats with nine or more cards keep dealer order, counted from the
     * dealer seat onward; two with fewer than nine go lowest handScore first, with dealer order
     * breaking ties. Any other mix, such as ten cards against eight, returns true.
     */
    boolean isPreferredSeat(PlayerModel s1, PlayerModel s2) {
        // Người có 9 lá bài xếp sau
        if (s1.hand.size == 9 && s2.hand.size < 9) return false;
        if (s1.hand.size < 9 && s2.hand.size == 9) return true;

        if (s1.hand.size >= 9 && s2.hand.size >= 9) {
            // With dealer 2 the order is 2, 3, 0, 1, so seat 3 ranks ahead of seat 0.
            Array<Integer> order = new Array<>();
            for (int i = 0; i < 4; i++) {
                order.add(wrapSeat(dealer + i));
            }

            int idx1 = seats.indexOf(s1, false);
            int idx2 = seats.indexOf(s2, false);

            int pos1 = order.indexOf(idx1, false);
            int pos2 = order.indexOf(idx2, false);

            return pos1 < pos2;
        }

        if (s1.hand.size < 9 && s2.hand.size < 9) {
            if (handScore(s1) < handScore(s2)) return true;
            else if (handScore(s1) > handScore(s2)) return false;
            else {
                Array<Integer> order = new Array<>();
                for (int i = 0; i < 4; i++) {
                    order.add(wrapSeat(dealer + i));
                }

                int idx1 = seats.indexOf(s1, false);
                int idx2 = seats.indexOf(s2, false);

                int pos1 = order.indexOf(idx1, false);
                int pos2 = order.indexOf(idx2, false);

                return pos1 < pos2;
            }
        }

        return true;
    }


    /**
     * Tries a group of three, then of four, stopping at the first size with none.
     */
    Array<CardGroupSet> combosFor4(Array<CardModel> hand) {
        Array<CardGroupSet> combos = new Array<>();

        // 0, 0, 3
        Array<CardGroupSet> combos1 = buildCombos(hand, 0, 0, 3);
        if (combos1.size == 0) return combos;
        combos.addAll(combos1);

        // 0, 0, 4
        Array<CardGroupSet> combos2 = buildCombos(hand, 0, 0, 4);
        if (combos2.size == 0) return combos;
        combos.addAll(combos2);

        return combos;
    }


    /**
     * Wraps seat offsets around the table: 4 to 7 lose 4 and -1 to -4 gain 4. The calls in this
     * class stay within that range, since they step one seat at a time or add at most 3 to the
     * dealer.
     */
    int wrapSeat(int i) {
        if (i >= 4) return i % 4;
        else if (i < 0) return 4 + i;
        else return i;
    }


    /**
     * Groups of three, four and five, stopping at the first size with none.
     */
    Array<CardGroupSet> combosFor5(Array<CardModel> hand) {
        Array<CardGroupSet> combos = new Array<>();

        // 0, 0, 3
        Array<CardGroupSet> combos1 = buildCombos(hand, 0, 0, 3);
        if (combos1.size == 0) return combos;
        combos.addAll(combos1);

        // 0, 0, 4
        Array<CardGroupSet> combos2 = buildCombos(hand, 0, 0, 4);
        if (combos2.size == 0) return combos;
        combos.addAll(combos2);

        // 0, 0, 5
        Array<CardGroupSet> combos3 = buildCombos(hand, 0, 0, 5);
        if (combos3.size == 0) return combos;
        combos.addAll(combos3);

        return combos;
    }

    /**
     * Starting from start, walks hand in order and adds each same-suit card one or two ranks below
     * the last card added, skipping start, cards of the last card's rank and cards in used. The
     * first card more than two ranks below the last one ends the walk whatever its suit, so hand
     * must already be sorted descending for the chain to be complete; every caller sorts it first.
     */
    Array<CardModel> buildChain(Array<CardModel> hand, CardModel start, Array<CardModel> used) {
        Array<CardModel> result = new Array<>();
        result.add(start);
        CardModel last = start;

        for (int i = 0; i < hand.size; i++) {
            if (start == hand.get(i)) continue;
            if (hand.get(i).rank == last.rank) continue;
            if (used.contains(hand.get(i), false)) continue;

            if (last.rank - hand.get(i).rank > 2) {
                return result;
            }

            boolean condition1 = last.rank - hand.get(i).rank == 2;
            boolean condition2 = last.rank - hand.get(i).rank == 1;
            if ((condition1 || condition2) && CardModel.sameType(hand.get(i), last)) {
                result.add(hand.get(i));
                last = hand.get(i);
            }
        }
        return result;
    }

    /**
     * Six cards allow at most two groups of three; those sets are added only when some set has two
     * groups and matches 3 and 3.
     */
    Array<CardGroupSet> combosFor6(Array<CardModel> hand) {
        Array<CardGroupSet> result = new Array<>();

        // 0, 0, 3
        Array<CardGroupSet> combos = buildCombos(hand, 0, 0, 3);
        if (combos.size == 0) return result;
        result.addAll(combos);

        // 0, 0, 4
        combos = buildCombos(hand, 0, 0, 4);
        if (combos.size > 0) {
            result.addAll(combos);

            // 0, 0, 5
            combos = buildCombos(hand, 0, 0, 5);
            if (combos.size > 0) {
                result.addAll(combos);

                // 0, 0, 6
                combos = buildCombos(hand, 0, 0, 6);
                if (combos.size > 0) result.addAll(combos);
            }
        }

        // 0, 3, 3
        combos = buildCombos(hand, 0, 3, 3);
        if (!hasLongCombo(combos) || !anyValid(combos, 0, 3, 3))
            return result;
        result.addAll(combos);

        return result;
    }

    /**
     * Like buildChain but strictly one rank per step: cards ordered above the last one, cards of
     * its rank and used cards are skipped, a same-suit card exactly one rank below is added, and
     * the first card whose rank is not one below the last ends the walk whatever its suit.
     */
    Array<CardModel> buildSequence(Array<CardModel> hand, CardModel start, Array<CardModel> used) {
        Array<CardModel> result = new Array<>();
        result.add(start);
        CardModel last = start;

        for (int i = 0; i < hand.size; i++) {
            if (start == hand.get(i)) continue;
            if (hand.get(i).rank == last.rank) continue;
            if (CardModel.compareCards(hand.get(i), last) > 0) continue;
            if (used.contains(hand.get(i), false)) continue;

            if (last.rank - hand.get(i).rank != 1) {
                return result;
            }

            boolean condition2 = last.rank - hand.get(i).rank == 1;
            if (condition2 && CardModel.sameType(hand.get(i), last)) {
                result.add(hand.get(i));
                last = hand.get(i);
            }
        }
        return result;
    }

    /**
     * Single groups of 3 to 7 cards, then two-group sets of 3 and 3 and of 3 and 4, the only
     * two-group splits that fit seven cards.
     */
    Array<CardGroupSet> combosFor7(Array<CardModel> hand) {
        Array<CardGroupSet> result = new Array<>();

        // 0, 0, 3
        Array<CardGroupSet> combos = buildCombos(hand, 0, 0, 3);
        if (combos.size == 0) return result;
        result.addAll(combos);

        // 0, 0, 4
        combos = buildCombos(hand, 0, 0, 4);
        if (combos.size > 0) {
            result.addAll(combos);

            // 0, 0, 5
            combos = buildCombos(hand, 0, 0, 5);
            if (combos.size > 0) {
                result.addAll(combos);

                // 0, 0, 6
                combos = buildCombos(hand, 0, 0, 6);
                if (combos.size > 0) {
                    result.addAll(combos);

                    // 0, 0, 7
                    combos = buildCombos(hand, 0, 0, 7);
                    if (combos.size > 0) result.addAll(combos);
                }
            }
        }

        // 0, 3, 3
        combos = buildCombos(hand, 0, 3, 3);
        if (!anyValid(combos, 0, 3, 3)) return result;
        result.addAll(combos);

        // 0, 3, 4
        combos = buildCombos(hand, 0, 3, 4);
        if (combos.size == 0) return result;
        if (anyValid(combos, 0, 3, 4)) result.addAll(combos); else return result;

        return result;
    }


    /**
     * Sums the ranks in the seat's hand; a hand of exactly nine cards scores 1000 instead.
     */
    int handScore(PlayerModel seat) {
        int total = 0;
        for (int i = 0; i < seat.hand.size; i++) {
            total += seat.hand.get(i).rank;
        }

        if (seat.hand.size == 9) total = 1000;

        return total;
    }

    /**
     * Single groups of 3 to 8 cards, then two-group splits of 3+3 and 3+4; the 3+5 and 4+4 splits
     * are tried only after a 3+4 set passes.
     */
    Array<CardGroupSet> combosFor8(Array<CardModel> hand) {
        Array<CardGroupSet> result = new Array<>();

        // 0, 0, 3
        Array<CardGroupSet> combos = buildCombos(hand, 0, 0, 3);
        if (combos.size == 0) return result;
        result.addAll(combos);

        // 0, 0, 4
        combos = buildCombos(hand, 0, 0, 4);
        if (combos.size > 0) {
            result.addAll(combos);

            // 0, 0, 5
            combos = buildCombos(hand, 0, 0, 5);
            if (combos.size > 0) {
                result.addAll(combos);

                // 0, 0, 6
                combos = buildCombos(hand, 0, 0, 6);
                if (combos.size > 0) {
                    result.addAll(combos);

                    // 0, 0, 7
                    combos = buildCombos(hand, 0, 0, 7);
                    if (combos.size > 0) {
                        result.addAll(combos);

                        // 0, 0, 8
                        combos = buildCombos(hand, 0, 0, 8);
                        if (combos.size > 0) result.addAll(combos);
                    }
                }
            }
        }

        // 0, 3, 3
        combos = buildCombos(hand, 0, 3, 3);
        if (!anyValid(combos, 0, 3, 3)) return result;
        result.addAll(combos);

        // 0, 3, 4
        combos = buildCombos(hand, 0, 3, 4);
        if (combos.size > 0 && anyValid(combos, 0, 3, 4)) {
            result.addAll(combos);

            // 0, 3, 5
            combos = buildCombos(hand, 0, 3, 5);
            if (combos.size > 0 && anyValid(combos, 0, 3, 5)) result.addAll(combos);

            // 0, 4, 4
            combos = buildCombos(hand, 0, 4, 4);
            if (combos.size > 0 && anyValid(combos, 0, 4, 4)) result.addAll(combos);
        }

        return result;
    }


    /**
     * For the seat after currentSeat, keeps each selected card for which canFormMelds finds a
     * combo of that player's hand with the card in one of its groups; the card goes only on the
     * eaten list, not into the hand copy.
     */
    public Array<CardModel> findDiscardsFor(Array<CardModel> selection, PlayerModel currentSeat) {
        int indexOf = seats.indexOf(currentSeat, false);

        int nextIndex = wrapSeat(indexOf + 1);
        PlayerModel nextPlayer = seats.get(nextIndex);
        Array<CardModel> candidates = new Array<>();

        Array<CardModel> fHand = new Array<>();
        fHand.addAll(nextPlayer.hand);
        Array<CardModel> fEaten = new Array<>();

        for (CardModel floatingCard : selection) {
            Array<CardModel> handCopy = new Array<>();
            handCopy.addAll(fHand);

            Array<CardModel> eatenCopy = new Array<>();
            eatenCopy.addAll(fEaten);
            eatenCopy.add(floatingCard);

            if (canFormMelds(handCopy, eatenCopy)) {
                candidates.add(floatingCard);
            }
        }

        return candidates;
    }


    /**
     * Single groups of 3 to 9 cards, then two-group splits from 3+3 up to 3+6 and 4+5, then larger
     * sets from extendCombos.
     */
    Array<CardGroupSet> combosFor9(Array<CardModel> hand) {
        Array<CardGroupSet> result = new Array<>();

        // 0, 0, 3
        Array<CardGroupSet> combos = buildCombos(hand, 0, 0, 3);
        if (combos.size == 0) return result;
        result.addAll(combos);

        // 0, 0, 4
        combos = buildCombos(hand, 0, 0, 4);
        if (combos.size > 0) {
            result.addAll(combos);

            // 0, 0, 5
            combos = buildCombos(hand, 0, 0, 5);
            if (combos.size > 0) {
                result.addAll(combos);

                // 0, 0, 6
                combos = buildCombos(hand, 0, 0, 6);
                if (combos.size > 0) {
                    result.addAll(combos);

                    // 0, 0, 7
                    combos = buildCombos(hand, 0, 0, 7);
                    if (combos.size > 0) {
                        result.addAll(combos);

                        // 0, 0, 8
                        combos = buildCombos(hand, 0, 0, 8);
                        if (combos.size > 0) {
                            result.addAll(combos);

                            // 0, 0, 9
                            combos = buildCombos(hand, 0, 0, 9);
                            if (combos.size > 0) result.addAll(combos);
                        }
                    }
                }
            }
        }

        // 0, 3, 3
        combos = buildCombos(hand, 0, 3, 3);
        if (!anyValid(combos, 0, 3, 3)) return result;
        result.addAll(combos);

        // 0, 3, 4
        combos = buildCombos(hand, 0, 3, 4);
        if (combos.size > 0 && anyValid(combos, 0, 3, 4)) {
            result.addAll(combos);

            // 0, 3, 5
            combos = buildCombos(hand, 0, 3, 5);
            if (combos.size > 0 && anyValid(combos, 0, 3, 5)) {
                result.addAll(combos);

                // 0, 3, 6
                combos = buildCombos(hand, 0, 3, 6);
                if (combos.size > 0 && anyValid(combos, 0, 3, 6)) result.addAll(combos);
            }

            // 0, 4, 4
            combos = buildCombos(hand, 0, 4, 4);
            if (combos.size > 0 && anyValid(combos, 0, 4, 4)) {
                result.addAll(combos);

                // 0, 4, 5
                combos = buildCombos(hand, 0, 4, 5);
                if (combos.size > 0 && anyValid(combos, 0, 4, 5)) result.addAll(combos);
            }
        }

        Array<CardGroupSet> more = extendCombos(hand, result);
        if (more.size > 0) result.addAll(more);

        return result;
    }


    /**
     * Returns the selected cards for which canFormMelds finds no combo of currentSeat's hand
     * giving each of its eaten cards, plus that card, a group of its own. Each card is tested on
     * fresh copies, so the hand and eaten list are not changed.
     */
    public Array<CardModel> findUnmeldable(PlayerModel player, Array<CardModel> selection, PlayerModel currentSeat) {
        Array<CardModel> result = new Array<>();

        Array<CardModel> fHand = new Array<>();
        fHand.addAll(currentSeat.hand);
        Array<CardModel> fEaten = new Array<>();
        fEaten.addAll(currentSeat.eaten);

        for (CardModel floatingCard : selection) {
            Array<CardModel> handCopy = new Array<>();
            handCopy.addAll(fHand);

            Array<CardModel> eatenCopy = new Array<>();
            eatenCopy.addAll(fEaten);
            eatenCopy.add(floatingCard);

            if (canFormMelds(handCopy, eatenCopy)) {

            } else {
                result.add(floatingCard);
            }
        }

        return result;
    }


    boolean hasCard(Array<CardModel> hand, int rank, CardModel.CardType type) {
        for (CardModel cardModel : hand) {
            if (cardModel.rank == rank && cardModel.type == type) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the cards of the hand's pairs and two-card chains that some card in a discard pile
     * would complete, as reported by isSafeDiscard; the groups are formed as in findPlayable and
     * hand itself is not reordered.
     */
    public Array<CardModel> findPlayableMelds(Array<CardModel> hand) {
        Array<CardModel> original = new Array<>();
        original.addAll(hand);
        Array<CardModel> table = new Array<>();
        table.addAll(original);

        Array<CardModel> pairs = findPairs(original);
        removeCommon(original, pairs);
        Array<CardModel> runs = findSuitedPairs(original);
        removeCommon(original, runs);

        Array<Array<CardModel>> pairGroups = splitByRank(pairs);
        Array<Array<CardModel>> runGroups = splitRuns(runs);

        Array<CardModel> result = new Array<>();
        for (Array<CardModel> group : pairGroups) {
            if (group.size == 0) continue;
            if (!isSafeDiscard(group)) {
                result.addAll(group);
            }
        }

        for (Array<CardModel> group : runGroups) {
            if (group.size == 0) continue;
            if (!isSafeDiscard(group)) {
                result.addAll(group);
            }
        }

        return result;
    }


    /**
     * Returns a card of rank 13 only when rawSet has no repeated rank and no suited chain;
     * otherwise null. Both finders sort rawSet descending in place, so the caller's array ends in
     * that order and the first rank-13 card in it is the one returned.
     */
    public CardModel findLeftoverThirteen(Array<CardModel> rawSet) {
        Array<CardModel> pairs = findPairs(rawSet);
        Array<CardModel> runs = findSuitedPairs(rawSet);
        boolean noPair = pairs.size == 0;
        boolean noRun = runs.size == 0;

        if (noPair && noRun) {
            for (CardModel c : rawSet) {
                if (c.rank == 13) {
                    return c;
                }
            }
        }

        return null;
    }


    /**
     * Keeps each candidate card that, added to all the discard piles, falls into a repeated rank
     * or a suited chain there. Each card is added, tested and removed before the next, so
     * candidates are judged one at a time; removeValue is needed because the finders have
     * reordered table in the meantime.
     */
    public Array<CardModel> findSafeCards(Array<CardModel> originalCards) {
        Array<CardModel> safeCards = new Array<>();
        Array<CardModel> table = new Array<>();
        for (PlayerModel seat : seats) {
            table.addAll(seat.discard);
        }

        for (CardModel card : originalCards) {
            table.add(card);

            Array<CardModel> found = findPairs(table);
            found.addAll(findSuitedPairs(table));
            if (found.size != 0)
                if (found.contains(card, false))
                    safeCards.add(card);

            table.removeValue(card, false);
        }

        return safeCards;
    }


    /**
     * Sorts originalCards ascending in place and returns its last card when that card's rank is at
     * least rank; an empty array or a lower last card gives null.
     */
    public CardModel lastCardAtLeast(Array<CardModel> originalCards, int rank) {
        sortCards(originalCards, false);
        if (originalCards.size == 0) return null;
        CardModel back = originalCards.get(originalCards.size - 1);
        if (back.rank < rank) return null;
        return back;
    }


    /**
     * Flags each card that, together with all the discard piles, would make three or more of its
     * rank or a three-card run in its suit.
     */
    public Array<CardModel> findInvalidCards(Array<CardModel> originalCards) {
        Array<CardModel> allCards = new Array<>();
        Array<CardModel> invalidCards = new Array<>();

        for (PlayerModel seat : seats) {
            allCards.addAll(seat.discard);
        }

        for (CardModel card : originalCards) {
            Array<CardModel> sameRankMatches = findSameRankMatches(allCards, card);

            Array<CardModel> runMatches = findRunMatches(allCards, card, new Array<>());

            if (sameRankMatches.size != 0 || runMatches.size != 0) {
                invalidCards.add(card);
            }
        }

        return invalidCards;
    }


    /**
     * Exchange sort of the set's groups, largest first, in place; checkCounts relies on this to
     * line group sizes up with the sorted sizes.
     */
    void sortCombo(CardGroupSet best) {
        for (int i = 0; i < best.groups.size - 1; i++) {
            for (int j = i + 1; j < best.groups.size; j++) {
                if (best.groups.get(i).size < best.groups.get(j).size) {
                    best.groups.swap(i, j);
                }
            }
        }
    }
}
