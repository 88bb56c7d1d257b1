/*
 * Holds a shared array of three colors, white, a mid gray and a dark gray, built from 0 to 255
 * components.
 */
package app.game2;

import com.badlogic.gdx.graphics.Color;

public class Palette {
	public static Color[] palette;
	static{
		// Runs the constructor once when the class is first used, so the array is filled before
		// any read.
		new Palette();
	}

	public Palette() {
		palette = new Color[]{
				Color.WHITE,
				Palette.fromRgb255(143, 143, 143, 255),
				Palette.fromRgb255(56, 56, 56, 255),
		};
	}
	private static Color fromRgb255(float r, float g, float b, float a) {
		return new Color(r / 255, g / 255, b / 255, a);
	}
}
