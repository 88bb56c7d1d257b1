/*
 * Turns a money amount into text in one of two ways: digits grouped by dots, or a short form
 * scaled to the largest of B, M or K that the amount reaches. Both work on the absolute value and
 * then put back a leading minus sign.
 */
package ui;

/**
 * Money as text: grouped digits ("1.250.000") or abbreviated ("1.25M").
 */
public class Format {
    /**
     * Largest unit comes first, so formatAbbrev stops at the biggest one the amount reaches;
     * UNIT_NAMES holds the matching suffix at the same index.
     */
    private static final long[] UNITS = {1_000_000_000L, 1_000_000L, 1_000L};
    private static final String[] UNIT_NAMES = {"B", "M", "K"};

    /** Digits grouped by threes with dots: 1250000 gives "1.250.000", -1500 gives "-1.500". */
    public static String formatMoney(long amount) {
        String digits = Long.toString(Math.abs(amount));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A dot goes before digit i when the count of digits from i to the end is a multiple
            // of three: "1250000" has 7 digits, so dots go before i=1 and i=4.
            if (i > 0 && (digits.length() - i) % 3 == 0) text.append('.');
            text.append(digits.charAt(i));
        }
        return (amount < 0 ? "-" : "") + text;
    }

    /** Thousands, millions and billions with up to two decimals: 1250000 gives "1.25M", 100000 "100K". */
    public static String formatAbbrev(long amount) {
        long abs = Math.abs(amount);
        for (int i = 0; i < UNITS.length; i++) {
            if (abs >= UNITS[i]) {
                // The hundredths are truncated, not rounded: 1,999,999 gives 199, so the text is
                // "1.99M".
                long hundredths = abs * 100 / UNITS[i];
                String text = Long.toString(hundredths / 100);
                long decimals = hundredths % 100;
                if (decimals != 0) text += "." + (decimals % 10 == 0 ? Long.toString(decimals / 10) : String.format("%02d", decimals));
                return (amount < 0 ? "-" : "") + text + UNIT_NAMES[i];
            }
        }
        return Long.toString(amount);
    }
}
