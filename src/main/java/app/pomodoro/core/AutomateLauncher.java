/*
 * Sends an explicit start-flow intent to the Automate app for a stored flow URI, and shows a toast
 * instead when no activity on the device accepts it.
 */
package app.pomodoro.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Starts an Automate flow from its URI.
 */
public class AutomateLauncher {

    public static void launchAutomateFlow(Context context, String automateFlowUri) {
        // An empty URI means no flow is configured, so nothing happens; a null URI would throw
        // here.
        if (!automateFlowUri.equals("")) {
            Uri uri = Uri.parse(automateFlowUri);
            Intent intent = new Intent();
            intent.setPackage("com.llamalab.automate");
            intent.setAction("com.llamalab.automate.intent.action.START_FLOW");
            intent.setDataAndType(uri, "*/*");
            // NEW_TASK lets this start an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                // Any exception while showing the toast is caught, so the launcher never throws at
                // this point.
                try {
                    Toast.makeText(context, "Can not call Automate flow, is Automate installed?", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

}
