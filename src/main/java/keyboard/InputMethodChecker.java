/*
 * Reports whether the secure default-input-method setting contains "AAAKeyboard3", returning false
 * if reading fails or the setting is null.
 */
package keyboard;

import android.content.Context;
import android.provider.Settings;

public class InputMethodChecker {
	
	public static boolean isDefaultKeyboard(Context context) {
		try {
			String defaultInputMethod = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
			return defaultInputMethod.contains("AAAKeyboard3");
		} catch (Exception e) {
			return false;
		}
	}
	
}
