/*
 * Tracks time with two separate stores in preferences. saveTime and isNewDaySince use a
 * millisecond timestamp per key. recordLogin and hasDayChanged use one calendar day stamp.
 */
package app.game2;

import java.util.Calendar;

import ui.Prefs;

public class TimeUtil {

	private static String lastLoginKey = "DayMonthYear_LastLogin";
	
	public static boolean isNewDaySince(String key){
		long last = Prefs.getLong(key, -1);
		// A key that was never saved reads as -1 and counts as a new day.
		if(last == -1){
			return true;
		}else{
			return daysSince(key) > 0;
		}
	}

	public static String pad2(int num){
		 return (num < 10 ? "0" : "") + num;
	}
	
	/** Format hours, minutes and seconds to hh:mm:ss; negative hours give 00:00:00 */
	public static String formatTime(int h, int m, int s){
		// Only the hour is checked; minutes and seconds are padded as given.
		if(h < 0)
			return "00:00:00";
		return pad2(h) + ":" + pad2(m) + ":" + pad2(s);
	}
	
	public static void recordLogin(){
		saveLoginDay();
	}
	
	private static int daysSince(String key){
		try{
			// Rounds elapsed days, so 11 hours (0.46) gives 0 and 12 hours (0.5) gives 1; a new
			// day is counted from 12 hours on.
			return Math.round((nowMillis() - Prefs.getLong(key, 0)) / (1000 * 60 * 60 * 24f));
		}catch(Exception e){
			// Any exception counts as one day passed.
			return 1;
		}
	}
	
	public static int hour(){
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	public static long nowMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
	public static int minute(){
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
	public static int second(){
		return Calendar.getInstance().get(Calendar.SECOND);
	}
	
	private static int todayStamp(){
		// Gives year*10000 + month*100 + day with a zero-based month, so day 5 of the third month
		// gives year*10000 + 205.
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + Calendar.getInstance().get(Calendar.MONTH) * 100 + Calendar.getInstance().get(Calendar.YEAR) * 10000;
	}
	private static int storedLoginDay(){
		return Prefs.getInt(lastLoginKey, 0);
	}
	
	public static boolean hasDayChanged(){
		// True when no login was recorded yet, because the stored default 0 never equals a day
		// stamp.
		return storedLoginDay() != todayStamp();
	}
	
	public static void saveTime(String key){
		Prefs.putLong(key, nowMillis());
	}

	private static void saveLoginDay(){
		Prefs.putInt(lastLoginKey, todayStamp());
	}
}
