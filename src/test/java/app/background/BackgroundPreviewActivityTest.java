/*
 * Robolectric tests that walk the timer screen's background dialog into the focus preview, pick a
 * preset swatch or feed in a gallery image, press save, and then read the default shared
 * preferences and build a new timer screen to see what it shows. setUp resets the app before each
 * test and fetches the preference store both tests read. openWorkPreviewFromTimer must run before
 * tapStyle, since the swatch list only exists once the preview is built and laid out.
 */
package app.background;

import com.galbedex.podomoro.features.ScreenTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.preview.PreviewWorkActivity;
import com.galbedex.podomoro.features.timer.MainTimerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.pomodoro.core.PresetTables;

/** The timer's "change background" dialog opens a preview; what it saves is the timer's. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPreviewActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric then binds the app's real services, so screens that bind the timer service
        // receive its binder; it is set before any screen is built.
        System.setProperty("robolectric.bindRealServices", "true");
        ScreenTestSupport.freshApp();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Follows the user's path: build the timer, open its background dialog, pick the first item,
     * and confirm that this started PreviewWorkActivity. The preview is built from that very
     * intent, so it sees whatever extras the timer put in. Idling the main looper lets posted work
     * such as list layout finish before the caller touches views.
     */
    private PreviewWorkActivity openWorkPreviewFromTimer() {
        MainTimerActivity timer = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
        timer.showBackgroundDialog();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = shadowOf(timer).getNextStartedActivity();
        assertEquals(PreviewWorkActivity.class.getName(), intent.getComponent().getClassName());
        PreviewWorkActivity preview = Robolectric.buildActivity(PreviewWorkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return preview;
    }

    /**
     * Scrolling first makes the item at position get laid out; findViewHolderForAdapterPosition
     * returns null for items that are not laid out, and the click would then throw
     * NullPointerException.
     */
    private static void tapStyle(PreviewWorkActivity preview, int position) {
        RecyclerView list = preview.findViewById(R.id.rcThemeStyle);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void savedPresetIsTheTimersFocusBackground() {
        PreviewWorkActivity preview = openWorkPreviewFromTimer();
        // Swatch 3 must be stored as index 3, and the timer must map it through
        // PresetTables.themeBackgroundIds to the same resource.
        tapStyle(preview, 3);
        preview.findViewById(R.id.btSaveBackground).performClick();

        assertEquals(3, prefs.getInt("TIMER_BACKGROUND_WORK_PREFERENCE_KEY", -1));
        // A new timer is built after saving, so it reads the stored value from scratch instead of
        // relying on state the first timer held.
        MainTimerActivity timer = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
        assertEquals(PresetTables.themeBackgroundIds[3].intValue(),
                timer.resolveThemeStyle("TIMER_BACKGROUND_WORK_PREFERENCE_KEY", 15));
    }

    @Test
    public void galleryImageIsCopiedAndSavedAsThePath() throws Exception {
        // Granting read storage up front lets the first swatch skip past its permission request to
        // the gallery intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A real 40x80 PNG in the cache dir gives the preview a file URI that it can decode and
        // copy.
        File image = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PreviewWorkActivity preview = openWorkPreviewFromTimer();
        // The first swatch asks for the storage permission, then for a gallery; none is installed here.
        tapStyle(preview, 0);
        assertEquals("Can not found any images provider on your device!", ShadowToast.getTextOfLatestToast());
        // What a gallery returns for request 999.
        preview.onActivityResult(999, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        preview.findViewById(R.id.btSaveBackground).performClick();

        String saved = prefs.getString("TIMER_BACKGROUND_WORK_URI_PREFERENCE_KEY", "");
        // Save copies the image into the files dir as work_bg and stores that path rather than the
        // gallery URI; a nonzero length proves that bytes were copied.
        assertEquals(new File(app.getFilesDir(), "work_bg").getPath(), saved);
        assertTrue(new File(saved).length() > 0);
        MainTimerActivity timer = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
        // The new timer loads the saved file as its background, so a BitmapDrawable shows the copy
        // was read back.
        assertTrue(timer.mainLayout.getBackground() instanceof BitmapDrawable);
    }
}
