/*
 * Declares inserts, updates, deletes by id and a deferred read of all tags.
 */
package app.tag;

import io.reactivex.Maybe;

import java.util.List;

public interface TagDao {
    void insert(Tag tag);

    void update(Tag tag);

    void delete(String id);

    Maybe<List<Tag>> observeAll();
}
