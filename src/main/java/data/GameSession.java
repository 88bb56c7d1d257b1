/*
 * All state is static. load fills the three fields and must run before any getter or save; until
 * then money is 0 and the name and avatar are null. Each setter writes its field, saves it to
 * Prefs under the same key load reads, then refreshes the screens that show it; the MenuScreen
 * update is skipped when no menu instance exists.
 */
package data;

import app.game2.GameConfig;
import app.screen.BetScreen;

import screens.LeaderboardScreen;
import screens.MenuScreen;

import ui.ActorEffects;
import ui.Format;
import ui.Prefs;

/**
 * The player's saved session: money, name and avatar. load() reads them from Prefs (a first run
 * starts with GameConfig.moneyDefault); every change is saved at once and shown on the menu.
 */
public class GameSession {
    private static final int MAX_NAME_LENGTH = 16;
    public static String playerName;
    public static String avatar;
    private static long money;

    public static void load() {
        money = Prefs.getLong("money", GameConfig.moneyDefault);
        playerName = Prefs.getString("playerName", "Player");
        avatar = Prefs.getString("avatar", "ava_0");
    }

    public static long getMoney() {
        return money;
    }

    public static void setMoney(long value) {
        money = value;
        // Saved at once, under the key load reads, so the next start sees this value.
        Prefs.putLong("money", value);
        if (MenuScreen.instance != null) {
            ActorEffects.setText(MenuScreen.instance.moneyLabel, Format.formatMoney(value));
        }
        // Called even when no menu exists.
        BetScreen.updateTotalLabel();
    }

    public static void savePlayerName(String name) {
        playerName = name;
        Prefs.putString("playerName", name);
        if (MenuScreen.instance != null) {
            ActorEffects.setText(MenuScreen.instance.playerNameLabel, name);
        }
    }

    public static void saveAvatar(String name) {
        avatar = name;
        Prefs.putString("avatar", name);
        if (MenuScreen.instance != null) {
            ActorEffects.changeImage(MenuScreen.instance.avatar, name);
        }
        // Runs even when no menu exists, so the leaderboard always gets the new avatar.
        LeaderboardScreen.setOwnAvatar(name);
    }

    /**
     * Trims the typed name, keeps letters, digits and single spaces, and cuts it to 16 characters.
     * Nothing left keeps the current name.
     */
    public static String sanitizeName(String name) {
        // Example: "  Ann!!   Lee  " loses "!!", is trimmed to "Ann   Lee", then collapses to "Ann
        // Lee"; tabs and other whitespace are removed by the first step, not kept as spaces.
        String clean = name.replaceAll("[^\\p{L}\\p{N} ]", "").trim().replaceAll(" +", " ");
        // Trimmed again so a cut that ends on a space leaves none: an 18-character name whose 16th
        // character is a space comes out as 15 characters.
        if (clean.length() > MAX_NAME_LENGTH) clean = clean.substring(0, MAX_NAME_LENGTH).trim();
        // Example: "!!!" returns playerName unchanged; nothing is saved here in either case.
        return clean.isEmpty() ? playerName : clean;
    }
}
