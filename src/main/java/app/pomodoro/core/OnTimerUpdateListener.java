package app.pomodoro.core;

public interface OnTimerUpdateListener {
    /**
     * Receives the remaining and the total time of the phase together with the timer's current state.
     */
    void onTimerUpdate(int remaining, int total, TimerService.State state);
}
