/*
 * Checks that one SystemLocaleInfo instance reads the JVM's default locale and time zone on every
 * call rather than once. It does this by switching both defaults between two settings after the
 * instance is made. The original defaults are restored in finally, so other tests in the same JVM
 * see them unchanged.
 */
package app.locale;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class SystemLocaleInfoTest {

    @Test
    public void followsDefaultLocaleAndTimeZone() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        LocaleInfo info = new SystemLocaleInfo();
        try {
            Locale.setDefault(new Locale("vi", "VN"));
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
            assertEquals("vi", info.getLanguage());
            assertEquals("Asia/Ho_Chi_Minh", info.getTimeZoneId());
            Locale.setDefault(Locale.FRANCE);
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            assertEquals("fr", info.getLanguage());
            assertEquals("Europe/Paris", info.getTimeZoneId());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
