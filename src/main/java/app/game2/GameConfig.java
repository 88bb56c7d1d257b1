/*
 * Fills the public static settings from a JSON config file. In dev mode the first pass of
 * loadValues records every key with its built-in default, writes them as JSON to the external
 * file, overwriting it, and then that file is read back. Otherwise the internal file is read. The
 * second pass reads each key from the loaded config, so config must be loaded before it runs.
 */
package app.game2;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonValue.ValueType;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import ads.AdManager;
import ui.ActorEffects;
import ui.JsonLoader;
import core.GameContext;

public class GameConfig {
	
	public static String configDir = "data/config1/";

	public static int moneyMin;
	public static int moneyDefault;
	
	public static int spin;
	
	public static int bonusGiftHour;
	public static int bonusShop;
	public static int[] bonusDailyLogin;
	public static int[] bonusLuckySpin;
	
	public static int[] hourGift;
	
	private static JsonValue config;

	/**
	 * Maps each key to its default string, filled only while the cache is enabled, in the order
	 * loadValues reads the keys.
	 */
	private static ArrayMap<String, String> valueCache = new ArrayMap<String, String>();
	private static boolean cacheEnabled = true;
	
	public static void load(){
		String fileName = configDir + "config1.txt";
		FileHandle configFile;
		if(ActorEffects.isDevMode()){
			configFile = GameContext.files.external(fileName);
		}else{
			configFile = GameContext.files.internal(fileName);
		}
		// Because the file is rebuilt from the defaults on each dev-mode load, the values read
		// afterwards are those defaults.
		if(ActorEffects.isDevMode()){
			loadValues(true);
			
			JsonValue jsonConfig = new JsonValue(ValueType.object);
			for(int i = 0; i < valueCache.size; i++){
				jsonConfig.addChild(valueCache.getKeyAt(i), new JsonValue(valueCache.getValueAt(i)));
			}
			configFile.writeString(jsonConfig.toJson(OutputType.json), false);
		}
		config = JsonLoader.load(configFile);
		// Turns off recording and reads every setting from the loaded config.
		loadValues(false);
	}
	
	/** While the cache is enabled the given default is used and recorded; otherwise the value is read from the loaded config */
	private static int readInt(String key, String defaultValue){
		return new ConfigValue(key, cacheEnabled ? defaultValue : config.getString(key)).getInt();
	}
	private static int[] readIntArray(String key, String defaultValue){
		return new ConfigValue(key, cacheEnabled ? defaultValue : config.getString(key)).getIntArray();
	}
	
	private static void loadValues(boolean buildNewFile){
		
		// Also decides whether each ConfigValue records its key and value into the cache.
		cacheEnabled = buildNewFile;
		
		moneyMin = readInt("MONEY_MIN", "10000");
		moneyDefault = readInt("MONEY_DEFAULT", "100000");

		spin = readInt("SPIN", "1");

		bonusGiftHour = readInt("BONUS_GIFTHOUR", "1000000");
		bonusShop = readInt("BONUS_SHOP", "5000000");
		// Lists are stored as comma-separated strings, so "11,19" becomes {11, 19}.
		bonusDailyLogin = readIntArray("BONUS_DAILYLOGIN", "400000,500000,600000,700000,800000,900000,1000000");
		bonusLuckySpin = readIntArray("BONUS_LUCKYSPIN", "100000,1000000,200000,2000000,600000,5000000,400000,3000000,800000,4000000");

		hourGift = readIntArray("HOUR_GIFT", "11,19");
	}
	
	/**
	 * Wraps one key and its string value in a one-child JSON object, so the JSON value does the
	 * conversion to int.
	 */
	private static class ConfigValue{
		private JsonValue json = new JsonValue(ValueType.object);
		private String key;

		private int getInt(){
			return json.getInt(key);
		}
		private int[] getIntArray(){
			// Splits on commas and parses each part; a part that is not a whole number throws
			// NumberFormatException.
			String[] ints = json.get(key).asString().split(",");
			int num[] = new int[ints.length];
			for(int i = 0; i < ints.length; i++){
				num[i] = Integer.parseInt(ints[i]);
			}
			return num;
		}
		private ConfigValue(String key, String value){
			this(key, value, false);
		}
		
		/**
		 * The two-argument constructor always passes false, so values are stored as plain strings.
		 */
		private ConfigValue(String key, String value, boolean newEncryption){
			if(cacheEnabled) valueCache.put(key, value);
			
			this.key = key;
			if(newEncryption){
				json.addChild(key, new JsonValue(AdManager.ads.encrypt(key, value)));
			}else{
				json.addChild(key, new JsonValue(value));
			}
		}
	}

}
