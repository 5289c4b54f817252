/*
 * Robolectric tests of the language setting. setUp resets the app and runs
 * AppInitializer.initialize with the app's package name. One test picks the second entry in the
 * timer's locale dialog, then checks the code PrefHelper stored and the locale a newly built
 * SettingsActivity uses. The other test checks that LocaleIds.locale_entries names the list
 * resource, that localeCodes mirrors R.array.locale_codes, and how setLocale maps a code.
 */
package app.locale;

import com.galbedex.podomoro.features.ScreenTestSupport;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.activities.SettingsActivity;
import com.galbedex.podomoro.features.timer.MainTimerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.helper.PrefHelper;

/** The timer's language menu: the chosen language is kept in one store and every screen takes it. */
@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.bindRealServices", "true");
        ScreenTestSupport.freshApp();
        AppInitializer.initialize(app, "com.galbedex.podomoro");
    }

    @After
    public void tearDown() {
        // PrefHelper keeps a static instance; clearing it stops one test's store from leaking into
        // the next.
        PrefHelper.instance = null;
    }

    @Test
    public void chosenLanguageIsSavedAndApplied() {
        MainTimerActivity timer = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
        timer.showLocaleDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Position 1 is the second list entry, which is expected to map to "de"; the positive
        // button then confirms the choice.
        list.performItemClick(list.getChildAt(1), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm posted to the main looper before the stored code is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals("de", PrefHelper.getInstance().getString("THEME_LOCALE_CODE_PREFERENCE_KEY", ""));
        // A fresh SettingsActivity shows that a screen other than the timer takes up the saved
        // language.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("de", settings.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void literalIdIsTheLanguageListAndCodesFollowItsOrder() {
        assertEquals("locale_entries", app.getResources().getResourceEntryName(LocaleIds.locale_entries));
        assertArrayEquals(app.getResources().getStringArray(R.array.locale_codes), AppInitializer.localeCodes);
        // "S.CN" is passed as it stands and must come out as the zh-CN tag, so setLocale turns
        // this code into a language plus a region.
        AppInitializer.setLocale(app, "S.CN");
        assertEquals("zh-CN", app.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
    }
}
