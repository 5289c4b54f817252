package app.callback;

import app.dto.ConfigItem;
import app.todo.Todo;

public interface ResultCallback {
    void onResult(Todo todo, String focusTag, String breakTag, ConfigItem profile);
}
