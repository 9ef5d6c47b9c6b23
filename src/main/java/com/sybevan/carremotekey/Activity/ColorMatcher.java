/*
 * Reports whether two colours match, requiring red, green and blue each to differ by at most the
 * tolerance while alpha is ignored.
 */
package com.sybevan.carremotekey.Activity;

import android.graphics.Color;

public class ColorMatcher {
	public boolean isColorWithinTolerance(int color1, int color2, int tolerance) {
		return Math.abs(Color.red(color1) - Color.red(color2)) <= tolerance
				&& Math.abs(Color.green(color1) - Color.green(color2)) <= tolerance
				&& Math.abs(Color.blue(color1) - Color.blue(color2)) <= tolerance;
	}
}
