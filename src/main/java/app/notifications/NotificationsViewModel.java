package app.notifications;

import androidx.lifecycle.LiveData;

import c.p.q;
import c.p.x;

public class NotificationsViewModel extends x {

    public q<String> text;

    /**
     * The text is set once here, and getText exposes it as LiveData.
     */
    public NotificationsViewModel() {
        text = new q<>();
        text.b("This is notifications fragment");
    }

    public LiveData<String> getText() {
        return text;
    }
}
