package app.tasks.presenter;

import app.tag.Tag;

import java.util.List;

/**
 * Callbacks for TaskPresenter; each create, save or delete gets a success or a failure call with
 * the same Tag.
 */
public interface TaskView {
    void onTasksLoaded(List<Tag> tags);
    void onTaskCreated(Tag tag);
    void onCreateFailed(Tag tag);
    void onTaskSaved(Tag tag);
    void onSaveFailed(Tag tag);
    void onTaskDeleted(Tag tag);
    void onDeleteFailed(Tag tag);
}
