package app.callback;

import app.dto.ConfigItem;
import app.todo.Todo;

public interface SessionTagCallback {
    void onResult(Todo todo, String focusTag, String breakTag, ConfigItem profile);
}
