/*
 * Shows a top-100 leaderboard panel built from generated names and amounts, with the player
 * inserted by money, plus a fixed row for the player's own rank. The list, the player's money when
 * it was generated, the rank and a refresh counter live in static fields mirrored to Prefs, so
 * they survive restarts and are shared by every instance. The constructor calls refreshEntries to
 * regenerate or reload the list, parses each name:money entry into a row, then adds a spinner that
 * replaces the list while ads are not ready.
 */
package screens;

import data.GameSession;

import app.game.PlayerNames;

import player.ui.AvatarFrame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import ads.AdManager;

import ui.ActorEffects;
import ui.Fonts;
import ui.Format;
import ui.Prefs;
import ui.WidgetFactory;

public class LeaderboardScreen extends Group {
    public static Image titleImage;
    public static LeaderboardRow ownRow;
    /**
     * -1 means no list has been generated yet, which sends refreshEntries down its first-run
     * branch.
     */
    private static long lastMoney = Prefs.getLong("moneyMainTop100", -1);
    private static int myRank = Prefs.getInt("rankMainTop100", -1), refreshCount = Prefs.getInt("countRefresh", 0),
                       rowCount = 100;
    private static String listData = Prefs.getString("listTop100", "");
    private static Array<String> entries = new Array<>(listData.split(","));
    private Group loadingGroup = new Group(), listGroup = new Group();

