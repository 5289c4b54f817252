package app.callback;

import app.dto.ConfigItem;
import app.todo.Todo;

public interface ResultCallback {
    void onResult(Todo todo, String configId, String configName, ConfigItem configItem);
}
