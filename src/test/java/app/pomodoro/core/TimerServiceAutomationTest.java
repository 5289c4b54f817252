/*
 * Robolectric tests of what the timer service sends when a period starts or ends: a task broadcast
 * and a flow start. installTasker fakes a receiver for TaskerTaskIntent.ACTION_TASK and grants its
 * run permission, and lastTaskBroadcast scans the recorded broadcasts for the newest task one. The
 * tests set preferences, build TimerServiceWithVibration, run a zero-minute focus period on the
 * service's thread, and check what was sent and the resulting phase. setUp clears the static
 * singletons so each test starts with its own stores and players.
 */
package app.pomodoro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.galbedex.podomoro.features.ScreenTestSupport;
import com.galbedex.podomoro.utils.TimerServiceWithVibration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import app.tasker.TaskerTaskIntent;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceAutomationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppPreferences keeps the store of the first Application it saw; each test has its own.
        AppPreferences.instance = null;
        // SoundPlayer and VibratorHelper are static too and are cleared for the same reason.
        SoundPlayer.instance = null;
        VibratorHelper.instance = null;
        // Every media source reports a 100 ms length with no preparation delay, so tone playback
        // can prepare and finish at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Tasker as another app: a receiver of its task broadcast, and the right to run its tasks. */
    public static void installTasker(Application app) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName receiver = new ComponentName("net.dinglisch.android.taskerm", "net.dinglisch.android.taskerm.TaskReceiver");
        // With the receiver and an intent filter for ACTION_TASK in place, checkStatus no longer
        // reports NOT_INSTALLED, as the last test shows.
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(TaskerTaskIntent.ACTION_TASK));
        shadowOf(app).grantPermissions(TaskerTaskIntent.PERMISSION_RUN_TASKS);
    }

    public static Intent lastTaskBroadcast(Application app) {
        Intent found = null;
        // found is overwritten on every match, so the newest task broadcast wins; null means none
        // was sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (TaskerTaskIntent.ACTION_TASK.equals(intent.getAction())) found = intent;
        }
        return found;
    }

    @Test
    public void periodEndRunsTheTaskAndFlowSavedForIt() throws Exception {
        installTasker(app);
        Intent flow = new Intent("com.llamalab.automate.intent.action.START_FLOW")
                .setPackage("com.llamalab.automate").setDataAndType(Uri.parse("content://flows/7"), "*/*");
        ResolveInfo automate = new ResolveInfo();
        automate.activityInfo = new ActivityInfo();
        automate.activityInfo.packageName = "com.llamalab.automate";
        automate.activityInfo.name = "com.llamalab.automate.FlowStart";
        // Registering a resolve info for exactly this intent makes it resolvable, as it would be
        // with the flow app installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(flow, automate);
        // Task name, flow URI and both enable switches go to AppPreferences. The period length
        // goes to the default shared preferences, written with commit so it is stored before the
        // service is created.
        AppPreferences.getInstance().putString("TASKER_WHEN_FOCUS_END_KEY", "Stretch");
        AppPreferences.getInstance().putString("AUTOMATE_WHEN_FOCUS_END_KEY", "content://flows/7");
        AppPreferences.getInstance().putBoolean("ENABLE_AUTOMATE_PREFERENCE_KEY", true);
        AppPreferences.getInstance().putBoolean("ENABLE_TASKER_PREFERENCE_KEY", true);
        // A zero-minute focus period ends on the first tick.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 0).commit();

        TimerService service = Robolectric.buildService(TimerServiceWithVibration.class).create().get();
        service.startOrResume();
        // The period runs on the service's own thread; join waits up to five seconds for it to
        // end, and idling then delivers what it posted to the main looper.
        service.thread.join(5000);
        ShadowLooper.idleMainLooper();

        assertEquals("Stretch", lastTaskBroadcast(app).getStringExtra(TaskerTaskIntent.EXTRA_TASK_NAME));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.llamalab.automate.intent.action.START_FLOW", started.getAction());
        assertEquals("content://flows/7", started.getDataString());
        // The phase moving to BREAK shows the period really ended, not only that its actions ran.
        assertEquals(TimerService.Phase.BREAK, service.getPhase());
    }

    @Test
    public void aToneThatCannotOpenStillEndsThePeriodAndDestroyDropsTheAutoStart() throws Exception {
        ScreenTestSupport.realPlayerStates();
        // This turns on a system finish sound, auto next and a delay of 1, using the player states
        // set by realPlayerStates. The phase check below shows the tone does not hold up the
        // switch to BREAK.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 0)
                .putBoolean("USE_WORK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY", true)
                .putBoolean("MODE_SESSION_AUTO_NEXT_ENABLE_PREFERENCE_KEY", true)
                .putInt("TIME_DELAY_PREFERENCE_KEY", 1).commit();
        ServiceController<TimerServiceWithVibration> controller = Robolectric.buildService(TimerServiceWithVibration.class).create();
        TimerService service = controller.get();
        service.startOrResume();
        service.thread.join(5000);
        assertEquals(TimerService.Phase.BREAK, service.getPhase());

        // Destroying the service during the delay and then waiting 1.5 seconds checks that the
        // pending auto start is dropped and the state stays STOPPED.
        controller.destroy();
        Thread.sleep(1500);
        assertEquals(TimerService.State.STOPPED, service.getState());
    }

    @Test
    public void noTaskIsSentWithoutTaskerOrItsPermissionOrWhenOffAndNoFlowWhenAutomateIsOff() {
        AppPreferences.getInstance().putString("TASKER_WHEN_FOCUS_START_KEY", "Focus lights");
        AppPreferences.getInstance().putString("AUTOMATE_WHEN_FOCUS_START_KEY", "content://flows/1");
        TimerService service = Robolectric.buildService(TimerServiceWithVibration.class).create().get();

        // The start actions run once for each status: NOT_INSTALLED, then NO_PERMISSION once a
        // receiver exists, then OK once the permission is granted.
        assertEquals(TaskerTaskIntent.Status.NOT_INSTALLED, TaskerTaskIntent.checkStatus(app));
        service.runWorkStartActions();
        // This receiver uses a different package name from installTasker's, and checkStatus still
        // recognises it.
        ComponentName receiver = new ComponentName("net.dinglisch.android.tasker", "net.dinglisch.android.tasker.TaskReceiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(TaskerTaskIntent.ACTION_TASK));
        assertEquals(TaskerTaskIntent.Status.NO_PERMISSION, TaskerTaskIntent.checkStatus(app));
        service.runWorkStartActions();
        shadowOf(app).grantPermissions(TaskerTaskIntent.PERMISSION_RUN_TASKS);
        assertEquals(TaskerTaskIntent.Status.OK, TaskerTaskIntent.checkStatus(app));
        service.runWorkStartActions();

        // The enable switches are never set in this test, so not even the OK run may send a
        // broadcast or start a flow.
        assertNull(lastTaskBroadcast(app));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
