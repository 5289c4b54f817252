/*
 * An Intent subclass that carries a task request: the constructor fixes the task action and stores
 * the name under EXTRA_TASK_NAME. checkStatus runs before the intent is broadcast, as in
 * TaskerHelper, and reports the first problem it finds.
 */
package app.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Broadcast that asks the Tasker app to run the task with the given name. Tasker is another app:
 * checkStatus tells whether it is there and lets this app run its tasks.
 */
public class TaskerTaskIntent extends Intent {
    public static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
    public static final String EXTRA_TASK_NAME = "task_name";
    /**
     * The permission this app must hold before checkStatus reports OK.
     */
    public static final String PERMISSION_RUN_TASKS = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS";

    /**
     * Follows the order of the checks in checkStatus: presence is tested before permission, so a
     * missing app is never reported as NO_PERMISSION.
     */
    public enum Status {
        OK,
        NOT_INSTALLED,
        NO_PERMISSION
    }

    public TaskerTaskIntent(String taskName) {
        super(ACTION_TASK);
        // The task name travels as a string extra under EXTRA_TASK_NAME.
        putExtra(EXTRA_TASK_NAME, taskName);
    }

    /**
     * NOT_INSTALLED when no app receives the task broadcast, NO_PERMISSION when this app may not
     * run Tasker tasks.
     */
    public static Status checkStatus(Context context) {
        // Queries receivers for the bare action with no flags; an empty list means no installed
        // app listens for it.
        if (context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION_TASK), 0).isEmpty()) {
            return Status.NOT_INSTALLED;
        }
        // Outside an incoming IPC call, this checks this app's own grant.
        if (context.checkCallingOrSelfPermission(PERMISSION_RUN_TASKS) != PackageManager.PERMISSION_GRANTED) {
            return Status.NO_PERMISSION;
        }
        return Status.OK;
    }
}
