/*
 * Backs up and restores the local pomodoros_db database file through DriveFiles, using the same
 * name locally and on Drive. Each method starts a Drive task and reports through callbacks. The
 * listeners wrap those callbacks, so an exception thrown by a callback is printed and not
 * propagated. An exception thrown while starting the task goes straight to the failure callback.
 * Restoring also swaps the shared database handle in PomodoroTimerApplication, so callers should
 * not keep an old handle across a replace.
 */
package app.pomodoro.core;

import android.content.Context;

import com.google.api.services.drive.model.File;
import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.data.PomodoroDatabase;

import app.callbacks.ResultCallback;
import app.callbacks.VoidCallback;
import drive.io.DriveFiles;

public class DatabaseSync {

    /**
     * If the lookup throws before a task exists, onFailure gets that exception, as in upload and
     * replace.
     */
    public static void fetchDatabase(ResultCallback<File> onSuccess, ResultCallback<Exception> onFailure) {
        try {
            DriveFiles.instance().findFile("pomodoros_db")
                    .addOnSuccessListener(file -> {
                        try {
                            onSuccess.accept(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .addOnFailureListener(e -> {
                        try {
                            onFailure.accept(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            onFailure.accept(e);
        }
    }

    public static void uploadDatabase(Context context, VoidCallback onSuccess, VoidCallback onFailure) {
        // getDatabasePath gives the app's database file location for this name, and that file is
        // uploaded as it currently is on disk.
        java.io.File sourceFile = context.getDatabasePath("pomodoros_db");

        try {
            DriveFiles.instance()
                    .uploadFile(sourceFile, "pomodoros_db")
                    .addOnSuccessListener(data -> {
                        try {
                            onSuccess.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).addOnFailureListener(error -> {
                        try {
                            onFailure.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onFailure.run();
        }
    }

    /**
     * downloadFile writes the Drive copy over the local database file, and the success listener
     * then reopens the database on it.
     */
    public static void replaceDatabase(Context context, VoidCallback onSuccess, ResultCallback<Exception> onFailure) {
        java.io.File destFile = context.getDatabasePath("pomodoros_db");

        try {
            DriveFiles.instance()
                    .downloadFile(destFile, "pomodoros_db")
                    .addOnSuccessListener(data -> {
                        try {
                            // The open database still reads the file it opened: reopen it on the
                            // restored one.
                            PomodoroTimerApplication.database.close();
                            // If close, rebuild or onSuccess throws, the exception is only printed
                            // and neither callback runs.
                            PomodoroDatabase.buildDatabase(context);
                            // Copies the handle that buildDatabase left in
                            // PomodoroDatabase.instance into the application-wide field that other
                            // code, such as the CSV export, reads.
                            PomodoroTimerApplication.database = PomodoroDatabase.instance;
                            onSuccess.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).addOnFailureListener(error -> {
                        try {
                            onFailure.accept(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onFailure.accept(e);
        }
    }
}
