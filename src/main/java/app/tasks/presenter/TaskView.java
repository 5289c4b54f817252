/*
 * Receives loaded tag lists and the success or failure of each create, save and delete.
 */
package app.tasks.presenter;

import app.tag.Tag;

import java.util.List;

public interface TaskView {
    void onTagsLoaded(List<Tag> tags);
    void onTagCreated(Tag tag);
    void onCreateFailed(Tag tag);
    void onTagSaved(Tag tag);
    void onSaveFailed(Tag tag);
    void onTagDeleted(Tag tag);
    void onDeleteFailed(Tag tag);
}
