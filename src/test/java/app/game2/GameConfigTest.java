/*
 * Tests that GameConfig.load fills its static fields from the packaged config. A second test
 * checks that in dev mode an existing external copy is overwritten with the packaged defaults
 * before any values are read. Setup deletes the external file and resets two fields, so values
 * left by an earlier load cannot make an assertion pass. Teardown clears the dev property and the
 * external file again.
 */
package app.game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import core.GameContext;
import testutil.GdxTestSupport;

public class GameConfigTest {

    private FileHandle external;

    @Before
    public void setUp() {
        GdxTestSupport.start();
        GameContext.files = Gdx.files;
        external = Gdx.files.external(GameConfig.configDir + "config1.txt");
        external.delete();
        GameConfig.moneyMin = 0;
        GameConfig.hourGift = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("dev");
        external.delete();
    }

    @Test
    public void packagedFileValuesReachConfig() {
        GameConfig.load();
        assertEquals(10000, GameConfig.moneyMin);
        assertEquals(100000, GameConfig.moneyDefault);
        assertEquals(1, GameConfig.spin);
        assertEquals(1000000, GameConfig.bonusGiftHour);
        assertEquals(5000000, GameConfig.bonusShop);
        assertArrayEquals(new int[]{400000, 500000, 600000, 700000, 800000, 900000, 1000000}, GameConfig.bonusDailyLogin);
        assertEquals(10, GameConfig.bonusLuckySpin.length);
        assertArrayEquals(new int[]{11, 19}, GameConfig.hourGift);
    }

    @Test
    public void devModeWritesDefaultsToExternalCopyFirst() {
        // The external values differ from the packaged ones, so reading 10000 and {11, 19} shows
        // the file was replaced rather than used.
        external.writeString("{\"MONEY_MIN\":\"1\",\"HOUR_GIFT\":\"3\"}", false);
        System.setProperty("dev", "true");
        GameConfig.load();
        assertEquals(10000, GameConfig.moneyMin);
        assertArrayEquals(new int[]{11, 19}, GameConfig.hourGift);
        assertEquals("11,19", new JsonReader().parse(external).getString("HOUR_GIFT"));
        // The rewritten file holds eight keys, and HOUR_GIFT is stored as comma-joined text.
        assertEquals(8, new JsonReader().parse(external).size);
    }
}
