/*
 * Opens a URL with an ACTION_VIEW intent; when no installed app can handle it, shows a short toast
 * naming the URL instead.
 */
package app.pomodoro.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.helper.UiHelper;

/**
 * Opens web links in the user's browser.
 */
public class LinkHelper {

    /**
     * Unlike StoreLauncher, no FLAG_ACTIVITY_NEW_TASK is added, so an Activity context is
     * expected.
     */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            UiHelper.showShortToast(context, "No app can open " + url);
        }
    }
}
