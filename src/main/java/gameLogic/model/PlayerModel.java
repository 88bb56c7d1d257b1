/*
 * Holds one seat's four piles (hand, eaten cards taken from the previous seat's discards, own
 * discards and laid-down melds) and runs that seat's moves: drawing, taking a discard, discarding,
 * melding and automatic discarding. Each move changes the piles and then calls the refresh
 * methods, which relayout an area, push each card's seat and area code (0 hand, 1 discard, 2
 * eaten, 3 and up for meld groups) and persist the pile through SavedGameStore. Turn order and
 * meld rules come from the shared GameModel, and score changes reach the view through addScore and
 * its listeners.
 */
package gameLogic.model;

import cardchoice.CardChoiceStrategy;

import app.game.CardGroupSet;

import app.game.MatchConfig;

import app.screen.BetScreen;

import data.GameSession;

import ads.AdManager;

import com.badlogic.gdx.utils.Array;

import gameGDX.GAudio;

import gameLogic.view.GameView;

public class PlayerModel {
    public MatchConfig score;
    public int seat;
    /**
     * Shared by all seats; counts every card handed out through receiveCard.
     */
    public static int moveCount;
    public PlayerModel(GameModel g) {
        game=g;
        // Each seat gets a discard strategy picked at random from the game's rule set, and reset
        // picks a new one every round.
        strategy =g.createRules().random();
    }
    public Array<CardModel> hand = new Array<CardModel>();
    public Array<CardModel> eaten = new Array<CardModel>();
    public Array<CardModel> discard = new Array<CardModel>();
    public int drawCount=0;
    public CardGroupSet melds = new CardGroupSet();
    public CardModel lastCard;
    public boolean isLocked=false;
    /**
     * Saves first so the stored eaten list is current even for seat 0, which then returns before
     * any view notification.
     */
    public void refreshEaten(){
        SavedGameStore.instance.saveEaten(this);
        if(seat==0)return;
        notifyHand(2);
        for (CardModel c: eaten) c.notifyPosition(seat,2);
        notifyView(2);
    }
    public void refreshHand(){
        try {
        notifyHand(0);
        if (seat == 0) {
            for (CardModel c : hand) {
                c.notifyPosition(seat, 0);
            }
            notifyView(0);
        } else {
            for (CardModel c : hand) {
                // Other seats skip cards that are also in eaten, so a taken card keeps its
                // eaten-area position instead of moving into the hand area.
                if (eaten.contains(c, false)) continue;
                c.notifyPosition(seat, 0);
            }
            notifyView(0);
        }
        SavedGameStore.instance.saveHand(this);
        }
        catch (Exception e) {
            AdManager.ads.logEvent("TryCatch: SetViewListHold: "+e.getMessage());
        }
    }
    ViewListener viewListener;
    public void refreshDiscard(){
        notifyHand(1);
        for (CardModel c: discard) c.notifyPosition(seat,1);
        notifyView(1);
        SavedGameStore.instance.saveDiscard(this);
    }
    public void refreshMelds(){
        notifyHand(3);
        for (Array<CardModel> gr : melds.groups){
            // Each meld group gets its own area code: the first group is area 3, the second area
            // 4, and so on.
            for(CardModel c: gr)
                c.notifyPosition(seat,3+melds.groups.indexOf(gr,false));
        }
        notifyView(3);
        SavedGameStore.instance.saveMelds(this);
    }
    public interface ViewListener {
        void onView(int e);
    }
    public interface ScoreListener {
        void onScore();
    }
    public interface MeldListener {
        void onMeld();
    }
    public interface WinListener {
        void onWin();

    }
    public interface EmptyListener {
        void onEmpty();
    }
    public interface TurnListener {
        void onTurn();
    }
    public interface HandListener {
        void onHand(int e);
    }
    public interface PointsListener {
        void onPoints(int d);
    }
    CardChoiceStrategy strategy;
    GameModel game;
    EmptyListener emptyListener;
    WinListener winListener;
    TurnListener turnListener;
    MeldListener meldListener;
    ScoreListener scoreListener;
    HandListener handListener;
    public PointsListener pointsListener;

