/*
 * Drives ProfileManager end to end. A ConfigItem holding an int, a boolean and a string is saved
 * under a name, read back, applied through ProfileApplier, replaced by copyProfile and finally
 * removed by id. setUp clears the static singletons and routes RxJava's io scheduler and the
 * Android main scheduler to trampoline, so the manager's work runs on the calling thread and each
 * call has finished when it returns. tearDown resets both plugins so later tests get the real
 * schedulers.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.dto.ConfigItem;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.ProfileApplier;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Profiles kept as JSON: what goes in comes back typed, and the timer's applier takes it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

    @Before
    public void setUp() {
        AppPreferences.instance = null;
        ProfileManager.instance = null;
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void jsonRoundTripKeepsTypesAndSameIdReplaces() {
        ConfigItem profile = new ConfigItem();
        profile.putInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 50);
        profile.putBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", true);
        profile.putString("SOUND_WORK_FINISH_URI_PREFERENCE_KEY", "content://tone/1");
        // The change listener does nothing here; results are checked through readProfiles instead.
        ProfileManager manager = ProfileManager.getInstance(profiles -> { });
        manager.createProfile(profile, "Long focus");

        List<ConfigItem> read = manager.readProfiles();
        assertEquals(1, read.size());
        ConfigItem back = read.get(0);
        assertEquals("Long focus", back.getName());
        // The id survives the JSON round trip, and it is what the later copy and remove calls
        // match on.
        assertEquals(profile.getId(), back.getId());
        assertEquals(50, back.getInt("TIME_WORK_DUARATION_PREFERENCE_KEY"));
        assertTrue(back.getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY"));
        assertEquals("content://tone/1", back.getString("SOUND_WORK_FINISH_URI_PREFERENCE_KEY"));
        // An int value is not reported as a STRING, so types survive the JSON and do not all
        // become text.
        assertFalse(back.hasValue("TIME_WORK_DUARATION_PREFERENCE_KEY", ConfigItem.ValueType.STRING));

        // The timer applies a loaded profile to the preferences it reads.
        ProfileApplier.importProfile(back);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals(50, prefs.getInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 0));
        // Importing also records the profile's id as the last one used.
        assertEquals(back.getId(), prefs.getString("LAST_PROFILE_PREFERENCE_KEY", ""));

        ConfigItem edited = new ConfigItem();
        edited.putInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 45);
        // After copyProfile there is still one profile, and it holds edited's 45, so the stored
        // entry was replaced rather than added.
        manager.copyProfile(edited, back);
        read = manager.readProfiles();
        assertEquals(1, read.size());
        assertEquals(45, read.get(0).getInt("TIME_WORK_DUARATION_PREFERENCE_KEY"));

        manager.removeProfiles(Collections.singletonList(back.getId()));
        assertTrue(manager.readProfiles().isEmpty());
    }
}
