package app.tasks.presenter;

import app.tag.Tag;

/**
 * Task operations on Tag records; each outcome is reported through TaskView.
 */
public interface TaskPresenter {
    void loadTasks();
    void createTask(Tag tag);
    void saveTask(Tag tag);
    void deleteTask(Tag tag);
}
