/*
 * Holds the action string of Tasker's task picker and builds the plain Intent, with no extras,
 * that opens it.
 */
package app.pomodoro.core.tasker.intent;

import android.content.Intent;

/**
 * Intents understood by the Tasker app.
 */
public class TaskerIntents {
    public static final String ACTION_TASK_SELECT = "net.dinglisch.android.tasker.ACTION_TASK_SELECT";

    /**
     * Opens Tasker's task list; the picked task name comes back as the result's data string.
     */
    public static Intent createPickTaskIntent() {
        return new Intent(ACTION_TASK_SELECT);
    }
}
