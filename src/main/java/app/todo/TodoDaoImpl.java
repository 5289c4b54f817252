package app.todo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class TodoDaoImpl implements TodoDao {
    /**
     * Shared by every adapter, statement and query below; each write opens and ends its own
     * transaction on it.
     */
    public final RoomDatabase __db;

    /**
     * Used only by insert().
     */
    public final EntityInsertionAdapter<Todo> __insertionAdapterOfTodo;

    /**
     * Used by both update() and save().
     */
    public final EntityDeletionOrUpdateAdapter<Todo> __updateAdapterOfTodo;

    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public TodoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // OR ABORT makes a constraint violation throw, so the caller's transaction is not marked
        // successful and is rolled back.
        this.__insertionAdapterOfTodo = new EntityInsertionAdapter<Todo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `todos`(`id`,`name`,`status`,`number_pomodoro`,`number_pomodoro_done`,`period_minutes`,`create_at_timestamp`,`done_at_timestamp`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Todo entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getStatus() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getStatus());
                }
                statement.bindLong(4, entity.getNumberPomodoro());
                statement.bindLong(5, entity.getNumberPomodoroDone());
                statement.bindLong(6, entity.getPeriodMinutes());
                statement.bindLong(7, entity.getCreateAtTimestamp());
                statement.bindLong(8, entity.getDoneAtTimestamp());
            }
        };
        // Parameter 9 in the WHERE clause selects the row by the entity's current id, which is
        // also written back unchanged as parameter 1.
        this.__updateAdapterOfTodo = new EntityDeletionOrUpdateAdapter<Todo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `todos` SET `id` = ?,`name` = ?,`status` = ?,`number_pomodoro` = ?,`number_pomodoro_done` = ?,`period_minutes` = ?,`create_at_timestamp` = ?,`done_at_timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Todo entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getStatus() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getStatus());
                }
                statement.bindLong(4, entity.getNumberPomodoro());
                statement.bindLong(5, entity.getNumberPomodoroDone());
                statement.bindLong(6, entity.getPeriodMinutes());
                statement.bindLong(7, entity.getCreateAtTimestamp());
                statement.bindLong(8, entity.getDoneAtTimestamp());
                // A null id binds NULL here, and `id = NULL` matches no row, so nothing is
                // updated.
                if (entity.getId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getId());
                }
            }
        };
        // One compiled delete statement, reused across calls through acquire() and release().
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from todos where id = ?";
            }
        };
    }

    @Override
    public void insert(Todo todo) {
        // The insert runs between beginTransaction() and endTransaction(). setTransactionSuccessful()
        // is reached only when the insert does not throw, and endTransaction() always runs from finally.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTodo.insert(todo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(String id) {
        // Taken before the transaction and given back in finally after endTransaction(), so it is
        // returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // A null id binds NULL, which matches no row, so nothing is deleted.
            if (id == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, id);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void update(Todo todo) {
        __db.beginTransaction();
        try {
            __updateAdapterOfTodo.handle(todo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }


    @Override
    public void save(Todo todo) {
        __db.beginTransaction();
        try {
            __updateAdapterOfTodo.handle(todo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Todo findById(String id) {
        final String _sql = "select * from todos where id = ?";
        // One bind argument, matching the single placeholder in the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        // Runs synchronously on the calling thread, unlike observeById, which defers the same
        // query.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each column position is looked up by name once. getColumnIndexOrThrow throws if the
            // table lacks a column, before any value is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfNumberPomodoro = _cursor.getColumnIndexOrThrow("number_pomodoro");
            final int _cursorIndexOfNumberPomodoroDone = _cursor.getColumnIndexOrThrow("number_pomodoro_done");
            final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
            final int _cursorIndexOfCreateAtTimestamp = _cursor.getColumnIndexOrThrow("create_at_timestamp");
            final int _cursorIndexOfDoneAtTimestamp = _cursor.getColumnIndexOrThrow("done_at_timestamp");
            final Todo _result;
            // Reads only the first row. With no match the method returns null, so callers must
            // check for it.
            if (_cursor.moveToFirst()) {
                _result = new Todo();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final int _tmpNumberPomodoro;
                _tmpNumberPomodoro = _cursor.getInt(_cursorIndexOfNumberPomodoro);
                _result.setNumberPomodoro(_tmpNumberPomodoro);
                final int _tmpNumberPomodoroDone;
                _tmpNumberPomodoroDone = _cursor.getInt(_cursorIndexOfNumberPomodoroDone);
                _result.setNumberPomodoroDone(_tmpNumberPomodoroDone);
                final int _tmpPeriodMinutes;
                _tmpPeriodMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
                _result.setPeriodMinutes(_tmpPeriodMinutes);
                final long _tmpCreateAtTimestamp;
                _tmpCreateAtTimestamp = _cursor.getLong(_cursorIndexOfCreateAtTimestamp);
                _result.setCreateAtTimestamp(_tmpCreateAtTimestamp);
                final long _tmpDoneAtTimestamp;
                _tmpDoneAtTimestamp = _cursor.getLong(_cursorIndexOfDoneAtTimestamp);
                _result.setDoneAtTimestamp(_tmpDoneAtTimestamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, and both happen whether or
            // not mapping threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Maybe<Todo> observeById(String id) {
        final String _sql = "select * from todos where id = ?";
        // The id is bound now, when observeById is called, so every subscription queries that same
        // id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        // Nothing touches the database until subscription, and each subscription runs the query
        // again.
        return Maybe.fromCallable(new Callable<Todo>() {
            @Override
            public Todo call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfNumberPomodoro = _cursor.getColumnIndexOrThrow("number_pomodoro");
                    final int _cursorIndexOfNumberPomodoroDone = _cursor.getColumnIndexOrThrow("number_pomodoro_done");
                    final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
                    final int _cursorIndexOfCreateAtTimestamp = _cursor.getColumnIndexOrThrow("create_at_timestamp");
                    final int _cursorIndexOfDoneAtTimestamp = _cursor.getColumnIndexOrThrow("done_at_timestamp");
                    final Todo _result;
                    // Only the first matching row is mapped into the result.
                    if (_cursor.moveToFirst()) {
                        _result = new Todo();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _result.setName(_tmpName);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _result.setStatus(_tmpStatus);
                        final int _tmpNumberPomodoro;
                        _tmpNumberPomodoro = _cursor.getInt(_cursorIndexOfNumberPomodoro);
                        _result.setNumberPomodoro(_tmpNumberPomodoro);
                        final int _tmpNumberPomodoroDone;
                        _tmpNumberPomodoroDone = _cursor.getInt(_cursorIndexOfNumberPomodoroDone);
                        _result.setNumberPomodoroDone(_tmpNumberPomodoroDone);
                        final int _tmpPeriodMinutes;
                        _tmpPeriodMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
                        _result.setPeriodMinutes(_tmpPeriodMinutes);
                        final long _tmpCreateAtTimestamp;
                        _tmpCreateAtTimestamp = _cursor.getLong(_cursorIndexOfCreateAtTimestamp);
                        _result.setCreateAtTimestamp(_tmpCreateAtTimestamp);
                        final long _tmpDoneAtTimestamp;
                        _tmpDoneAtTimestamp = _cursor.getLong(_cursorIndexOfDoneAtTimestamp);
                        _result.setDoneAtTimestamp(_tmpDoneAtTimestamp);
                    } else {
                        // A null from fromCallable's callable makes the Maybe complete empty
                        // instead of emitting a value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The bound statement stays held so later
                    // subscriptions can reuse it.
                    _cursor.close();
                }
            }

            // Releases the query statement once this callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<List<Todo>> observeAll() {
        final String _sql = "select * from todos";
        // Acquired when observeAll() is called, with zero arguments because the query has no
        // placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs once for each subscription, on the subscribing thread.
        return Maybe.fromCallable(new Callable<List<Todo>>() {
            @Override
            public List<Todo> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfNumberPomodoro = _cursor.getColumnIndexOrThrow("number_pomodoro");
                    final int _cursorIndexOfNumberPomodoroDone = _cursor.getColumnIndexOrThrow("number_pomodoro_done");
                    final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
                    final int _cursorIndexOfCreateAtTimestamp = _cursor.getColumnIndexOrThrow("create_at_timestamp");
                    final int _cursorIndexOfDoneAtTimestamp = _cursor.getColumnIndexOrThrow("done_at_timestamp");
                    // Sized from the row count. An empty table produces an empty list, which the
                    // Maybe emits as a success, not as an empty completion.
                    final List<Todo> _result = new ArrayList<Todo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Todo _item;
                        _item = new Todo();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final int _tmpNumberPomodoro;
                        _tmpNumberPomodoro = _cursor.getInt(_cursorIndexOfNumberPomodoro);
                        _item.setNumberPomodoro(_tmpNumberPomodoro);
                        final int _tmpNumberPomodoroDone;
                        _tmpNumberPomodoroDone = _cursor.getInt(_cursorIndexOfNumberPomodoroDone);
                        _item.setNumberPomodoroDone(_tmpNumberPomodoroDone);
                        final int _tmpPeriodMinutes;
                        _tmpPeriodMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
                        _item.setPeriodMinutes(_tmpPeriodMinutes);
                        final long _tmpCreateAtTimestamp;
                        _tmpCreateAtTimestamp = _cursor.getLong(_cursorIndexOfCreateAtTimestamp);
                        _item.setCreateAtTimestamp(_tmpCreateAtTimestamp);
                        final long _tmpDoneAtTimestamp;
                        _tmpDoneAtTimestamp = _cursor.getLong(_cursorIndexOfDoneAtTimestamp);
                        _item.setDoneAtTimestamp(_tmpDoneAtTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Frees the cursor even if mapping a row throws; the statement itself stays
                    // held.
                    _cursor.close();
                }
            }

            // Releases the query statement once this callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<Todo> getAll() {
        final String _sql = "select * from todos";
        // The same query as observeAll, run at once rather than deferred.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Blocks the calling thread until the cursor is returned.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfNumberPomodoro = _cursor.getColumnIndexOrThrow("number_pomodoro");
            final int _cursorIndexOfNumberPomodoroDone = _cursor.getColumnIndexOrThrow("number_pomodoro_done");
            final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
            final int _cursorIndexOfCreateAtTimestamp = _cursor.getColumnIndexOrThrow("create_at_timestamp");
            final int _cursorIndexOfDoneAtTimestamp = _cursor.getColumnIndexOrThrow("done_at_timestamp");
            // Sized from the row count. With no rows the method returns an empty list, never null.
            final List<Todo> _result = new ArrayList<Todo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Todo _item;
                _item = new Todo();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final int _tmpNumberPomodoro;
                _tmpNumberPomodoro = _cursor.getInt(_cursorIndexOfNumberPomodoro);
                _item.setNumberPomodoro(_tmpNumberPomodoro);
                final int _tmpNumberPomodoroDone;
                _tmpNumberPomodoroDone = _cursor.getInt(_cursorIndexOfNumberPomodoroDone);
                _item.setNumberPomodoroDone(_tmpNumberPomodoroDone);
                final int _tmpPeriodMinutes;
                _tmpPeriodMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
                _item.setPeriodMinutes(_tmpPeriodMinutes);
                final long _tmpCreateAtTimestamp;
                _tmpCreateAtTimestamp = _cursor.getLong(_cursorIndexOfCreateAtTimestamp);
                _item.setCreateAtTimestamp(_tmpCreateAtTimestamp);
                final long _tmpDoneAtTimestamp;
                _tmpDoneAtTimestamp = _cursor.getLong(_cursorIndexOfDoneAtTimestamp);
                _item.setDoneAtTimestamp(_tmpDoneAtTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor first, then releases the statement, whether or not mapping threw.
            _cursor.close();
            _statement.release();
        }
    }
}
