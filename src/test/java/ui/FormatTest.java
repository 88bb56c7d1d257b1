/*
 * Pins Format's number text: formatMoney groups thousands with dots and keeps the sign, and
 * formatAbbrev scales to K, M or B with at most two decimals and trailing zeros dropped.
 */
package ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatTest {
    @Test
    public void moneyIsGroupedByThousands() {
        assertEquals("1.250.000", Format.formatMoney(1250000));
        assertEquals("999", Format.formatMoney(999));
        assertEquals("-1.500", Format.formatMoney(-1500));
    }

    @Test
    public void abbreviationKeepsUpToTwoDecimals() {
        assertEquals("100K", Format.formatAbbrev(100000));
        assertEquals("1.25M", Format.formatAbbrev(1250000));
        assertEquals("1.05M", Format.formatAbbrev(1050000));
        assertEquals("2.5B", Format.formatAbbrev(2500000000L));
        assertEquals("999", Format.formatAbbrev(999));
    }
}
