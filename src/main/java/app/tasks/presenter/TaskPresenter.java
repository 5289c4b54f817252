/*
 * Operations to load, create, save and delete tags.
 */
package app.tasks.presenter;

import app.tag.Tag;

public interface TaskPresenter {
    void loadTags();
    void createTag(Tag tag);
    void saveTag(Tag tag);
    void deleteTag(Tag tag);
}
