/*
 * Two read-only getters give the device's language and time zone ID as strings.
 */
package app.locale;

/**
 * The device's language and time zone.
 */
public interface LocaleInfo {
    String getLanguage();

    String getTimeZoneId();
}
