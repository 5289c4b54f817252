/*
 * Lets a locale picker report its choice as an index; TimerScreenActivity maps that index to a
 * locale code.
 */
package app.callback;

/**
 * Delivers the index of the chosen locale.
 */
public interface LocaleCallback {
    void onLocaleChosen(int localeIndex);
}
