package com.proyecto.galeriaCofrade.util;

/**
 * Turns the EXIF Orientation of a photo into the clockwise turn that shows it upright.
 */
public class Orientacion {

	/**
	 * 6 gives 90 degrees, 3 gives 180 and 8 gives 270. Any other value, such as 1 (upright), 0
	 * (undefined) or a missing tag (null), gives 0.
	 */
	public static int grados(String orient) {
		if ("6".equals(orient))
			return 90;
		if ("3".equals(orient))
			return 180;
		if ("8".equals(orient))
			return 270;
		return 0;
	}
}