    public void setHandListener(HandListener hl){
        handListener=hl;
    }
    public void setViewListener(ViewListener vl){
        viewListener=vl;
    }
    public void setPointsListener(PointsListener listener) {
        pointsListener = listener;
    }
    public void notifyView(int d) { if (viewListener != null) viewListener.onView(d);}
    void notifyHand(int d) { if (handListener!= null) handListener.onHand(d);}
    public void setWinListener(WinListener listener) {
        winListener = listener;
    }
    public void setScoreListener(ScoreListener listener) {
        scoreListener = listener;
    }
    public void notifyScore() { if (scoreListener != null) scoreListener.onScore(); }
    public void setEmptyListener(EmptyListener listener) { emptyListener = listener; }
    public void setMeldListener(MeldListener listener) {
        meldListener = listener;
    }
    public void setTurnListener(TurnListener listener) {
        turnListener = listener;
    }
    void notifyTurn() { if (turnListener != null) turnListener.onTurn(); }
    void notifyMeld() { if (meldListener != null) meldListener.onMeld(); }
    public void notifyEmpty() { if (emptyListener != null) emptyListener.onEmpty(); }
    public void notifyWin() { if (winListener != null) winListener.onWin(); }
    public void botDiscard() {
        CardGroupSet bestMelds =game.bestComboByValue(hand,eaten);
        // only cards outside the best melds are candidates for discarding
        Array<CardModel> hand=new Array<CardModel>(this.hand);
        // Because this is a copy, removeCommon strips meld cards only from the candidates; when no
        // melds are found, every hand card stays eligible.
        if(bestMelds!=null) {
            for (Array<CardModel> gr : bestMelds.groups) {
                game.removeCommon(hand, gr);
            }
        }
        CardModel c = strategy.choose(hand);
        // If the strategy returns no card, a leftover candidate is picked at random.
        if (c==null) {
            c=hand.random();
        }
        discard(c);
    }

