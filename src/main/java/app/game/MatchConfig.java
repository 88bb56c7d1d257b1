/*
 * Builds the money, name and avatar for one seat. Mode 0 copies the session player, and other
 * modes draw a random name and avatar from static pools. Each draw removes the item from its pool,
 * so later seats get different ones until the pools are refilled. reset has to run before random
 * seats are built, because the pools start empty and the draw methods index into them. It rebuilds
 * a pool only when fewer than three entries remain; otherwise it just reshuffles it.
 */
package app.game;

import data.GameSession;

import app.game2.GameConfig;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Player data for one seat. Static pools keep opponents from sharing a player name or avatar until
 * the pools are refilled.
 */
public class MatchConfig {
    private static Array<String> playerNames = new Array<>();
    private static Array<String> avatarNames = new Array<>();
    /**
     * Pools with at least minPoolSize - 1 entries, that is 3, are reshuffled rather than rebuilt.
     */
    private static int minPoolSize = 4;
    public long money;
    public String playerName;
    public String avatar;
    public int mode;

    public MatchConfig(int mode) {
        this.mode = mode;
        if (mode != 0) {
            assignRandom();
        } else {
            apply(GameSession.getMoney(), GameSession.playerName, GameSession.avatar);
        }
    }

    private static String takeRandomAvatar() {
        // MathUtils.random bounds are inclusive, so any index from 0 to size - 1 can be drawn.
        int idx = MathUtils.random(0, avatarNames.size - 1);
        String taken = avatarNames.get(idx);
        avatarNames.removeValue(taken, false);
        return taken;
    }

    private static long randomMoney() {
        long base = GameSession.getMoney();
        // The base is at least GameConfig.moneyDefault, so opponents never fall below the default
        // stake.
        if (base <= GameConfig.moneyDefault) {
            base = GameConfig.moneyDefault;
        }
        // Below 100000000 the multiplier is 2 to 10, otherwise 2 to 5. For example, a base of
        // 5000000 gives 10000000 to 50000000.
        int scale = base < 100000000 ? 10 : 5;
        return base * MathUtils.random(2, scale);
    }

    private static String takeRandomPlayerName() {
        int idx = MathUtils.random(0, playerNames.size - 1);
        String taken = playerNames.get(idx);
        playerNames.removeValue(taken, false);
        return taken;
    }

    private static void refillAvatars() {
        if (avatarNames.size >= minPoolSize - 1) {
            avatarNames.shuffle();
            return;
        }
        avatarNames.clear();
        // Rebuilds 14 keys, ava_0 through ava_13.
        for (int i = 0; i <= 13; i++) {
            avatarNames.add("ava_" + i);
        }
        avatarNames.shuffle();
    }

    public static void reset() {
        // This drops the session avatar from the pool before refillAvatars runs, and again from a
        // rebuilt pool.
        if (avatarNames.contains(GameSession.avatar, false)) {
            avatarNames.removeValue(GameSession.avatar, false);
        }
        refillPlayerNames();
        refillAvatars();
        avatarNames.removeValue(GameSession.avatar, false);
    }

    private static void refillPlayerNames() {
        if (playerNames.size >= minPoolSize - 1) {
            playerNames.shuffle();
            return;
        }
        // A rebuild restores the full list of fifteen names, including any taken earlier.
        playerNames.clear();
        playerNames.add("bluefox_07");
        playerNames.add("Kestrel");
        playerNames.add("moonbeam_v2");
        playerNames.add("iron_tide");
        playerNames.add("lantern88");
        playerNames.add("corsair42");
        playerNames.add("pebble7");
        playerNames.add("sunnyhours");
        playerNames.add("archer");
        playerNames.add("zestyk");
        playerNames.add("some.one11");
        playerNames.add("doodoo");
        playerNames.add("Rio_Max");
        playerNames.add("QXWander");
        playerNames.add("zPlovenz");
        playerNames.shuffle();
    }

    private void apply(long money, String name, String ava) {
        this.money = money;
        this.playerName = name;
        this.avatar = ava;
    }

    public void assignRandom() {
        apply(randomMoney(), takeRandomPlayerName(), takeRandomAvatar());
    }
}
