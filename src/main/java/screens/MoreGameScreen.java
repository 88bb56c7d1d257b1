/*
 * Shows a dialog listing other games; each tile shows a remote icon and name, and a tap opens the
 * store page for the tile's package. The list lives in a static group that is built once from a
 * config string and reattached to each new dialog. loadMoreGames parses and shuffles the entries
 * and creates the table at once, but fills the tiles in a runnable posted to the application, so
 * tiles appear on a later frame.
 */
package screens;

import core.GameContext;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import gameGDX.BaseScreen;

import dialogs.MessageDialog;

import ads.AdManager;

import app.game2.RemoteImage;

import ui.ActorUtils;
import ui.WidgetFactory;

public class MoreGameScreen extends MessageDialog {

    /**
     * Static, so it survives between openings; adding it to a new dialog's mainGroup detaches it
     * from the previous one. Its table was sized against the first dialog's background.
     */
    private static Group gameList = new Group();

    private MoreGameScreen() {
        super("GAME KHÁC");

        // Loads only while the group is empty; if parsing fails before the table is created, the
        // next opening tries again.
        if (gameList.getChildren().size == 0) loadMoreGames();
        mainGroup.addActor(gameList);
    }

    public static void show() {
        new MoreGameScreen();
    }

    private void loadMoreGames() {

        // Looks up the config key moreGameRequest, passing a literal JSON string with the same
        // crossData shape the parsing below reads.
        String response = AdManager.ads.getConfig("moreGameRequest",
                "{\"result\":true,\"message\":\"Request success\",\"crossData\":[{\"name\":\"Space Shooter\",\"name_vi\":\"Space Shooter\",\"packageUrl\":\"com.raider.spaceshooter\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/ads\\/bmb\\/icon128.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/ads\\/bmb\\/icon128.png\"},{\"name\":\"Xi Dach\",\"name_vi\":\"Xi Dach\",\"packageUrl\":\"com.xidach\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/xidach\\/icon_xidach_128.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/xidach\\/icon_xidach_128.png\"},{\"name\":\"Li\\u00eang\",\"name_vi\":\"Li\\u00eang\",\"packageUrl\":\"game.lieng\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/ads\\/lieng\\/icon_lieng_512.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/ads\\/lieng\\/icon_lieng_128.png\"},{\"name\":\"Animal connect\",\"name_vi\":\"N\\u1ed1i Th\\u00fa\",\"packageUrl\":\"com.noithu\",\"ads_l\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/ads\\/noithu\\/noithu512.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/ads\\/noithu\\/noithu128.png\"},{\"name\":\"Binh X\\u1eadp X\\u00e1m\",\"name_vi\":\"Binh X\\u1eadp X\\u00e1m\",\"packageUrl\":\"com.maubinh\",\"ads_l\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/ads\\/maubinh\\/icon_maubinh_512.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/ads\\/maubinh\\/icon_maubinh_128.png\"},{\"name\":\"Catte\",\"name_vi\":\"Catte\",\"packageUrl\":\"game.catte\",\"ads_l\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte512.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte128.png\"},{\"name\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"name_vi\":\"Ph\\u1ecfm T\\u00e1 L\\u1ea3\",\"packageUrl\":\"com.phomtala\",\"ads_l\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/ads\\/phomlib\\/icon_phom_lib_128.png\"},{\"name\":\"S\\u00e2m L\\u1ed1c\",\"name_vi\":\"S\\u00e2m L\\u1ed1c\",\"packageUrl\":\"game.samloc\",\"ads_l\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/samloc\\/128.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/samloc\\/128.png\"},{\"name\":\"Tile Animal\",\"name_vi\":\"Tile Animal\",\"packageUrl\":\"com.tilematch\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/tilematch\\/128.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/tilematch\\/128.png\"},{\"name\":\"TLMN\",\"name_vi\":\"Ti\\u1ebfn L\\u00ean\",\"packageUrl\":\"com.tienlenmiennam\",\"ads_l\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_l.jpg\",\"ads_p\":\"http:\\/\\/cdn.promo.example\\/ads\\/catte\\/catte_p.jpg\",\"icon512\":\"http:\\/\\/cdn.promo.example\\/ads\\/tl6\\/icon5122.png\",\"icon128\":\"http:\\/\\/cdn.promo.example\\/ads\\/tl6\\/icon128.png\"}],\"updateData\":{\"forceUpdate\":false,\"newPackage\":\"\"},\"configData\":{\"slideCross\":true}}");

        try {

            Array<JsonValue> games = new Array<>();
            JsonValue result = new JsonReader().parse(response);

            // Entries are copied into an Array so they can be shuffled; a missing crossData makes
            // this loop throw, which the catch below logs.
            for (JsonValue val : result.get("crossData")) games.add(val);
            // Random order, chosen once, because the finished list is cached in gameList.
            games.shuffle();

            // Centred horizontally on the screen, 25 below the background's centre, and 200
            // narrower and 150 shorter than the background.
            Table gamesTable = WidgetFactory.createTable(
                    BaseScreen.screenWidth/2,
                    background.getY(Align.center) - 25,
                    Align.center,
                    background.getWidth() - 200,
                    background.getHeight() - 150,
                    gameList
            );

            // Runs on a later frame, outside this try block, so exceptions thrown while building
            // tiles are not caught here.
            GameContext.app.postRunnable(()->{ fillGameTiles(games, gamesTable); });
        }
        catch (Exception e) {
            // Only the message is logged; the dialog still opens with whatever gameList holds.
            GameContext.app.log("MoreGame", e.getMessage());
        }
    }

    private void fillGameTiles(Array<JsonValue> games, Table table) {

        // At most 8 tiles, each a quarter of the table wide and half as high, so a row break after
        // index 3 gives two rows of four; 10 entries show 8, and 5 entries give rows of 4 and 1.
        int count = Math.min(games.size, 8);

        for (int i = 0; i < count; i++) {
            table.add(new GameIcon(new GameInfo(games.get(i)), table.getWidth()/4, table.getHeight()/2)).center().expandX().fillX();
                if (i == 3) table.row();
        }

    }

    //===============GAME TILE===========

    private class GameIcon extends Group {

        private GameIcon(GameInfo gameInfo, float w, float h) {

            setSize(w, h);

            // Square icon 60% of the tile width, hanging from the tile's top centre; a 200-wide
            // tile gives a 120 by 120 icon.
            Actor icon = WidgetFactory.createSizedImage(gameInfo.icon, w/2, h, Align.top, (int)(w * 0.6f), (int)(w * 0.6f), this);
            ActorUtils.onClick(icon, ()->openPackage(gameInfo));

            // Name sits under the icon, as wide as the tile and as high as the space left below
            // the icon.
            WidgetFactory.createLabel(gameInfo.name, Color.WHITE, 0.7f, icon.getX(Align.center), icon.getY(Align.bottom), Align.top, w, h - icon.getHeight(), this);
        }

        private static void openPackage(GameInfo gameInfo) {
            AdManager.ads.openStore(gameInfo.packageUrl);
        }
    }

    //=========GAME INFO==========

    private class GameInfo {

        private String name;
        private String packageUrl;
        private Drawable icon;

        private GameInfo(JsonValue json) {
            // The Vietnamese name is shown; JsonValue.getString throws when a key is missing.
            name = json.getString("name_vi");
            packageUrl = json.getString("packageUrl");
            // Loads the icon128 address into a 180 by 180 RemoteImage and keeps only its drawable.
            icon = new RemoteImage(json.getString("icon128"), 180, 180).drawable;
        }

    }
}
