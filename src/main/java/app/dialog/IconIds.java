/*
 * Holds three fixed integer ids in one public static array.
 */
package app.dialog;

public final class IconIds {
    public static final int[] iconIds = {
            2130903673,
            2130903826,
            2130903846
    };
}
