/*
 * Checks three screens: the about page with its up arrow and hosted fragment, the credits dialog
 * opened from the settings, and the debug screen's test button. Each test builds its activity
 * through Robolectric on its own. The credits test resets PrefHelper first, because
 * SettingsActivity is built after it.
 */
package com.galbedex.podomoro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.fragments.AboutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import app.dialogs.CreditsDialog;
import app.helper.PrefHelper;

/** The about page, the credits dialog of the settings and the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutDebugActivityTest {

    @Test
    public void aboutShowsItsPageWithUpNavigation() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // DISPLAY_HOME_AS_UP is a bit in the display options mask, so the test masks it out
        // instead of comparing the whole value.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The fragment is looked up through the platform fragment manager in android.R.id.content,
        // not through the support manager.
        assertTrue(about.getFragmentManager().findFragmentById(android.R.id.content) instanceof AboutFragment);
    }

    @Test
    public void settingsCreditsShowTheShippedPageAndClose() throws Exception {
        // Clearing the instance before init makes the preferences bind to this test's Application
        // rather than to one kept from an earlier test.
        PrefHelper.instance = null;
        PrefHelper.init(RuntimeEnvironment.getApplication(), "com.galbedex.podomoro");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.credits).performClick();
        CreditsDialog credits = (CreditsDialog) ShadowDialog.getLatestDialog();

        WebView page = credits.findViewById(R.id.creaditView);
        // The shadow WebView records the last URL passed to loadUrl, so this checks what the
        // dialog asked to load without rendering it.
        assertEquals("file:///android_asset/html/credits.html", shadowOf(page).getLastLoadedUrl());
        // A second check that the packaged asset behind that URL exists and is not empty.
        assertTrue(settings.getAssets().open("html/credits.html").available() > 0);
        credits.findViewById(R.id.closeButton).performClick();
        assertFalse(credits.isShowing());
    }

    @Test
    public void debugTestButtonSetsTheAnalyticsUserProperty() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        debug.findViewById(R.id.btTest).performClick();

        // ShadowLog keeps every android.util.Log call, so the user property is confirmed by the
        // message the button logs.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("todo_manager=todoist")));
    }
}
