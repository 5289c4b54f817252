/*
 * Exports every stored pomodoro session to a CSV file and offers it through the share sheet. The
 * DAO query runs on an I/O thread and its result arrives on the main thread, so the file is
 * written and the share intent started on the main thread. Rows are numbered from 1 after a fixed
 * five-column header. When no app takes the share intent, FileHelper.exportFile handles the file
 * and the text it returns is shown as a toast.
 */
package app.pomodoro.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.helper.FileHelper;
import app.helper.UiHelper;
import app.ui.callback.CallbackObserver;
import app.data.pomodoro.PomodoroEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * CSV exports for pomodoro sessions.
 */
public class SessionCsvExporter {

    public static void exportSessionsToCsv(Context context) {
        PomodoroTimerApplication.database
                .pomodoroDao()
                .getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CallbackObserver.of(pomodoroEntities -> {
                    // Files go in a public folder inside the app's private files directory, which
                    // the FileProvider must expose for the share URI to resolve.
                    File exportDir = new File(context.getFilesDir(), "public");
                    // The current time in milliseconds keeps each export's name distinct from
                    // earlier ones.
                    File file = new File(exportDir, "Pomodoro-CSV-" + System.currentTimeMillis() + ".csv");
                    file.deleteOnExit();

                    // mkdirs creates the public folder on the first export; later exports find it
                    // already there.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.write("Index".getBytes());
                        fos.write(",".getBytes());
                        fos.write("At".getBytes());
                        fos.write(",".getBytes());
                        fos.write("Length (s)".getBytes());
                        fos.write(",".getBytes());
                        fos.write("Type".getBytes());
                        fos.write(",".getBytes());
                        fos.write("Label".getBytes());
                        fos.write("\n".getBytes());

                        // The index counts rows from 1 in the order getAll returns them,
                        // independent of any stored id.
                        int index = 1;
                        for (PomodoroEntity pomodoro : pomodoroEntities) {
                            fos.write(String.valueOf(index).getBytes());
                            fos.write(",".getBytes());
                            // TimeFormatter produces yyyy-MM-dd-HH-mm, which holds no comma and so
                            // needs no quoting.
                            fos.write(TimeFormatter.formatTimestamp(pomodoro.getCreateAtTimestamp()).getBytes());
                            fos.write(",".getBytes());
                            fos.write(Long.toString(pomodoro.getPeriodMinutes() / 1000).getBytes());
                            fos.write(",".getBytes());
                            // A null type is written as UNKNOWN and a null label as an empty
                            // field, and a label holding a comma, quote or line break is quoted
                            // with its quotes doubled, so every row keeps five columns.
                            fos.write((null != pomodoro.getPeriodType() ? pomodoro.getPeriodType() : "UNKNOWN").getBytes());
                            fos.write(",".getBytes());
                            String label = null != pomodoro.getPeriodName() ? pomodoro.getPeriodName() : "";
                            if (label.matches("(?s).*[,\"\r\n].*")) {
                                label = "\"" + label.replace("\"", "\"\"") + "\"";
                            }
                            fos.write(label.getBytes());
                            fos.write("\n".getBytes());

                            ++index;
                        }

                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        UiHelper.showShortToast(context, "Export failed!");
                    }

                    // Sharing needs the file to exist; if it was never created, only the failure
                    // toast is shown.
                    if (file.exists()) {
                        // This authority must match the FileProvider declared for the app,
                        // otherwise getUriForFile throws IllegalArgumentException.
                        Uri path = FileProvider.getUriForFile(context, "7928def2d19ddfa088f40bf065ebab04fc680be6", file);
                        Intent intentShareFile = new Intent();
                        intentShareFile.setAction(Intent.ACTION_SEND);
                        intentShareFile.setType("text/csv");
                        intentShareFile.putExtra(Intent.EXTRA_STREAM, path);
                        // The read grant lets the receiving app open the content URI without any
                        // storage permission of its own.
                        intentShareFile.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // resolveActivity checks that some app accepts a text/csv send before
                        // starting the chooser, since startActivity would otherwise throw.
                        if (intentShareFile.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(Intent.createChooser(intentShareFile, "Save backup"));
                        } else {
                            UiHelper.showShortToast(context, FileHelper.exportFile(context, file));
                        }
                    } else {
                        UiHelper.showShortToast(context, "Export failed!");
                    }
                }));

    }
}
