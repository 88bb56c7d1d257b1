/*
 * Persists the table to the preferences store under per-seat keys and restores it from there. The
 * save methods each write one pile, index or flag and are called as moves happen; clearPrefsKeys
 * wipes the keys, and loadState rebuilds every seat from them. Keys append the seat number, and
 * meld keys also append the group position, so seat 2's second meld is stored as ListPhom21. Enum
 * values are stored by ordinal, so the enum order must stay the same between save and load.
 */
package gameLogic.model;

import com.badlogic.gdx.utils.Array;

import gameLogic.view.CardView;

import app.game2.CardUtil;

import ui.Prefs;

public class SavedGameStore {
    public static SavedGameStore instance;

    public SavedGameStore() {
        instance = this;
    }
    public static void clearSaved() {
        clearPrefsKeys();
    }
    static void clearPrefsKeys() {
        GameModel GM= GameModel.instance;
        if (Prefs.prefs.contains("CurrentTurn")) Prefs.prefs.remove("CurrentTurn");
        if (Prefs.prefs.contains("GameState")) Prefs.prefs.remove("GameState");
        if (Prefs.prefs.contains("IndexPlayerHaDau")) Prefs.prefs.remove("IndexPlayerHaDau");
        if (Prefs.prefs.contains("TurnState")) Prefs.prefs.remove("TurnState");
        // Clearing also sets the model's dealing flag when a model exists, as loadState does.
        if(GM!=null)GM.dealing =true;
        for (int i = 0; i< 4; i++ ) {
            if (Prefs.prefs.contains("ListHold"+i)) Prefs.prefs.remove("ListHold"+i);
            if (Prefs.prefs.contains("ListOut"+i)) Prefs.prefs.remove("ListOut"+i);
            if (Prefs.prefs.contains("ListEat"+i)) Prefs.prefs.remove("ListEat"+i);
            if (Prefs.prefs.contains("CardVuaLay"+i)) Prefs.prefs.remove("CardVuaLay"+i);
            if (Prefs.prefs.contains("CountPhom"+i)) Prefs.prefs.remove("CountPhom"+i);
            for (int j = 0; j<3; j++) {
                if (Prefs.prefs.contains("ListPhom"+i + j)) Prefs.prefs.remove("ListPhom"+i + j);
            }
        }
        if (Prefs.prefs.contains("CanDownCards")) Prefs.prefs.remove("CanDownCards");
    }
    /**
     * Requires GameModel.instance with four seats and a draw pile already in place. It restores
     * the turn indices first, then every seat's piles, then prunes the draw pile, redraws, and
     * finally reapplies face and selection state.
     */
    public void loadState() {
        GameModel GM= GameModel.instance;
        GM.currentIndex = Prefs.getInt("CurrentTurn", 0);
        // A stored ordinal outside the enum range throws ArrayIndexOutOfBoundsException.
        GM.state = GameModel.GameState.values()[Prefs.getInt("GameState", 0)];
        GM.dealer = Prefs.getInt("IndexPlayerHaDau", 0);
        GM.turnState = GameModel.TurnState.values()[Prefs.getInt("TurnState", 0)];
        GM.dealing=true;
        for (int i = 0; i< 4; i++ ) {
            PlayerModel player = GM.seats.get(i);
            CardUtil.parseCardList(Prefs.getString("ListHold"+i, ""),  player.hand);
            CardUtil.parseCardList(Prefs.getString("ListOut"+i, ""), player.discard);
            CardUtil.parseCardList(Prefs.getString("ListEat"+i, ""),player.eaten);
            // drawCount is not stored, so it is rebuilt as the number of eaten cards.
            player.drawCount = player.eaten.size;
            player.lastCard = CardUtil.applyCardList(Prefs.getString("CardVuaLay"+player.seat, ""));
            // A missing count means zero groups, so nothing is added.
            int cPhom = Prefs.getInt("CountPhom"+player.seat,0);
            for (int j = 0; j<cPhom; j++) {
                Array<CardModel>  phom = new Array<>();
                CardUtil. parseCardList(Prefs.getString("ListPhom"+player.seat+j, ""),phom);
                player.melds.addGroup(phom);
            }
        }
        // cards already owned by a player are no longer on the draw pile
        for (int i = 0; i< 4; i++) {
            PlayerModel player = GM.seats.get(i);
            GM.drawPile. removeAll(player.hand, false);
            GM.drawPile. removeAll(player.eaten, false);
            GM.drawPile. removeAll(player.discard, false);
            for (Array<CardModel>  group : player.melds.groups)
            {
                GM.drawPile.removeAll(group, false);
            }
        }
        // Views are refreshed only after every seat is loaded and the draw pile has been pruned.
        for (int i = 0; i< 4; i++) {
            PlayerModel player = GM.seats.get(i);
            player.refreshHand();
            player.refreshDiscard();
            player.refreshEaten();
            player.refreshMelds();
        }
        // Only seat 0's hand is turned face up and made selectable; other hands keep their default
        // face state.
        for (CardModel card : GM.seats.get(0).hand)
        {
            card.notifyFace(true);
            card.notifySelect(true);
        }
        for (PlayerModel player: GM.seats) {
            for (CardModel card : player.discard)
            {
                card.notifyFace(true);
            }
            // Eaten cards get the same value and deal notifications that takeDiscard sends when a
            // card is taken.
            for (CardModel card : player.eaten) {
                card.notifyFace(true);
                card.notifyValue(1);
                card.notifyDeal();
            }
            for (Array<CardModel>  ab : player.melds.groups)  {
                for (CardModel card : ab) {
                    card.notifyFace(true);
                }
            }
        }
        CardView.singleRaise = Prefs.getBoolean("CanDownCards", false);
    }
    public void saveCanDownCards() {
        Prefs.putBoolean("CanDownCards",  CardView.singleRaise);
    }

