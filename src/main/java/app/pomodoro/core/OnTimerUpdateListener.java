package app.pomodoro.core;

public interface OnTimerUpdateListener {
    /**
     * Receives the remaining and elapsed time together with the timer's current state.
     */
    void onTimerUpdate(int remaining, int elapsed, TimerService.State state);
}
