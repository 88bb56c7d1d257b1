/*
 * Builds every font once, in the static initializer that runs on first use of the class, from one
 * generator that is disposed afterwards while the BitmapFonts remain. The fonts differ in pixel
 * size, glyph colour and black border width, and they share the same character set and linear
 * filtering.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

/**
 * The game's fonts, made by FreeType from DejaVu Sans with the Vietnamese letters, colour markup
 * enabled. Labels tint the white fonts; the score fonts carry their own colour.
 */
public class Fonts {
    /** Latin letters with every Vietnamese vowel and tone mark. */
    private static final String CHARACTERS = FreeTypeFontGenerator.DEFAULT_CHARS + vietnameseLetters();

    public static final BitmapFont main, labelFont, bodyFont, rankFont, rewardFont, positiveFont, negativeFont;

    static {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/DejaVuSans.ttf"));
        main = generate(generator, 30, Color.WHITE, 0);
        labelFont = generate(generator, 28, Color.WHITE, 1.5f);
        bodyFont = generate(generator, 26, Color.WHITE, 1);
        rankFont = generate(generator, 36, Color.WHITE, 2);
        rewardFont = generate(generator, 40, Color.WHITE, 2);
        positiveFont = generate(generator, 34, Color.GOLD, 2);
        // Glyph colours multiply with a label's tint, so the gold and salmon fonts keep their own
        // colour under a white tint.
        negativeFont = generate(generator, 34, Color.SALMON, 2);
        generator.dispose();
    }

    private static BitmapFont generate(FreeTypeFontGenerator generator, int size, Color color, float border) {
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.size = size;
        parameter.color = color;
        parameter.borderWidth = border;
        parameter.borderColor = Color.BLACK;
        parameter.characters = CHARACTERS;
        parameter.minFilter = parameter.magFilter = com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
        BitmapFont font = generator.generateFont(parameter);
        // Markup lets text carry colour tags in square brackets, so a literal opening bracket must
        // be written twice.
        font.getData().markupEnabled = true;
        return font;
    }

    private static String vietnameseLetters() {
        StringBuilder letters = new StringBuilder("ĂăĐđĨĩŨũƠơƯư");
        // This is the Latin Extended Additional range, which holds the precomposed letters with
        // tone marks; the string above adds the base letters that lie outside it.
        for (char c = '\u1EA0'; c <= '\u1EF9'; c++) letters.append(c);
        return letters.toString();
    }
}
