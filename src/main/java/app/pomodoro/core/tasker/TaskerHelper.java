/*
 * Runs a named Tasker task by broadcast. It sends only after TaskerTaskIntent.checkStatus reports
 * OK, and otherwise shows a toast with the status.
 */
package app.pomodoro.core.tasker;

import android.content.Context;

import app.helper.UiHelper;
import app.tasker.TaskerTaskIntent;

/**
 * Runs a Tasker task by name, the way the timer service does at a period's start or end.
 */
public class TaskerHelper {

    public static void callTask(Context context, String taskName) {
        // An empty name returns at once, before any status check or toast.
        if (taskName.equals("")) {
            return;
        }
        TaskerTaskIntent.Status status = TaskerTaskIntent.checkStatus(context);
        if (status.equals(TaskerTaskIntent.Status.OK)) {
            context.sendBroadcast(new TaskerTaskIntent(taskName));
        } else {
            // The name of the enum constant, such as NOT_INSTALLED, is appended to the message.
            UiHelper.showShortToast(context, "Can not call Tasker task: " + status);
        }
    }
}
