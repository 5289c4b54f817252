package app.todo;

import e.c.d_2;

import java.util.List;

public interface TodoDao {
    void insert(Todo todo);

    void update(Todo todo);

    void delete(String id);

    /**
     * Returns null when no row has the given id.
     */
    Todo findById(String id);


    d_2<Todo> observeById(String id);


    List<Todo> getAll();

    d_2<List<Todo>> observeAll();

    /**
     * Runs only an update, so it never adds a missing row.
     */
    void save(Todo todo);
}
