package app.timer.presenter;

import app.tag.Tag;
import app.todo.Todo;

import java.util.List;

/**
 * Receives the tag list and the session list loaded by SessionPresenter.
 */
public interface SessionView {
    void showTags(List<Tag> tags);
    void showTodos(List<Todo> todos);
}
