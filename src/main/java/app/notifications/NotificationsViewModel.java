/*
 * Holds a fixed placeholder string in LiveData: the constructor sets it once, and getText hands it
 * out typed as plain LiveData for observers.
 */
package app.notifications;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NotificationsViewModel extends ViewModel {

    public MutableLiveData<String> text;

    public NotificationsViewModel() {
        text = new MutableLiveData<>();
        text.setValue("This is notifications fragment");
    }

    public LiveData<String> getText() {
        return text;
    }
}
