/*
 * Tests the automation screen that keeps a Tasker task name per period event, plus Automate flow
 * links and an enable switch. Values are saved through AppPreferences, which is reset before each
 * test and read back both directly and by reopening the screen. For a user who has not paid, only
 * the focus rows can be edited; pressing delete on a break row keeps the text and shows an upgrade
 * prompt. The test button sends the typed task name as a Tasker broadcast once Tasker is set up in
 * the application.
 */
package com.galbedex.podomoro.features.tasker;

import static com.galbedex.podomoro.features.ScreenTestSupport.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.upgrade.UpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.TimerServiceAutomationTest;
import app.tasker.TaskerTaskIntent;

@RunWith(RobolectricTestRunner.class)
public class TaskerActivityTest {

    @Before
    public void freshPreferences() {
        // AppPreferences keeps the store of the first Application it saw; each test has its own.
        AppPreferences.instance = null;
    }

    /**
     * Reads the current text of one of the screen's EditText fields by view id.
     */
    private static String text(TaskerActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensTheScreenThatSavesATaskNamePerPeriodEvent() {
        TaskerActivity tasker = openFromDrawer(R.id.menu_manage_tasker, TaskerActivity.class);

        ((EditText) tasker.findViewById(R.id.edtTaskerFocusEnd)).setText("Stretch");
        tasker.findViewById(R.id.btSaveSetting).performClick();

        // Saving writes the focus-end task name under TASKER_WHEN_FOCUS_END_KEY.
        assertEquals("Stretch", AppPreferences.getInstance().getString("TASKER_WHEN_FOCUS_END_KEY", ""));
        // A newly built screen shows the saved value, so the screen fills its fields from the
        // preferences on creation.
        TaskerActivity reopened = Robolectric.buildActivity(TaskerActivity.class).setup().get();
        assertEquals("Stretch", text(reopened, R.id.edtTaskerFocusEnd));
    }

    @Test
    public void unpaidUserKeepsTheFocusRowsAndGetsTheUpgradePromptElsewhere() {
        Application app = RuntimeEnvironment.getApplication();
        TaskerActivity tasker = Robolectric.buildActivity(TaskerActivity.class).setup().get();
        ((EditText) tasker.findViewById(R.id.edtTaskerSmallBreakStart)).setText("Walk");
        // The small-break row is locked for an unpaid user, so delete leaves "Walk" in place and
        // opens the prompt instead.
        tasker.findViewById(R.id.btDeleteTaskerSmallBreakStart).performClick();
        assertEquals("Walk", text(tasker, R.id.edtTaskerSmallBreakStart));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the prompt's button handler can start the upgrade screen
        // before it is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(tasker).getNextStartedActivity().getComponent().getClassName());

        ((EditText) tasker.findViewById(R.id.edtTaskerFocusStart)).setText("Lights");
        // Focus rows stay editable, so the same delete action does clear this field.
        tasker.findViewById(R.id.btDeleteTaskerFocusStart).performClick();
        assertEquals("", text(tasker, R.id.edtTaskerFocusStart));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The paste button copies the clipboard's plain text into the focus-start Automate field
        // as it is.
        clipboard.setPrimaryClip(ClipData.newPlainText("flow", "content://flows/3"));
        tasker.findViewById(R.id.btPasteAutomateFocusStart).performClick();
        assertEquals("content://flows/3", text(tasker, R.id.edtAutomateFocusStart));

        ((Switch) tasker.findViewById(R.id.enable_automate_switch)).setChecked(true);
        // Turning the switch writes ENABLE_AUTOMATE_PREFERENCE_KEY at once, with no save press
        // needed.
        assertTrue(AppPreferences.getInstance().getBoolean("ENABLE_AUTOMATE_PREFERENCE_KEY", false));
    }

    @Test
    public void testButtonRunsTheTypedTaskThroughTasker() {
        Application app = RuntimeEnvironment.getApplication();
        // Tasker is installed through the shared helper before the screen opens, so the test
        // button has somewhere to send the task.
        TimerServiceAutomationTest.installTasker(app);
        TaskerActivity tasker = Robolectric.buildActivity(TaskerActivity.class).setup().get();
        ((EditText) tasker.findViewById(R.id.edtTaskerLongBreakEnd)).setText("Back to desk");
        tasker.findViewById(R.id.btTestTaskerLongBreakEnd).performClick();

        // The last broadcast sent from the application is taken to be the one the test button just
        // fired.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(TaskerTaskIntent.ACTION_TASK, sent.getAction());
        assertEquals("Back to desk", sent.getStringExtra(TaskerTaskIntent.EXTRA_TASK_NAME));
    }
}
