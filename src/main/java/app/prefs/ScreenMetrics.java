/*
 * Captures the default display's pixel height and width once, from the given activity's window
 * manager, then serves full and half sizes and a dp-to-pixel conversion.
 */
package app.prefs;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import base.BaseActivity;

public class ScreenMetrics {

	private final int height, width;
	private final DisplayMetrics metrics = new DisplayMetrics();

	public ScreenMetrics(BaseActivity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.height = metrics.heightPixels;
		this.width = metrics.widthPixels;
	}

	// DP to Pixel
	public int dpToPx(Context c, float dp) {
		Resources resources = c.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel; 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		int px = (int) (dp * metrics.density + 0.5f);
		return px;
	}

	public int getHalfHeight() {
		// Integer division drops the remainder, so a 1081-pixel height gives 540.
		return height / 2;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getHalfWidth() {
		return width / 2;
	}
}
