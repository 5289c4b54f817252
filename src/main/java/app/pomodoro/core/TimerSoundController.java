package app.pomodoro.core;

import app.data.pomodoro.PomodoroEntity;
import app.data.repository.TodoRepository;
import app.todo.Todo;
import app.ui.callback.DataCallback;

public class TimerSoundController extends TimerService {

    @Override
    public void pauseRunningSound() {
        SoundPlayer.getInstance(this).pausePlayback();
    }

    @Override
    public void updateRunningSound() {
        // Phases other than WORK, BREAK and BIG_BREAK leave playback untouched.
        if (getPhase() == Phase.WORK) {
            if (prefs.getBoolean("SOUND_WORK_RUNNING_ENABLE_PREFERENCE_KEY",
                    true)) {
                // When sound is enabled but the timer is not STARTED, nothing is played or paused
                // here; pausing in that case happens only through pauseRunningSound.
                if (getState() == State.STARTED)
                    SoundPlayer.getInstance(this).playWorkSound();
            } else {
                SoundPlayer.getInstance(this).pausePlayback();
            }
        }

        if (getPhase() == Phase.BIG_BREAK || getPhase() == Phase.BREAK) {

            if (prefs.getBoolean("SOUND_BREAK_RUNNING_ENABLE_PREFERENCE_KEY",
                    true)) {

                if (getState() == State.STARTED) {
                    SoundPlayer.getInstance(this).playBreakSound();
                }
            } else {
                SoundPlayer.getInstance(this).pausePlayback();
            }
        }
    }

    @Override
    public void onSessionRecorded(PomodoroEntity session) {
        super.onSessionRecorded(session);

        if (!prefs.getString("CURRENT_TODO_SESSION_KEY","").equals("")){
            String currentTodoId = prefs.getString("CURRENT_TODO_SESSION_KEY","");
            // Both callbacks are empty, so the result of adding the pomodoro is ignored either
            // way.
            TodoRepository.getInstance().addPomodoro(currentTodoId, session, new DataCallback<Todo>() {
                @Override
                public void onError(Todo data) {

                }

                @Override
                public void onSuccess(Todo data) {

                }
            });
        }
    }

    @Override
    public void onPreferenceKeyChanged(String key) {
        // Keys not listed here are ignored.
        switch (key) {
            case "SOUND_WORK_RUNNING_TYPE_PREFERENCE_KEY":
            case "SOUND_WORK_RUNNING_ENABLE_PREFERENCE_KEY":
            case "SOUND_WORK_RUNNING_URI_PREFERENCE_KEY":
            // There is no break here, so work-sound keys fall through to the break-sound keys. Any
            // sound key re-runs updateRunningSound for the current phase.
            case "USE_CUSTOM_SOUND_WORK_RUNNING_PREFERENCE_KEY":
                //Update sound.
            case "SOUND_BREAK_RUNNING_ENABLE_PREFERENCE_KEY":
            case "SOUND_BREAK_RUNNING_TYPE_PREFERENCE_KEY":
            case "SOUND_BREAK_RUNNING_URI_PREFERENCE_KEY":
            case "USE_CUSTOM_SOUND_BREAK_RUNNING_PREFERENCE_KEY":
                updateRunningSound();
                break;
        }

    }
}
