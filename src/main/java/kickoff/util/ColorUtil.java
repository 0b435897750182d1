package kickoff.util;

public class ColorUtil {

	/**
	 * Returns a float indicating the summed difference of the rgb components of
	 * 2 colors. When the value exceeds 500, it is considered good.
	 */
	public static float hueContrast(int colorOne, int colorTwo) {
		// Alpha is ignored. Each channel differs by 0 to 255, so the result ranges from 0 to 765.
		return Math.abs(((colorOne & 0x00FF0000) >>> 16) - ((colorTwo & 0x00FF0000) >>> 16))
				+ Math.abs(((colorOne & 0x0000FF00) >>> 8) - ((colorTwo & 0x0000FF00) >>> 8))
				+ Math.abs((colorOne & 0x000000FF) - (colorTwo & 0x000000FF));
	}

	/**
	 * Returns a brightness difference; values above 125 are considered good.
	 */
	public static float brightnessContrast(int colorOne, int colorTwo) {
		return Math.abs((((colorOne & 0x00FF0000) >>> 16) * 0.299f)
				+ (((colorOne & 0x0000FF00) >>> 8) * 0.587f)
				+ ((colorOne & 0x000000FF) * 0.114f)
				- ((((colorTwo & 0x00FF0000) >>> 16) * 0.299f)
				+ (((colorTwo & 0x0000FF00) >>> 8) * 0.587f)
				+ ((colorTwo & 0x000000FF) * 0.114f)));
	}

	/**
	 * Returns the color that should be used for text
	 * that is placed upon the specified background color
	 */
	public static int textColorOf(int color) {
		float brightness = ((color & 0x00FF0000) >>> 16) * 0.299f
				+ ((color & 0x0000FF00) >>> 8) * 0.587f
				+ (color & 0x000000FF) * 0.114f;

		// Always opaque: white text below brightness 128, black text otherwise.
		return (brightness < 128 ? 0xFFFFFF : 0) | 0xFF000000;
	}

	/**
	* Returns an AARRGGBB color by weighting "thisAbove" over "thatBelow" depending
	* on opacity.
	* @param thisAbove A AARRGGBB color
	* @param thatBelow A AARRGGBB color
	* @return A AARRGGBB color representing the blended colors
	*/
	public static int blend(int thisAbove, int thatBelow) {
		// partA and partC are the alphas; partB and partD are the red channels.
		int partA = (thisAbove & 0xFF000000) >>> 24;
		int partB = (thisAbove & 0x00FF0000) >>> 16;
		int partC = (thatBelow & 0xFF000000) >>> 24;
		int partD = (thatBelow & 0x00FF0000) >>> 16;

		// Both fully transparent returns 0 and avoids dividing by zero below.
		if (partA == 0 && partC == 0) {
			// there's no colors to blend
			return 0;
		}

		// Each channel is averaged, weighted by alpha, and the result takes the larger alpha. For
		// example, red 255 at alpha 255 with red 0 at alpha 85 gives 65025 / 340 = 191.
		return ((partB * partA + partD * partC) / (partA + partC) << 16)
				| (((thisAbove & 0x0000FF00) >>> 8) * partA + ((thatBelow & 0x0000FF00) >>> 8)
						* partC) / (partA + partC) << 8 | ((thisAbove & 0x000000FF)
				* partA + (thatBelow & 0x000000FF)
				* partC)
				/ (partA + partC) | ((partA > partC ? partA : partC) << 24);
	}

	/**
	 * Returns the best color combination that can be made by a primary and 2 secondary colors
	 */
	public static int[] getBestColors(int primary, int secondary0, int secondary1) {
		// All candidates are forced opaque before comparing.
		int[][] combinations = new int[][] { new int[] { primary | 0xFF000000, secondary0 | 0xFF000000 },
				new int[] { primary | 0xFF000000, secondary1 | 0xFF000000 },
				new int[] { secondary0 | 0xFF000000, secondary1 | 0xFF000000 } };

		float max = -1f;
		boolean found = false;
		int[] colorCombination = null;
		for (int[] combination : combinations) {
			float hueContrast = hueContrast(combination[0], combination[1]);
			float brightnessContrast = brightnessContrast(combination[0], combination[1]);
			float sum = hueContrast + brightnessContrast;

			// The first pair in this order meeting both thresholds wins at once.
			if (hueContrast > 500 && brightnessContrast > 125) {
				colorCombination = combination;
				found = true;
				break;
			}

			if (sum > max) {
				max = sum;
				colorCombination = combination;
			}
		}

		// A sum is never negative, so max = -1 ensures some pair is always kept. Its first color
		// gets black or white text.
		if (!found) {
			return new int[] { colorCombination[0], textColorOf(colorCombination[0]) };
		} else {
			return colorCombination;
		}
	}

	/**
	 * Converts HSL to RGB (int)
	 */
	public static int hslToRgb(float h, float s, float l) {
		// Expects h, s and l in 0..1; l = 1 gives 255. The result has no alpha bits.
		float r, g, b;

		if (s == 0f) {
			r = g = b = l; // achromatic
		} else {
			float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
			float p = 2 * l - q;
			r = hue2rgb(p, q, h + 1f / 3f);
			g = hue2rgb(p, q, h);
			b = hue2rgb(p, q, h - 1f / 3f);
		}

		return ((int) (r * 255) << 16)
			   | ((int) (g * 255) << 8)
			   | (int) (b * 255);
	}

	/**
	 * @see #hslToRgb
	 */
	public static float hue2rgb(float p, float q, float t) {
		// Wraps t into 0..1 once, which covers h ± 1/3 when h is in 0..1.
		if(t < 0)
			t += 1;
		if (t > 1) {
			t -= 1;
		}
		if (t < 1f / 6f)
			return p + (q - p) * 6 * t;
		if (t < 1f / 2f)
			return q;
		if (t < 2f / 3f)
			return p + (q - p) * (2f / 3f - t) * 6f;
		return p;
	}

}