    public LeaderboardScreen(float x, float y, Group parent) {
        parent.addActor(this);
        ActorEffects.scale(this, 0.9f);
        // libGDX Align constants appear as plain ints: 1 is center, 2 top, 4 bottom, 8 left, 16
        // right and 12 bottom-left.
        setPosition(x + 254, y, 1);
        listGroup.setSize(getWidth(), getHeight());
        listGroup.setPosition(0, 0, 12);

        var popup = WidgetFactory.createImage("leaderboard_popup", 0, 0, 1, this);
        titleImage = WidgetFactory.createImage("txt_leaderboard", popup.getX(1), popup.getY(2) - 20, 2, this);

        var table = new Table();
        WidgetFactory.placePanel(table, 0, titleImage.getY(4), 2, popup.getWidth() - 25, popup.getHeight() - 205, listGroup);
        refreshEntries();
        for (int i = 0; i < rowCount; i++) {

            var entry = entries.get(i);
            var split = entry.split(":");
            // Entries with no colon produce no row.
            if (split.length > 1) {
                // Names containing ':' keep only the last separator before the money value
                if (split.length > 2) {
                    var chars = entry.toCharArray();
                    entry = "";
                    int dropped = 0;
                    for (var c : chars) {
                        var character = String.valueOf(c);
                        // Example: for a:b:500 the split gives three parts, so one colon is
                        // dropped and the entry becomes ab:500.
                        if (character.contains(":") && dropped < split.length - 2) dropped++;
                        else entry += c;
                    }
                }
                split = entry.split(":");
                // Rank is the list index, and the three-argument row picks a random avatar.
                table.add(new LeaderboardRow(i, split[0], Long.parseLong(split[1]))).space(5).row();
            }
        }

        // The player's own row sits outside the table, anchored to the popup's bottom, and uses
        // the live money rather than the stored amount.
        listGroup.addActor(ownRow = new LeaderboardRow(myRank, GameSession.avatar, GameSession.playerName, GameSession.getMoney()));
        ownRow.setPosition(popup.getX(1), popup.getY(4) + 25, 4);
        addActor(listGroup);
        addLoadingSpinner(popup.getX(1), popup.getY(1));
        // Runs every frame and never finishes. It swaps list and spinner only when ad readiness
        // changes, so visibility is not reset each frame.
        loadingGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (!AdManager.ads.isReady()) {
                    if (listGroup.isVisible()) {
                        listGroup.setVisible(false);
                        loadingGroup.setVisible(true);
                    }
                }
                else if (!listGroup.isVisible()) {
                    listGroup.setVisible(true);
                    loadingGroup.setVisible(false);
                }
                return false;
            }
        });
    }

    private void refreshEntries() {
        // First run: record the current money and build a list from 100 amounts drawn by
        // randomRange(100000000, 1000000000).
        if (lastMoney == -1) {
            lastMoney = GameSession.getMoney();
            Prefs.putLong("moneyMainTop100", lastMoney);
            entries.clear();
            listData = "";
            var amounts = new Array<Long>();
            while (amounts.size < rowCount) amounts.add(ActorEffects.randomRange(100000000, 1000000000));
            amounts.add(lastMoney);
            // The 101 values are sorted ascending, and taking from the end yields descending
            // order, so the lowest of the 101 is dropped.
            amounts.sort();

            for (int i = 0; i < rowCount; i++) {
                long money = amounts.peek();
                amounts.removeIndex(amounts.size - 1);
                // The row whose amount equals the player's money gets the player's name, and its
                // index becomes the stored rank. Example: with 40 random amounts above the
                // player's, the player lands at index 40 and is shown as rank 41. If the player's
                // money is the lowest of the 101, no row matches and myRank keeps its previous
                // value.
                var entry = (lastMoney == money ? GameSession.playerName : PlayerNames.playerNames[i]) + ":" + money;
                listData += entry + ",";
                entries.add(entry);
                if (lastMoney == money) Prefs.putInt("rankMainTop100", myRank = i);
            }
            // The trailing comma is cut before saving.
            Prefs.putString("listTop100", listData.substring(0, listData.length() - 1));
        }

        else if (lastMoney < GameSession.getMoney()) {
            lastMoney = GameSession.getMoney();
            Prefs.putLong("moneyMainTop100", lastMoney);
            // The bounds come from the two end entries of the current list, highest first.
            var minMoney = Long.parseLong(entries.peek().split(":")[1]);
            var maxMoney = Long.parseLong(entries.first().split(":")[1]);
            if (lastMoney >= minMoney && lastMoney <= maxMoney) {
                // Counts refreshes where the new money still lies inside the current list's range.
                // Every tenth such refresh resets the counter.
                Prefs.putInt("countRefresh", ++refreshCount);
                if (refreshCount >= 10) {
                    Prefs.putInt("countRefresh", refreshCount = 0);
                    // If the player is at index 0 to 10, the range is rescaled around their money.
                    // For example, 1,000,000 gives bounds 200,000 to 10,000,000.
                    if (myRank >= 0 && myRank <= 10) {
                        minMoney = lastMoney / 5;
                        maxMoney = lastMoney * 10;
                    }
                }
            }
            entries.clear();
            listData = "";
            var amounts = new Array<Long>();
            while (amounts.size < rowCount) amounts.add(ActorEffects.randomRange(minMoney, maxMoney));
            amounts.add(lastMoney);
            amounts.sort();

            for (int i = 0; i < rowCount; i++) {
                long money = amounts.peek();
                amounts.removeIndex(amounts.size - 1);
                var entry = (lastMoney == money ? GameSession.playerName : PlayerNames.playerNames[i]) + ":" + money;
                listData += entry + ",";
                entries.add(entry);
                if (lastMoney == money) Prefs.putInt("rankMainTop100", myRank = i);
            }
            Prefs.putString("listTop100", listData.substring(0, listData.length() - 1));
        }

        else if (listData.length() > 1) {
            entries.clear();
            for (int i = 0; i < rowCount; i++)
                for (var s : listData.split(",")) entries.add(s);
        }
    }

    private void addLoadingSpinner(float x, float y) {
        addActor(loadingGroup);
        var circle = WidgetFactory.createImage("loading_circle", x, y, 1, loadingGroup);
        ActorEffects.scale(circle, 0.7f);
        circle.setOrigin(1);
        // Rotates 15 degrees clockwise every 0.05 s, which is 300 degrees per second, forever.
        circle.addAction(Actions.forever(Actions.rotateBy(-15, 0.05f)));
        var center = WidgetFactory.createImage("loading_center", circle.getX(1), circle.getY(1), 1, loadingGroup);
        ActorEffects.scale(center, 0.7f);
        // The centre pulses, fading out and back in over 1.2 s per cycle.
        center.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.6f), Actions.fadeIn(0.6f))));
        // Starts hidden; the per-frame action in the constructor decides when to show it.
        loadingGroup.setVisible(false);
    }

    public static void setOwnAvatar(String avatar) {
        try {
            // ownRow is static and stays null until the first screen is built. Any exception from
            // this call is swallowed.
            ownRow.avatar.setAvatar(avatar);
        } catch (Exception ignored) {
        }
    }

    private static class LeaderboardRow extends Group {

        public AvatarFrame avatar;
        public Label nameLabel;

        public LeaderboardRow(int rank, String name, long money) {
            // Generated rows get ava_ plus randomRange(0, 13), the same key pattern as the avatar
            // picker.
            this(rank, "ava_" + ActorEffects.randomRange(0, 13), name, money);
        }

        public LeaderboardRow(int rank, String avatar, String name, long money) {
            setSize(402, 83);
            var bg = WidgetFactory.createSizedImage("leaderboard_bar", 0, 0, 12, (int) getWidth(), (int) getHeight(), this);
            var rankNumber = WidgetFactory.createLabel(Fonts.rankFont, "" + (rank + 1), 1, Color.WHITE,
                    0.9f, bg.getX(8), bg.getY(1), 8, 110, getHeight(), this);
            // A rank of -1 means unranked. It and any index of 100 or more show +99.
            if (rank >= 100 || rank == -1) rankNumber.setText("+99");
            // The first three ranks swap the number for a medal image, rank_1 to rank_3.
            if (rank < 3 && rank >= 0) {
                rankNumber.setVisible(false);
                ActorEffects.scale(WidgetFactory.createImage(rank == 0 ? "rank_1" : (rank == 1 ? "rank_2" : "rank_3"),
                        rankNumber.getX(1), rankNumber.getY(1), 1, this), 1);
            }
            this.avatar = new AvatarFrame(avatar, rankNumber.getX(16) - 15, rankNumber.getY(1), 8, this, 0.55f);
            nameLabel = WidgetFactory.createLabel(name, 8, Color.WHITE, 0.9f, bg.getX(16) - 5, bg.getY(1) + 18, 16, 220, rankNumber.getHeight(), this);
            var moneyIcon = WidgetFactory.createImage("iconMoney", nameLabel.getX(8), bg.getY(1) - 18, 8, this);
            WidgetFactory.createLabel(Format.formatMoney(money), 8, Color.YELLOW, 0.9f, moneyIcon.getX(16), moneyIcon.getY(1) + 2,
                    8, 220 - moneyIcon.getWidth(), rankNumber.getHeight(), this);
        }
    }
}
