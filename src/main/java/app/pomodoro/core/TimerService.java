/*
 * Runs a work and break countdown as an Android service that cycles through work, short-break and
 * long-break phases. A single TickRunnable thread holds `lock` while it runs. About once a second
 * it recomputes the time left from a wall-clock end time and pushes it to the bound listener, a
 * widget broadcast and a foreground notification. Start, pause, stop and skip requests reach the
 * service from bound UI through LocalBinder, from notification buttons through ControlReceiver, or
 * from widget start commands through handleIntent. Each request changes the shared volatile
 * `state` and `phase` under `lock`. stopTimer saves the finished phase to the database on an IO
 * thread, moves to the next phase and can schedule an automatic start. onCreate must run first,
 * because it sets `prefs`, the pending intents, the channels and the receiver.
 */
package app.pomodoro.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.timer.MainTimerActivity;

import app.helper.Logger;
import app.data.pomodoro.PomodoroEntity;
import app.tasker.TaskerTaskIntent;

import androidx.core.app.NotificationCompat;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Listens for preference changes so that a new cycle length takes effect at once through
 * loadPreferences.
 */
public class TimerService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Set by startOrResume, startTimer and onStartCommand. ControlReceiver, handleIntent and
   * isRunning read it, so a control broadcast that arrives before any of these have run is
   * dropped.
   */
  public static TimerService serviceInstance;


  /**
   * Built in createPendingIntents. Except for contentIntent, which opens the main activity, these
   * are broadcasts that ControlReceiver picks up.
   */
  public PendingIntent startIntent;
  public PendingIntent stopIntent;
  public PendingIntent pauseIntent;
  public PendingIntent contentIntent;
  public PendingIntent skipIntent;

  /**
   * The running, paused and finished notifications all use this one id, so each replaces the
   * previous one rather than stacking.
   */
  public int notificationId = 135001;


  /**
   * Both channels are created on API 26+ in createPendingIntents: the controls channel with low
   * importance, the finish channel with high importance.
   */
  public String controlsChannelId = "com.example.podomoro.timer_controls";
  public String finishChannelId = "com.example.podomoro.timer_finished";

  /**
   * Created lazily by getTimer. It holds the pending automatic start of the next phase.
   * resetTickTimer and onDestroy cancel it, and a cancelled Timer cannot schedule again, so
   * resetTickTimer swaps in a new one.
   */
  public Timer timer;
  public SharedPreferences prefs;
  /**
   * Called from the tick thread and from whatever thread calls pause, stopTimer or skipPhase, so
   * an implementation must move its own work onto the UI thread.
   */
  public OnTimerUpdateListener listener;

  /**
   * When true, stopTimer skips writing a database record. stopTimer and initSession reset it to
   * false, so only the phase being ended is affected.
   */
  public boolean sessionSaved = false;

  /**
   * Registered in onCreate and unregistered in onDestroy.
   */
  public ControlReceiver controlReceiver = new ControlReceiver();

  /**
   * Ignores the Context it receives and forwards the intent to the current serviceInstance.
   */
  public static class ControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (null != serviceInstance)
        handleIntent(serviceInstance, intent);
    }
  }

  /**
   * Bound clients cast this to LocalBinder to get the live service and call its control methods
   * directly.
   */
  public final IBinder binder = new LocalBinder();
  public class LocalBinder extends Binder {
    public TimerService getService() {
      return TimerService.this;
    }
  }

  /**
   * Guards every state transition and also serves as the monitor the tick thread waits on. Each
   * change to `state` is followed by notifyAll so that the thread re-checks it.
   */
  public final Object lock = new Object();
  /**
   * There is at most one tick thread at a time. startTickThread replaces it only after the old one
   * has exited.
   */
  public Thread thread;
  /**
   * Volatile because getters, isRunning and the widget broadcast read it without taking `lock`.
   */
  public volatile State state = State.STOPPED;
  public volatile Phase phase = Phase.WORK;
  /**
   * Number of finished work phases since the last long break. advancePhase raises it when leaving
   * WORK and zeroes it when leaving BIG_BREAK, and loadPreferences caps it.
   */
  public int cycleCount = 0;
  /**
   * Replaced in onCreate by loadPreferences, whose stored default is 4.
   */
  public int sessionsUntilBigBreak = 3; // réglable si besoin
  /**
   * Only meaningful while a session is STARTED or PAUSED. When STOPPED, the getDisplay methods
   * ignore it.
   */
  public volatile int remainingMillis = 0;     // temps restant de la phase en cours
  public volatile long startedAtMillis = 0L;   // moment du démarrage de la session courante
  /**
   * Moved forward on every resume to now plus remainingMillis, so time spent paused is not counted
   * against the phase.
   */
  public volatile long endAtMillis = 0L;       // moment où la phase se termine
  public volatile int totalMillis = 0;         // durée totale de la phase (ms)

  public void setListener(OnTimerUpdateListener listener) {
    this.listener = listener;
  }

  public void clearListener() {
    this.listener = null;
  }

  public State getState() { return state; }

  public Phase getPhase() { return phase; }

  /**
   * When STOPPED, remainingMillis still holds the last run's value, so the full length of the
   * upcoming phase is read from preferences instead.
   */
  public int getDisplayMillis() {
    if (state == State.STOPPED) {
      return getPhaseDurationMillis(phase);
    }
    return remainingMillis;
  }

  public int getDisplayTotalMillis() {
    if (state == State.STOPPED) {
      return getPhaseDurationMillis(phase);
    }
    return totalMillis;
  }

  public int getCycleCount() {
    return cycleCount;
  }

  /**
   * Example with sessionsUntilBigBreak 4: cycleCount 1 gives 3, and cycleCount 0 gives 4.
   * cycleCount 4 gives 0, which falls back to 4 because a long break has just been earned and a
   * fresh count begins.
   */
  public short getSessionsLeft() {
    int sl = sessionsUntilBigBreak - cycleCount;
    return (short) ((sl > 0) ? sl : sessionsUntilBigBreak);
  }

  public final Timer getTimer() {
    if (null == timer) {
      timer = new Timer();
    }
    return timer;
  }

  /**
   * Any index outside the array gives -1, including -1 itself, which is what a stored 1-based
   * value of 0 becomes.
   */
  public final int getArrayValueOrNegative(Integer[] array, int index) {
    try {
      return array[index];
    } catch (ArrayIndexOutOfBoundsException e) {
    }

    return -1;
  }

  /**
   * The stored value is 1-based. The default 0 becomes index -1, gets -1 back and falls back to
   * the first stream type. A stored 2 selects streamTypes[1].
   */
  public final int getFinishSoundStreamType() {
    int storedStreamType = prefs.getInt("FINISH_SOUND_STREAM_TYPE_PREFERENCE_KEY", 0);
    int streamType = getArrayValueOrNegative(PresetTables.streamTypes, storedStreamType - 1);
    if (streamType == -1) {
      streamType = PresetTables.streamTypes[0];
    }

    return streamType;
  }

  /**
   * Fixed at 5 seconds, giving 5000 ms. playSound uses it to cut off a finish sound that is still
   * playing.
   */
  public final long getSoundStopDelayMillis()
  {
    int delaySeconds = 5;
    return 1000 * delaySeconds;
  }

  /**
   * Read fresh on every call, so a changed duration applies from the next session on, while a
   * running session keeps its totalMillis. Example: 25 minutes gives 25 × 60000 = 1,500,000 ms.
   */
  public int getPhaseDurationMillis(Phase phase) {
    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    int minutes = 0;
    switch (phase) {
      case WORK:
        minutes = defaultPrefs.getInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 25);
        break;
      case BREAK:
        minutes = defaultPrefs.getInt("TIME_SMALL_BREAK_DUARATION_PREFERENCE_KEY", 5);
        break;
      case BIG_BREAK:
        minutes = defaultPrefs.getInt("TIME_BIG_BREAK_DUARATION_PREFERENCE_KEY", 15);
        break;
    }
    return minutes * 60000;
  }

  /**
   * The count is updated before getNextPhase reads it. With sessionsUntilBigBreak 4, the fourth
   * WORK raises the count to 4 and leads to BIG_BREAK. Leaving BIG_BREAK sets it to 0 and leads to
   * WORK. Leaving BREAK keeps it and leads to WORK.
   */
  public final void advancePhase() {
    if (phase == Phase.WORK) cycleCount++;
    else if (phase == Phase.BIG_BREAK) cycleCount = 0;

    phase = getNextPhase(cycleCount);
  }

  /**
   * Reads the current phase, so it has to run before stopTimer advances it. The tick thread keeps
   * that order.
   */
  public void runPhaseEndActions(){
    switch (phase) {
      case WORK: runWorkEndActions(); break;
      case BREAK: runBreakEndActions(); break;
      case BIG_BREAK: runBigBreakEndActions(); break;
    }
  }

  /**
   * Only startOrResume calls this, and only when a new session begins. A resume or startTimer does
   * not call it.
   */
  public final void runPhaseStartActions(){
    switch (phase) {
      case WORK: runWorkStartActions(); break;
      case BREAK: runBreakStartActions(); break;
      case BIG_BREAK: runBigBreakStartActions(); break;
    }
  }

  /**
   * Each phase start and end fires both hooks, under a key specific to that phase and event; the
   * other five methods below follow the same pattern.
   */
  public void runWorkEndActions() {
    runAutomateAction("AUTOMATE_WHEN_FOCUS_END_KEY");
    runTaskerAction("TASKER_WHEN_FOCUS_END_KEY");
  }

  public void runWorkStartActions(){
    runAutomateAction("AUTOMATE_WHEN_FOCUS_START_KEY");
    runTaskerAction("TASKER_WHEN_FOCUS_START_KEY");
  }

  public void runBigBreakEndActions() {
    runAutomateAction("AUTOMATE_WHEN_LONG_BREAK_END_KEY");
    runTaskerAction("TASKER_WHEN_LONG_BREAK_END_KEY");
  }

  public void runBigBreakStartActions(){
    runAutomateAction("AUTOMATE_WHEN_LONG_BREAK_START_KEY");
    runTaskerAction("TASKER_WHEN_LONG_BREAK_START_KEY");
  }

  public void runBreakEndActions() {
    runAutomateAction("AUTOMATE_WHEN_SMALL_BREAK_END_KEY");
    runTaskerAction("TASKER_WHEN_SMALL_BREAK_END_KEY");
  }

  public void runBreakStartActions(){
    runAutomateAction("AUTOMATE_WHEN_SMALL_BREAK_START_KEY");
    runTaskerAction("TASKER_WHEN_SMALL_BREAK_START_KEY");
  }


  public void pauseRunningSound() {
    throw new NullPointerException();
  };

  public void updateRunningSound() {
    throw new NullPointerException();
  };

  public void onPreferenceKeyChanged(String key) {
    throw new NullPointerException();
  };

  /**
   * Cancels any pending automatic start first, so a manual toggle is not followed by a second
   * start from the timer.
   */
  public void toggleRunning() {
    resetTickTimer();
    if (state == State.STARTED) {
      pause();
    } else {
      startOrResume();
    }
  }

  /**
   * Publishing serviceInstance lets control broadcasts reach this instance, and clearing
   * `cancelled` re-allows an automatic next start. If the state is already STARTED, nothing
   * changes.
   */
  public void startOrResume() {
    serviceInstance = this;
    cancelled = false;
    synchronized (lock) {
      if (state == State.STOPPED) {
        // démarrage d'une nouvelle session pour la phase courante
        initSession();
        // Must be STARTED before startTickThread, or the new thread's loop would exit at once.
        state = State.STARTED;
        updateRunningSound();
        runPhaseStartActions();
        startTickThread();
      } else if (state == State.PAUSED) {
        // reprise
        state = State.STARTED;
        updateRunningSound();
        // Wakes the tick thread from its indefinite wait in the paused loop, where it resets
        // endAtMillis.
        lock.notifyAll();
      }
    }
  }

  /**
   * Same state transitions as startOrResume(), but without updateRunningSound() or the phase start
   * actions.
   */
  public void startTimer(){
    serviceInstance = this;
    cancelled = false;
    synchronized (lock) {
      if (state == State.STOPPED) {
        // démarrage d'une nouvelle session pour la phase courante
        initSession();
        state = State.STARTED;
        startTickThread();
      } else if (state == State.PAUSED) {
        // reprise
        state = State.STARTED;
        lock.notifyAll();
      }
    }
  }

  /**
   * Example: a start at time t with a 25-minute phase gives totalMillis 1,500,000 and endAtMillis
   * t + 1,500,000.
   */
  public final void initSession() {
    startedAtMillis = System.currentTimeMillis();
    totalMillis = getPhaseDurationMillis(phase);
    remainingMillis = totalMillis;
    endAtMillis = startedAtMillis + totalMillis;
    sessionSaved = false;
  }

  /**
   * Keeps `lock` for the whole loop. Its wait calls release the lock, which lets pause, stopTimer
   * and startOrResume get in.
   */
  public class TickRunnable implements Runnable {
    @Override
    public void run() {
      synchronized (lock) {
        while (state == State.STARTED) {
          // Recalcule basé sur le temps mural (tient compte du sommeil du CPU)
          remainingMillis = (int) (endAtMillis - System.currentTimeMillis());
          notifyTick(totalMillis, remainingMillis);
          showRunningNotification();

          // stopTimer re-enters `lock` on this same thread, which works because monitors are
          // reentrant. It sets STOPPED, so the outer loop ends after the wait.
          if (remainingMillis <= 0) {
            // fin de phase
            runPhaseEndActions();
            showFinishedNotification();
            stopTimer();
          }
          try {
            // Sleeps up to 995 ms, or less if pause, stop or resume calls notifyAll.
            lock.wait(995);
          } catch (InterruptedException ignored) {
          }
          // While paused, the thread shows the paused notification and waits with no timeout. On
          // waking it sets endAtMillis to now plus what was left, e.g. 300,000 ms left gives now +
          // 300,000.
          while (state == State.PAUSED) {
            showPausedNotification();
            try {
              lock.wait();
            } catch (InterruptedException ignored) {
            }

            endAtMillis = System.currentTimeMillis() + remainingMillis;
          }
        }
      }
    }
  }

  /**
   * Reuses a live thread, so a quick stop-then-start does not produce two tickers if the old one
   * has not yet exited.
   */
  public final void startTickThread() {
    if (thread == null || !thread.isAlive()) {
      thread = new Thread(new TickRunnable());
      thread.start();
    }
  }

  /**
   * Only acts from STARTED. notifyAll brings the tick thread straight into its paused loop, and
   * the listener gets the last computed remainder.
   */
  public void pause() {
    synchronized (lock) {
      if (state == State.STARTED) {
        state = State.PAUSED;
        pauseRunningSound();
        lock.notifyAll();
        notifyTick(totalMillis, remainingMillis);
      }
    }
  }

  /**
   * Marking the session saved and cancelled makes stopTimer neither record it nor auto-start.
   * Setting phase to BREAK makes advancePhase land on WORK. stopTimer only acts when the state is
   * not STOPPED, which is why the stop action in handleIntent calls startTimer first.
   */
  public void resetTimer(){
    cancelled = true;
    sessionSaved = true;
    phase = Phase.BREAK;
    cycleCount = 0;
    resetTickTimer();
    stopTimer();
    // Removes the ongoing notification along with foreground status.
    stopForeground(true);
  }

  /**
   * Ends the phase without a record or an automatic start, then moves to the next phase.
   */
  public void cancelAndSkip(){
    cancelled = true;
    sessionSaved = true;
    resetTickTimer();
    skipPhase();
    stopForeground(true);
  }

  public final void resetTickTimer() {
    getTimer().cancel();
    timer = new Timer();
  }

  /**
   * Does nothing when already STOPPED. Otherwise it records the phase unless sessionSaved,
   * advances, sets STOPPED, reports the new phase and possibly schedules the next one.
   */
  public void stopTimer() {
    if (state != State.STOPPED) {

      // enregistre la phase/session terminée (si démarrée)
      if (!sessionSaved) {
        PomodoroEntity sessionResult = new PomodoroEntity();
        sessionResult.setId(UUID.randomUUID().toString());
        // `phase` has not been advanced yet here, so the record describes the phase that is
        // ending.
        sessionResult.setPeriodName(getSessionName(phase, true));
        sessionResult.setPeriodType(getPhase().toString());
        sessionResult.setPeriodMinutes(totalMillis);
        sessionResult.setCreateAtTimestamp(System.currentTimeMillis());

        // Overridable hook that is empty here; it runs before the database insert is queued.
        onSessionRecorded(sessionResult);

        // observeOn moves onNext onto the IO scheduler, so the insert stays off the caller's
        // thread. A failure is only logged.
        Observable.just(sessionResult).observeOn(Schedulers.io()).subscribe(new Observer<PomodoroEntity>() {
          @Override
          public void onSubscribe(Disposable disposable) {
          }

          @Override
          public void onNext(PomodoroEntity sessionResult) {
            PomodoroTimerApplication.database.pomodoroDao().insert(sessionResult);
          }

          @Override
          public void onError(Throwable e) {
            Log.e("TimerService", "session not saved", e);
          }

          @Override
          public void onComplete() {

          }
        });
      }

      // Cleared so that the next phase is recorded unless a caller marks it again.
      sessionSaved = false;

      synchronized (lock) {
        pauseRunningSound();
        // slide to next phase
        advancePhase();
        // Together with notifyAll, this ends the tick loop, even from inside the paused loop.
        state = State.STOPPED;

        lock.notifyAll();
      }

    // Total and remaining are both the full length of the new phase, so the UI and widget show a
    // ready-to-start phase.
    notifyTick(getPhaseDurationMillis(phase), getPhaseDurationMillis(phase));
    scheduleAutoNextIfNeeded();
    }
  }

  /**
   * Set by resetTimer, cancelAndSkip and onDestroy. Cleared by startOrResume and startTimer.
   */
  public boolean cancelled; // blocks the automatic start of the next phase

  /**
   * The delay is stored in seconds, so the default 5 becomes 5000 ms. The task goes on the shared
   * Timer, so resetTickTimer and onDestroy drop it. It calls startOrResume on the Timer's own
   * thread, which goes through `lock` like any other caller.
   */
  public void scheduleAutoNextIfNeeded() {
    boolean autoNextEnabled = prefs.getBoolean("MODE_SESSION_AUTO_NEXT_ENABLE_PREFERENCE_KEY", false);
    int autoNextDelay = prefs.getInt("TIME_DELAY_PREFERENCE_KEY", 5);
    if (!cancelled && autoNextEnabled) {
      int autoNextDelayMillis = autoNextDelay * 1000;

      Log.d("TimerService", "autoNextIfNeeded: " + autoNextDelayMillis);
      getTimer().schedule(new TimerTask() {
        @Override
        public void run() {
          startOrResume(); // démarre automatiquement la suivante
        }
      }, autoNextDelayMillis);
    }
  }

  /**
   * When stopped, it only advances, with no record and no auto-start. Otherwise stopTimer ends the
   * running phase, records it unless sessionSaved and may schedule the next phase unless
   * cancelled.
   */
  public void skipPhase() {
    synchronized (lock) {
      if (state == State.STOPPED) {
        // fin de la phase actuelle et passage à la suivante
        advancePhase();
        notifyTick(getPhaseDurationMillis(phase), getPhaseDurationMillis(phase));
      } else {
        stopTimer();
      }
    }
  }

  /**
   * Copies the listener first, so a clearListener from another thread between the check and the
   * call cannot cause a null call. The widget broadcast is sent either way.
   */
  public final void notifyTick(int total, int remaining) {
    OnTimerUpdateListener currentListener = listener;
    if (currentListener != null) {
      currentListener.onTimerUpdate(remaining, total, state);
    }
    broadcastWidgetState(remaining);
  }

  /**
   * Looks up the flow name for this event in AppPreferences, with an empty default, and passes it
   * to AutomateLauncher only when the feature is enabled.
   */
  public void runAutomateAction(String key){
    if (isAutomateEnabled()) {
      String flow = AppPreferences.getInstance().getString(key, "");
      AutomateLauncher.launchAutomateFlow(this, flow);
    }
  }

  /**
   * Three conditions must all hold: the feature is enabled, a task name is stored for this key,
   * and the status check returns OK. Only then does it broadcast a TaskerTaskIntent for that name.
   */
  public void runTaskerAction(String key){

      // Tasker
      String taskName = AppPreferences.getInstance().getString(key, "");
      if (isTaskerEnabled() && !taskName.equals("") && TaskerTaskIntent.checkStatus(this).equals(TaskerTaskIntent.Status.OK)) {
        Intent successIntent = new TaskerTaskIntent(taskName);
        sendBroadcast(successIntent);
      }
  }

  /**
   * Empty extension point that stopTimer calls with each record it is about to save.
   */
  public void onSessionRecorded(PomodoroEntity sessionResult) {
  }

  // joue le son de fin de cycle
  public final void playTimeFinishSound() {
    // Called before stopTimer advances the phase, so it picks the sound of the phase that just
    // ended. BREAK and BIG_BREAK share the break sound.
    if (this.phase == Phase.WORK) {
      playWorkFinishSound();
    } else {
      playBreakFinishSound();
    }
  }

  public final void playBreakFinishSound() {
    if (isBreakSoundEnabled()) {
      playSound(getBreakFinishSoundUri());
    }
  }

  public final void playWorkFinishSound() {
    if (isWorkSoundEnabled()) {
      playSound(getWorkFinishSoundUri());
    }
  }

  /**
   * prepare() is synchronous. On IOException the player is released and nothing plays. Otherwise a
   * separate one-shot Timer stops the sound after 5 s. Example: an 8 s clip is cut at 5 s. A 2 s
   * clip is released by its completion listener, and the later isPlaying call throws
   * IllegalStateException, which the catch absorbs.
   */
  public final void playSound(Uri soundUri) {
    if (soundUri != null) {
      final MediaPlayer mp = new MediaPlayer();

      mp.setAudioStreamType(getFinishSoundStreamType());
      mp.setOnCompletionListener(MediaPlayer::release);

      try {
        mp.setDataSource(this, soundUri);
        mp.prepare();
      } catch (IOException e) {
        e.printStackTrace();
        mp.release();
        return;
      }

      mp.setLooping(false);
      mp.start();

      long millis = getSoundStopDelayMillis();

      new Timer().schedule(new TimerTask() {
        @Override
        public void run() {
         try {
           if (mp.isPlaying()) {
             mp.stop();
             mp.release();
           }
         }catch (Exception e){

         }
        }
      }, millis);
    }
  }

  public final boolean isWorkSoundEnabled() {
    return prefs.getBoolean("SOUND_WORK_FINISH_ENABLE_PREFERENCE_KEY", true);
  }

  public final boolean isBreakSoundEnabled() {
    return prefs.getBoolean("SOUND_BREAK_FINISH_ENABLE_PREFERENCE_KEY", true);
  }

  /**
   * When either system flag is true, the stored URI string is used in place of the bundled preset
   * list.
   */
  public final boolean isBreakSoundFromSystem() {
    return prefs.getBoolean("USE_BREAK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY", false);
  }

  public final boolean isWorkSoundFromSystem() {
    return prefs.getBoolean("USE_WORK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY", false);
  }

  public final boolean isAutomateEnabled() {
    return AppPreferences.getInstance().getBoolean("ENABLE_AUTOMATE_PREFERENCE_KEY", false);
  }

  public final boolean isTaskerEnabled() {
    return AppPreferences.getInstance().getBoolean("ENABLE_TASKER_PREFERENCE_KEY", false);
  }

  /**
   * The system branch parses the stored string. Otherwise the stored index is 1-based with default
   * 1, giving index 0. An out-of-range index, such as stored 0 becoming -1, keeps the default
   * notification ringtone. A valid one builds an android.resource URI from the package name and
   * resource id.
   */
  public final Uri getBreakFinishSoundUri() {

    if (isBreakSoundFromSystem()) {
      String systemUri = prefs.getString("SOUND_BREAK_FINISH_URI_PREFERENCE_KEY", "");
      return Uri.parse(systemUri);
    } else {

      int breakSoundIndex = prefs.getInt("SOUND_BREAK_FINISH_PREFERENCE_KEY", 1);
      Uri breakSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      breakSoundIndex--;
      int resourceId = getArrayValueOrNegative(PresetTables.workSoundIds, breakSoundIndex);
      if (resourceId != -1) {
        breakSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + resourceId);
      }

      return breakSoundUri;
    }
  }

  /**
   * Same selection as the break sound: a stored URI when the system flag is on, otherwise a
   * 1-based preset index falling back to the default notification ringtone.
   */
  public final Uri getWorkFinishSoundUri() {

    if (isWorkSoundFromSystem()) {
      String systemUri = prefs.getString("SOUND_WORK_FINISH_URI_PREFERENCE_KEY", "");
      return Uri.parse(systemUri);
    } else {

      int workSoundIndex = prefs.getInt("SOUND_WORK_FINISH_PREFERENCE_KEY", 1);
      Uri workSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      workSoundIndex--;
      int resourceId = getArrayValueOrNegative(PresetTables.workSoundIds, workSoundIndex);
      if (resourceId != -1) {
        workSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + resourceId);
      }

      return workSoundUri;
    }
  }

  /**
   * Gives the title text for the finished notification.
   */
  public final String getFinishedMessage(Phase phase) {
    switch (phase) {
      case WORK:
        return getString(R.string.notification_message_work_time_notification_finished_text);
      case BREAK:
        return getString(R.string.notification_message_break_time_notification_finished_text);
      case BIG_BREAK:
        return getString(R.string.notification_message_big_break_notification_finished_text);
    }
    return "";
  }

  /**
   * Gives the title text for the paused notification.
   */
  public final String getPausedMessage(Phase phase) {
    switch (phase) {
      case WORK:
        return getString(R.string.notification_message_work_time_notification_paused_text);
      case BREAK:
        return getString(R.string.notification_message_break_time_notification_paused_text);
      case BIG_BREAK:
        return getString(R.string.notification_message_big_break_notification_paused_text);
    }
    return "";
  }

  /**
   * Depends on the current `phase` field plus the count passed in. A sessionsUntilBigBreak of 0
   * never leads to a long break. With 4, a count of 4 gives BIG_BREAK and a count of 3 gives
   * BREAK.
   */
  public Phase getNextPhase(int cycleCount) {
    Phase next = Phase.WORK;
    switch (phase) {
      case WORK:
        next = (sessionsUntilBigBreak != 0
                && cycleCount >= sessionsUntilBigBreak)
                ? Phase.BIG_BREAK
                : Phase.BREAK;
        break;

      case BREAK:
      case BIG_BREAK:
        next = Phase.WORK;
    }
    return next;
  }

  /**
   * Gives the text the finished notification uses to name the upcoming phase.
   */
  public final String getWillLaunchMessage(Phase nextPhase) {
    switch (nextPhase) {
      case WORK:
        return getString(R.string.notification_message_work_time_notification_will_launch_text);
      case BREAK:
        return getString(R.string.notification_message_break_time_notification_will_launch_text);
      case BIG_BREAK:
        return getString(R.string.notification_message_big_break_notification_will_launch_text);
    }
    return "";
  }

  public final String getPhaseTitle(Phase phase) {
    switch (phase) {
      case WORK:
        return getString(R.string.timer_text_work_time_text);
      case BREAK:
        return getString(R.string.timer_text_break_time_text);
      case BIG_BREAK:
        return getString(R.string.timer_text_big_break_text);
    }
    return "";
  }

  /**
   * Static twin of getPhaseTitle that takes a Context; broadcastWidgetState calls it.
   */
  public static String getPhaseLabel(Context context, Phase phase) {
    switch (phase) {
      case WORK:
        return context.getString(R.string.timer_text_work_time_text);
      case BREAK:
        return context.getString(R.string.timer_text_break_time_text);
      case BIG_BREAK:
        return context.getString(R.string.timer_text_big_break_text);
    }
    return "";
  }

  /**
   * Both break kinds share one stored name, so the history cannot tell short and long breaks apart
   * by name. getPhase().toString() is stored as the period type for that.
   */
  public final String getSessionName(Phase phase, boolean isSkipping) {
    switch (phase) {
      case WORK:
        return prefs.getString("FOCUS_SESSION_NAME_KEY", "Focus");
      case BREAK:
      case BIG_BREAK:
        return prefs.getString("BREAK_SESSION_NAME_KEY", "Break");
    }
    return "";
  }

  /**
   * A negative value uses the zero-minute string. Otherwise the value splits into whole minutes
   * and leftover seconds. Example: 61,500 ms gives 1 minute and 61 − 60 = 1 second, formatted
   * through the resource with two long arguments.
   */
  public final String formatRemaining(int millis) {
    if (millis < 0) {
      return getResources().getString(R.string.notification_message_zero_minute_text);
    } else {
      long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
      long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
      return String.format(getResources().getString(R.string.notification_message_nozero_minute_text), minutes, seconds);
    }
  }

  /**
   * The four broadcast intents share request code 100 but have different actions, so each gets its
   * own PendingIntent. FLAG_IMMUTABLE sets their mutability, which API 31+ requires.
   */
  public final void createPendingIntents() {
    Intent contentIntent = new Intent(this, MainTimerActivity.class);
    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.contentIntent = PendingIntent.getActivity(this, 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


    int flags = PendingIntent.FLAG_IMMUTABLE;
    int requestCode = 100;

    startIntent = PendingIntent.getBroadcast(this, requestCode, new Intent("com.example.podomoro.ACTION_TIMER_START"), flags);
    pauseIntent = PendingIntent.getBroadcast(this, requestCode, new Intent("com.example.podomoro.ACTION_TIMER_PAUSE"), flags);
    stopIntent = PendingIntent.getBroadcast(this, requestCode, new Intent("com.example.podomoro.ACTION_TIMER_STOP"), flags);
    skipIntent = PendingIntent.getBroadcast(this, requestCode, new Intent("com.example.podomoro.ACTION_TIMER_SKIP"), flags);

    // Notification channels exist only from API 26, and notifications posted to a channel id need
    // that channel created first.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

      NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      NotificationChannel channel = new NotificationChannel(
              controlsChannelId,
              "Timer controls",
              NotificationManager.IMPORTANCE_LOW);
      channel.setDescription("Pause, Resume os Stop timer with notification");
      manager.createNotificationChannel(channel);

      NotificationChannel finishChannel = new NotificationChannel(
              finishChannelId,
              "Timer Finish Notification",
              NotificationManager.IMPORTANCE_HIGH);

      AudioAttributes attributes = new AudioAttributes.Builder()
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .setUsage(AudioAttributes.USAGE_NOTIFICATION)
              .build();

      finishChannel.setDescription("Get notified when cycle ends");
      finishChannel.setLightColor(Color.RED);
      finishChannel.enableVibration(true);
      manager.createNotificationChannel(finishChannel);

    }

  }

  /**
   * Called on every tick. Reposting with the same id through startForeground updates the
   * notification in place, and the progress bar drains from totalMillis down to remainingMillis.
   */
  public final void showRunningNotification() {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, controlsChannelId);
    builder.setSmallIcon(R.mipmap.ic_launcher);
    builder.setContentTitle(getPhaseTitle(phase));
    builder.setContentText(formatRemaining(remainingMillis));
    builder.setContentIntent(contentIntent);
    builder.setProgress(totalMillis, remainingMillis, false);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setColor(getResources().getColor(R.color.colorPrimary));

    NotificationCompat.Action pauseAction = new NotificationCompat.Action(R.drawable.ic_pause_black_24dp, getString(R.string.notification_button_pause_notification_action_title), pauseIntent);
    NotificationCompat.Action skipAction = new NotificationCompat.Action(R.drawable.ic_skip_next_black_24dp, getString(R.string.notification_button_button_skip_notification_action_title), skipIntent);
    NotificationCompat.Action stopAction = new NotificationCompat.Action(R.drawable.ic_stop_black_24dp, getString(R.string.notification_button_stop_notification_action_title), stopIntent);

    builder.addAction(pauseAction);
    builder.addAction(skipAction);
    builder.addAction(stopAction);

    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

    builder.setCategory(NotificationCompat.CATEGORY_ALARM);
    startForeground(notificationId, builder.build());
  }

  /**
   * Shows a resume action in place of pause and has no progress bar.
   */
  public final void showPausedNotification() {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, controlsChannelId);
    builder.setSmallIcon(R.mipmap.ic_launcher);
    builder.setContentTitle(getPausedMessage(phase));
    builder.setContentText(formatRemaining(remainingMillis));
    builder.setContentIntent(contentIntent);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setColor(getResources().getColor(R.color.colorPrimary));
    NotificationCompat.Action startAction = new NotificationCompat.Action(R.drawable.ic_play_arrow_black_24dp, getString(R.string.notification_button_resume_notification_action_title), startIntent);
    NotificationCompat.Action skipAction = new NotificationCompat.Action(R.drawable.ic_skip_next_black_24dp, getString(R.string.notification_button_button_skip_notification_action_title), skipIntent);
    NotificationCompat.Action stopAction = new NotificationCompat.Action(R.drawable.ic_stop_black_24dp, getString(R.string.notification_button_stop_notification_action_title), stopIntent);
    builder.addAction(startAction);
    builder.addAction(skipAction);
    builder.addAction(stopAction);
    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    builder.setCategory(NotificationCompat.CATEGORY_ALARM);

    startForeground(notificationId, builder.build());
  }

  /**
   * Posted on the high-importance finish channel. The text is built with cycleCount + 1 because
   * advancePhase has not run yet. Example: ending the fourth WORK with count 3 calls
   * getNextPhase(4) and names BIG_BREAK.
   */
  public final void showFinishedNotification() {

    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, finishChannelId);
    builder.setSmallIcon(R.mipmap.ic_launcher_round);
    builder.setColor(getResources().getColor(R.color.colorPrimary));
    builder.setContentTitle(getFinishedMessage(phase));
    builder.setContentText(getWillLaunchMessage(getNextPhase(cycleCount + 1)) + "?");
    builder.setContentIntent(contentIntent);


    NotificationCompat.Action startAction = new NotificationCompat.Action(R.drawable.ic_play_arrow_black_24dp, getString(R.string.notification_button_start_notification_action_title), startIntent);
    NotificationCompat.Action skipAction = new NotificationCompat.Action(R.drawable.ic_skip_next_black_24dp, getString(R.string.notification_button_button_skip_notification_action_title), skipIntent);
    NotificationCompat.Action stopAction = new NotificationCompat.Action(R.drawable.ic_stop_black_24dp, getString(R.string.notification_button_stop_notification_action_title), stopIntent);
    builder.addAction(startAction);
    builder.addAction(skipAction);
    builder.addAction(stopAction);
    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    builder.setDefaults(NotificationCompat.DEFAULT_ALL);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setNotificationSilent();
    builder.setCategory(NotificationCompat.CATEGORY_ALARM);

    // The finish sound comes from playTimeFinishSound here, and the notification itself is marked
    // silent.
    new Thread(new Runnable() {
      @Override
      public void run() {
        playTimeFinishSound();
      }
    }).run();

    startForeground(notificationId, builder.build());
  }

  /**
   * Listens for the same four actions that createPendingIntents puts into the notification
   * buttons.
   */
  public final void registerControlReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addAction("com.example.podomoro.ACTION_TIMER_START");
    filter.addAction("com.example.podomoro.ACTION_TIMER_PAUSE");
    filter.addAction("com.example.podomoro.ACTION_TIMER_STOP");
    filter.addAction("com.example.podomoro.ACTION_TIMER_SKIP");

    // From Android 13 a runtime receiver declares whether other apps may reach it; the actions
    // come only from this app's own notification.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(controlReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(controlReceiver, filter);
    }
  }


  /**
   * Every client binds to the same binder, which exposes this one service instance.
   */
  @Override
  public IBinder onBind(Intent intent) {
    Logger.logFor(this, "onBind");
    return binder;
  }

  /**
   * The order matters. The receiver, pending intents and channels come first. Then `prefs` is set
   * and loaded, so sessionsUntilBigBreak is correct before the first widget broadcast.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    registerControlReceiver();
    createPendingIntents();

    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefs.registerOnSharedPreferenceChangeListener(this);
    loadPreferences(prefs);

    Logger.logFor(this, "onCreate");

    broadcastWidgetState(getDisplayMillis());
  }

  @Override
  public void onDestroy() {
    // Destroying the service ends the current phase without recording it or starting the next.
    sessionSaved = true;
    cancelled = true;
    stopTimer();
    // A pending automatic start of the next phase goes with the service, and so does its thread.
    getTimer().cancel();
    // Stops preference callbacks from reaching a destroyed service.
    prefs.unregisterOnSharedPreferenceChangeListener(this);

    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
    // that case is ignored.
    try {
      unregisterReceiver(controlReceiver);
    } catch (IllegalArgumentException ignored) {}
  }

  @Override
  public void onRebind(Intent intent) {
    Logger.logFor(this, "onRebind");
    super.onRebind(intent);

  }

  /**
   * Reloads the cycle length on every change, then passes the key on to onPreferenceKeyChanged.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    loadPreferences(sharedPreferences);
    onPreferenceKeyChanged(key);
  }

  /**
   * Returns false until some instance has published itself in serviceInstance.
   */
  public static boolean isRunning() {
    if (serviceInstance == null) {
      return false;
    }

    return serviceInstance.getState().equals(State.STARTED);
  }

  /**
   * The stored default is 4. cycleCount is capped at the new value. Example: count 3 with the
   * setting lowered to 2 becomes 2, so the next WORK end gives 3 ≥ 2 and a long break.
   */
  public final void loadPreferences(SharedPreferences sharedPreferences) {
    sessionsUntilBigBreak = sharedPreferences.getInt("MODE_SESSION_UNTIL_BIG_BREAK_PREFERENCE_KEY", 4);

    if (cycleCount > sessionsUntilBigBreak) {
      cycleCount = sessionsUntilBigBreak;
    }
  }

  /**
   * Sends the same values the UI shows, so a stopped service reports the full upcoming phase
   * length.
   */
  public void updateWidget() {
    broadcastWidgetState(getDisplayMillis());
  }

  /**
   * setPackage limits delivery to this app's own receivers. The widget gets the time left, phase
   * label, sessions left and cycle length. Red marks WORK and green marks either break.
   */
  public final void broadcastWidgetState(int timeLeftMillis){
    Intent pomodoroUpdateIntent = new Intent();
    pomodoroUpdateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    pomodoroUpdateIntent.setPackage(getPackageName());
    pomodoroUpdateIntent.putExtra("POMODORO_TIME_LEFT_IN_MILLIS", timeLeftMillis);
    pomodoroUpdateIntent.putExtra("POMODORO_PERIOD_NAME", TimerService.getPhaseLabel(this, getPhase()));
    pomodoroUpdateIntent.putExtra("POMODORO_PERIOD_COUNT_LEFT",(int)getSessionsLeft());
    pomodoroUpdateIntent.putExtra("POMODORO_PERIOD_COUNT", sessionsUntilBigBreak);
    if(getPhase().equals(Phase.WORK)){
      pomodoroUpdateIntent.putExtra("POMODORO_COLOR", getResources().getColor(R.color.red_500));
      pomodoroUpdateIntent.putExtra("POMODORO_PERIOD_IS_WORKING", true);
    }else{
      pomodoroUpdateIntent.putExtra("POMODORO_COLOR", getResources().getColor(R.color.green_500));
      pomodoroUpdateIntent.putExtra("POMODORO_PERIOD_IS_WORKING", false);
    }
    sendBroadcast(pomodoroUpdateIntent);
  }

  /**
   * Only start commands carrying the widget extra are acted on. START_NOT_STICKY means the system
   * does not recreate the service after killing it.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    serviceInstance = this;
    Log.d("TimerService", "onStartCommand: "+intent.toString());
    Log.d("TimerService", "onStartCommand: "+intent.getStringExtra("INTENT_FROM_WIDGET"));

    if(intent.hasExtra("INTENT_FROM_WIDGET")){
      handleIntent(serviceInstance, intent);
    }
    return START_NOT_STICKY;
  }

  /**
   * Actions are compared without regard to case. Stop calls startTimer first so that resetTimer
   * finds a non-STOPPED state and actually resets. Skip marks the session saved so the skipped
   * phase is not recorded.
   */
  public static void handleIntent(TimerService timerService, Intent intent){
    String receivedAction = intent.getAction();
    if (receivedAction == null)
      return;

    if (receivedAction.equalsIgnoreCase("com.example.podomoro.ACTION_TIMER_START")) {
      serviceInstance.startOrResume();
    }

    else if (receivedAction.equalsIgnoreCase("com.example.podomoro.ACTION_TIMER_PAUSE")) {
      serviceInstance.pause();
    }

    else if (receivedAction.equalsIgnoreCase("com.example.podomoro.ACTION_TIMER_STOP")) {
      serviceInstance.startTimer();
      serviceInstance.resetTimer();
    }

    else if (receivedAction.equalsIgnoreCase("com.example.podomoro.ACTION_TIMER_SKIP")) {
      serviceInstance.sessionSaved = true;
      serviceInstance.skipPhase();
    }
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Logger.logFor(this, "onUnbind");
    return super.onUnbind(intent);
  }

  /**
   * Order of use: WORK, then BREAK, and after sessionsUntilBigBreak work phases, BIG_BREAK
   * instead.
   */
  public enum Phase {
    WORK,
    BREAK,
    BIG_BREAK
  }

  /**
   * STOPPED means no session; PAUSED means the tick thread is parked in its untimed wait on
   * `lock`.
   */
  public enum State {
    STARTED,
    PAUSED,
    STOPPED
  }
}
