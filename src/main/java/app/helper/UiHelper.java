/*
 * Shows Ok/Cancel alert dialogs and toasts; a static field keeps the last toast so that each new
 * one cancels the previous one instead of queuing behind it.
 */
package app.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import app.callbacks.VoidCallback;

public class UiHelper {

    public static void showDialog(
            final Context ctx,
            final String title,
            final String message,
            final VoidCallback onConfirm
    ) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", (dialog, which) -> {
                    // The callback may be null; when present it runs before the dialog is
                    // dismissed.
                    if (onConfirm != null) {
                        onConfirm.run();
                    }

                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    public static Toast toast;
    public static void showShortToast(final Context ctx, final String message) {
        showToast(ctx, message, Toast.LENGTH_SHORT);
    }

    /**
     * Exceptions from cancelling and from showing are caught and printed separately, so a failed
     * cancel, including on the first call when no toast exists yet, still lets the new toast show.
     */
    public static void showToast(final Context ctx, final String message, final int length) {
        try {
            toast.cancel();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            toast = Toast.makeText(ctx, message, length);
            toast.show();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLongToast(final Context ctx, final String message) {
        showToast(ctx, message, Toast.LENGTH_LONG);
    }
}