    public void saveLastDrawn(PlayerModel player) {
        CardUtil.saveCard(player.lastCard, "CardVuaLay"+player.seat);
    }
    public void saveCurrentTurn() {
        Prefs.putInt("CurrentTurn", GameModel.instance. currentIndex);
    }
    /**
     * Writes the turn, state and dealer indices and all four piles of every seat; the turn state,
     * draw pile, last drawn cards and the raise flag need their own calls.
     */
    public void saveAll() {
        saveCurrentTurn();
        saveGameState();
        saveStartPlayer();
        for (PlayerModel player :  GameModel.instance.seats) {
            saveHand(player);
            saveDiscard(player);
            saveEaten(player);
            saveMelds( player);
        }
    }
    public void saveGameState() {
        Prefs.putInt("GameState", GameModel.instance. state.ordinal());
    }
    public void saveStartPlayer() {
        Prefs.putInt("IndexPlayerHaDau", GameModel.instance. dealer);
    }
    public void saveTable() {
        CardUtil.saveCards(GameModel.instance. drawPile, "ListCardOnTable");
    }
    public void saveEaten(PlayerModel player) {
        CardUtil.saveCards(player.eaten, "ListEat"+player.seat);
    }
    public void saveHand(PlayerModel player) {
        CardUtil.saveCards(player.hand, "ListHold"+player.seat);
    }
    public void saveDiscard(PlayerModel player) {
        CardUtil.saveCards(player.discard, "ListOut"+player.seat);
    }
    /**
     * The count is written with the groups so loadState knows how many meld keys to read; keys
     * beyond the current count from an earlier save remain but are not read.
     */
    public void saveMelds(PlayerModel player) {
        Prefs.putInt("CountPhom"+player.seat,player.melds.groups.size);
        for (int i = 0; i< player.melds.groups.size; i++)
        {
            CardUtil.saveCards(player.melds.groups.get(i), "ListPhom"+player.seat+i);
        }
    }
    public void saveTurnState() {
        Prefs.putInt("TurnState", GameModel.instance. turnState.ordinal());
    }
}
