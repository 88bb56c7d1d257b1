/*
 * Wraps text in libGDX colour markup, white or yellow, with "[]" restoring the previous colour.
 */
package ui;

/**
 * Colour markup that makes parts of a label's text stand out (the fonts have markup enabled).
 */
public class SoundFx {
    public static String highlight(String text) {
        return "[WHITE]" + text + "[]";
    }

    public static String emphasize(String text) {
        return "[YELLOW]" + text + "[]";
    }
}
