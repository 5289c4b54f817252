/*
 * Static helpers shared by the app's screens. openActivity starts a screen and calls animate
 * straight after it, because an overridden transition applies only to the startActivity or finish
 * call just before it. hideKeyboard dismisses the input method using the window token of the
 * focused view.
 */
package app.modules.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galbedex.podomoro.R;

/**
 * Opens screens with the app's zoom transition and hides the soft keyboard.
 */
public class ActivityHelper {

    /**
     * Starts the screen, runs the transition and, when asked, closes the calling screen.
     */
    public static void openActivity(Activity activity, Class<?> activityClass, boolean finishCurrent) {
        activity.startActivity(new Intent(activity, activityClass));
        // Must run right after startActivity so the zoom replaces the default transition.
        animate(activity);
        if (finishCurrent) {
            // Finishing after the override still lets the zoom play for the new screen.
            activity.finish();
        }
    }

    /**
     * The transition after a startActivity call: the new screen zooms in over the old one.
     */
    public static void animate(Activity activity) {
        activity.overridePendingTransition(R.anim.animate_zoom_enter, R.anim.animate_zoom_exit);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view supplies a token for the same window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and the keyboard is then left as it is.
        if (manager != null) {
            // Flag 0 hides the keyboard whether it was shown implicitly or explicitly.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