    public void meldAll(Array<CardModel> cards) {
        int handSizeBefore=hand.size;
        int index=0;
        // After a successful meld the scan restarts at 0, because a grown group may now accept a
        // card that was rejected earlier. The loop ends once a full pass melds nothing, and the
        // caller's array loses every card that melded.
        while (index< cards.size) {
            CardModel c = cards.get(index);
            if (tryMeld(c)){
                cards.removeValue(c, false);
                index = 0;
            }
            else index++;
        }
        // Fires even when nothing melded; the card sound plays only if the hand actually shrank.
        notifyEmpty();
        if(hand.size<handSizeBefore) GAudio.playCardSound();
    }
    public void autoMeld() {
        CardGroupSet bestMelds = game.bestComboByValue(hand,eaten);
        applyMeldSet(bestMelds);
    }
    public void receiveCard(CardModel c) {
        PlayerModel.moveCount++;
        hand.add(c);
        notifyHand(0);
        for (CardModel card : hand) card.notifyPosition(seat,0);
    }
    public void takeDiscard() {
        // Takes the top card of the previous seat's discard pile, which must not be empty.
        PlayerModel left= game.previousSeat();
        CardModel c= left.discard.peek();
        hand. add(c);
        c.notifyValue(1);
        if (this.seat == 0) c.notifySelect(true);
        eaten. add(c);
        drawCount++;
        PlayerModel hostSeat= game.hostSeat();
        // the previous player pays for the taken card
        if (left.discard.size == 4) {
            // Size is checked before the card is removed, so exactly four discards on that pile
            // fixes the payment at four bets, for example 400 with a bet of 100.
            left.addScore(-BetScreen.getCurrentBet() * 4);
            addScore(BetScreen.getCurrentBet() * 4);
        } else {
            // eaten.size already counts this card, so with a bet of 100 the first take moves 100
            // and a second take moves 200.
            left.addScore(-BetScreen.getCurrentBet() * eaten.size);
            addScore(BetScreen.getCurrentBet() *  eaten.size);
        }
        left. discard.removeValue(c,false);
        // When the host seat is not the seat just taken from, the host's top discard moves onto
        // the previous seat's pile.
        if(hostSeat!= left) {
            Array<CardModel> hostDiscard = hostSeat. discard;
            if (hostDiscard.size > 0) {
                CardModel top= hostDiscard.peek();
                left. discard. add(top);
                hostSeat. discard. removeValue(top,false);
            }
        }
        // Advances the dealer index by one seat, wrapped by wrapSeat; saveStartPlayer below
        // persists the new value.
        game. dealer = game.wrapSeat( game.dealer+1);
        left. refreshDiscard();
        hostSeat.refreshDiscard();
        refreshHand();
        refreshEaten();
        lastCard=c;
        c.notifyDeal();
        notifyTurn();
        isLocked=false;
        SavedGameStore.instance. saveStartPlayer();
        GameView.instance.seats[this.seat].showEmotion(true);
        GameView.instance.seats[left.seat].showEmotion(false);
        GameView.instance.showStars(GameView.instance.seats[left.seat],GameView.instance.seats[this.seat]);
        SavedGameStore.instance.saveLastDrawn(this);
        GAudio.playEatSound();
    }
    public void drawFromDeck() {
        CardModel c= game. drawCard();
        hand. add(c);
        // Only seat 0 sees the drawn card face up and selectable; other seats draw it without
        // exposing it.
        if (seat== 0) {
            c.notifyFace(true);
            c.notifySelect(true);
        }
        refreshHand();
        lastCard=c;
        notifyTurn();
        isLocked=false;
        SavedGameStore.instance.saveLastDrawn(this);
        GAudio.playCardSound();
    }
    public void addScore(int score) {
        long total;
        // Other seats accumulate into score.money. Seat 0 updates the session score and
        // mirrors the new total there. The listener receives only the delta.
        if (seat != 0) {
            total = this.score.money + score;
        }
        else
        {
            GameSession.setMoney(GameSession.getMoney() +score);
            total = GameSession.getMoney();
        }
        // The listener receives the delta before score.money is written, while notifyScore runs
        // afterward and sees the new total.
        if(pointsListener!=null) pointsListener.onPoints(score);
        this.score.money = total;
        notifyScore();
    }
    /**
     * Empties all four piles and clears the last card and lock; listeners, seat and score are
     * kept.
     */
    public void reset() {
        hand. clear();
        eaten. clear();
        drawCount=0;
        discard. clear();
        melds. clear();
        lastCard=null;
        isLocked=false;
        strategy =  game.createRules().random();
    }
    /**
     * Order matters: the card leaves the hand and both areas are redrawn before nextSeatOf passes
     * the turn. An exception is logged, and the remaining steps, including the turn change, are
     * skipped.
     */
    public void discard(CardModel card) {
        try {
            if (seat == 0) card.notifySelect(false);
            card.notifyFace(true);
            discard. add(card);
            hand. removeValue(card, false);
            refreshHand();
            refreshDiscard();
            notifyMeld();
            isLocked=false;
            game.nextSeatOf(this);
            GAudio.playCardSound();
        }
        catch (Exception e) {
            AdManager.ads.logEvent("TryCatch: Danh: "+e.getMessage());
        }
    }
    /**
     * Scans every seat's melds in order and places the card in the first group that forms a
     * triplet or other valid group once the card is added. That group is resorted and its owner's
     * melds are redrawn, not this seat's. Returns false and changes nothing when no group fits.
     */
    public boolean tryMeld(CardModel card) {
        for (PlayerModel owner: game. seats) {
            for (Array<CardModel> group: owner.melds.groups) {
                Array<CardModel> test = new Array<CardModel>(group);
                test.add(card);
                if (game.isTriplet(test)|| game.isValidGroup(test)){
                    group. add(card);
                    GameModel.sortCards(group,false);
                    hand. removeValue(card,false);
                    card.notifyFace(true);
                    if (seat == 0) {
                        card.notifySelect(false);
                        GameView.selectedCard = null;
                    }
                    owner. refreshMelds();
                    refreshHand();
                    isLocked=false;
                    return true;
                }
            }
        }
        return false;
    }
    public void applyMeldSet(CardGroupSet meld) {
        if (meld != null) {
            // All groups are added to melds before any of their cards are removed from hand and
            // eaten.
            for (Array<CardModel> group : meld. groups) {
                game. addGroup(melds, group);
            }
            for (Array<CardModel> group : meld. groups) {
                game.removeCommon(hand,group);
                game.removeCommon(eaten,group);
                for (CardModel card : group)
                    card.notifyFace(true);
            }
            if (seat == 0) {
                for (CardModel c : meld.flatten())
                    c.notifySelect(false);
            }
            GAudio.playMeldSound();
        }
        // These refreshes and notifyWin run even for a null meld set, so autoMeld still redraws
        // every area when no melds are found.
        refreshHand();
        refreshDiscard();
        refreshEaten();
        refreshMelds();
        notifyWin();
        isLocked=false;
    }
    /**
     * Pushes each hand card's list position, starting at 0.
     */
    public void updateHandIndexes() {
        for (int i = 0; i < hand.size; i++) {
            hand.get(i).notifyIndex(i);
        }
    }
}
