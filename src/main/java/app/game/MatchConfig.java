package app.game;

import data.GameSession;

import app.game2.GameConfig;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * Player data for one seat. Static pools keep opponents from sharing a map name or avatar until
 * the pools are refilled.
 */
public class MatchConfig {
    private static Array<String> mapNames = new Array<>();
    private static Array<String> avatarNames = new Array<>();
    /**
     * The pools are rebuilt only once they drop below minPoolSize - 1 entries, which is 3.
     */
    private static int minPoolSize = 4;
    public long money;
    public String playerName;
    public String avatar;
    public int mode;

    public MatchConfig(int mode) {
        this.mode = mode;
        // Mode 0 copies the session player's own values. Any other mode draws a random opponent.
        if (mode != 0) {
            assignRandom();
        } else {
            apply(GameSession.getMoney(), GameSession.playerName, GameSession.avatar);
        }
    }

    /**
     * Picks an avatar and removes it from the pool, so it is not handed out again until the next
     * refill.
     */
    private static String takeRandomAvatar() {
        int idx = MathUtils.random(0, avatarNames.size - 1);
        String taken = avatarNames.get(idx);
        avatarNames.removeValue(taken, false);
        return taken;
    }

    private static long randomMoney() {
        long base = GameSession.getMoney();
        // Money is floored at GameConfig.moneyDefault before it is scaled.
        if (base <= GameConfig.moneyDefault) {
            base = GameConfig.moneyDefault;
        }
        // Both bounds are inclusive. For example, a base of 50,000,000 gives 100,000,000 to
        // 500,000,000, and a base of 200,000,000 gives 400,000,000 to 1,000,000,000.
        int scale = base < 100000000 ? 10 : 5;
        return base * MathUtils.random(2, scale);
    }

    private static String takeRandomMapName() {
        int idx = MathUtils.random(0, mapNames.size - 1);
        String taken = mapNames.get(idx);
        mapNames.removeValue(taken, false);
        return taken;
    }

    private static void refillAvatars() {
        if (avatarNames.size >= minPoolSize - 1) {
            avatarNames.shuffle();
            return;
        }
        avatarNames.clear();
        // The rebuilt pool holds 14 avatars, "ava_0" to "ava_13".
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
        refillMapNames();
        refillAvatars();
        avatarNames.removeValue(GameSession.avatar, false);
    }

    private static void refillMapNames() {
        if (mapNames.size >= minPoolSize - 1) {
            mapNames.shuffle();
            return;
        }
        mapNames.clear();
        mapNames.add("bluefox_07");
        mapNames.add("Kestrel");
        mapNames.add("moonbeam_v2");
        mapNames.add("iron_tide");
        mapNames.add("lantern88");
        mapNames.add("corsair42");
        mapNames.add("pebble7");
        mapNames.add("sunnyhours");
        mapNames.add("archer");
        mapNames.add("zestyk");
        mapNames.add("some.one11");
        mapNames.add("doodoo");
        mapNames.add("Rio_Max");
        mapNames.add("QXWander");
        mapNames.add("zPlovenz");
        mapNames.shuffle();
    }

    private void apply(long money, String name, String ava) {
        this.money = money;
        this.playerName = name;
        this.avatar = ava;
    }

    public void assignRandom() {
        apply(randomMoney(), takeRandomMapName(), takeRandomAvatar());
    }
}
