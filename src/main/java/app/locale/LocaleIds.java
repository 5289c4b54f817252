/*
 * Holds the integer resource id of the locale entries string array.
 */
package app.locale;

public final class LocaleIds {
    public static final int locale_entries = 2130903043;
}
