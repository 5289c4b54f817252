/*
 * Base screen that sets window flags from preferences supplied by each subclass, and adds a
 * feedback menu entry. onCreate applies only the fullscreen setting; keep-screen-on takes effect
 * only when a subclass calls applyKeepScreenOn. Both methods do nothing when getPreferences
 * returns null. Choosing the feedback item opens a store page through StoreLauncher. Back
 * navigation suppresses the transition animation.
 */
package app.timer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.galbedex.podomoro.R;

import app.helper.StoreLauncher;

public abstract class BaseActivity extends AppCompatActivity {


    // The message is not printed; only the context is requested.
    public void logMessage(String message) {
        getContext();
    }

    public void applyFullScreen() {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return;
        }
        // An unset key counts as enabled, so fullscreen is on by default.
        boolean isFullScreen = prefs.getBoolean("THEME_FULL_SCREEN_ENABLE_PREFERENCE_KEY", true);
        if (isFullScreen) {
            logMessage("Added Flag Fullscreen ON");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            logMessage("Removed Flag Fullscreen ON");
        }
    }

    /**
     * Keep-screen-on defaults to on when unset.
     */
    public void applyKeepScreenOn() {
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return;
        }
        boolean isKeepScreenOn = prefs.getBoolean("THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY", true);
        if (isKeepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void openFeedback() {
        StoreLauncher.open(this, "com.example.podomoro");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero resource ids for both animations make the finishing transition instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Runs after super.onCreate so the window exists when the fullscreen flag is set.
        applyFullScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.feedback, menu);
        // The feedback item is inflated first, and super's result then decides whether the menu is
        // displayed.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.feedback) {
            openFeedback();
        }
        // The feedback item is handled here and still passed to super, so other items fall through
        // unchanged.
        return super.onOptionsItemSelected(item);
    }

    public abstract Context getContext();

    public abstract SharedPreferences getPreferences();
}
