/*
 * Declares writes, lookups by id and reads of all to-dos, with each read in a blocking and a
 * deferred Maybe form.
 */
package app.todo;

import io.reactivex.Maybe;

import java.util.List;

public interface TodoDao {
    void insert(Todo todo);

    void update(Todo todo);

    void delete(String id);

    Todo findById(String id);


    Maybe<Todo> observeById(String id);


    List<Todo> getAll();

    Maybe<List<Todo>> observeAll();

    void save(Todo todo);
}
