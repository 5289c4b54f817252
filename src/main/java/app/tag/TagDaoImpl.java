/*
 * Persists Tag objects in the `tags` table of a Room database. The constructor builds three
 * reusable statement helpers on one database: an insert adapter, an update adapter and a shared
 * delete statement. Each write method runs its helper inside a transaction that is marked
 * successful only if the helper returns without throwing. observeAll prepares a query and returns
 * a Maybe that runs it only on subscription, turning each cursor row into a new Tag.
 */
package app.tag;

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

public final class TagDaoImpl implements TagDao {
    /**
     * Shared by the three statement helpers and by every query; each write method opens and ends
     * its own transaction on it.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

    public final EntityDeletionOrUpdateAdapter<Tag> __updateAdapterOfTag;

    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public TagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // OR ABORT makes a constraint violation throw out of the insert, so insert() skips
        // setTransactionSuccessful() and the transaction is rolled back in endTransaction().
        this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `tags`(`id`,`name`,`status`,`create_at_timestamp`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Tag entity) {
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
                statement.bindLong(4, entity.getCreateAtTimestamp());
            }
        };
        // The row to change is picked by parameter 5, the entity's own id, which is also written
        // back as parameter 1. A Tag whose id matches no row changes nothing, and a null id binds
        // NULL, which `id = ?` never matches.
        this.__updateAdapterOfTag = new EntityDeletionOrUpdateAdapter<Tag>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `tags` SET `id` = ?,`name` = ?,`status` = ?,`create_at_timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Tag entity) {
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
                statement.bindLong(4, entity.getCreateAtTimestamp());
                if (entity.getId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getId());
                }
            }
        };
        // One compiled delete statement, handed out by acquire() and returned by release() so
        // later calls can reuse it.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from tags where id = ?";
            }
        };
    }

    @Override
    public void insert(Tag tag) {
        // The insert runs between beginTransaction() and endTransaction(). setTransactionSuccessful()
        // is reached only when the insert does not throw, and endTransaction() runs from finally.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTag.insert(tag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(String id) {
        // Acquired before the transaction begins and released in finally after endTransaction(),
        // so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            // A null id binds NULL, so `id = ?` matches no row and nothing is deleted.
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
    public void update(Tag tag) {
        __db.beginTransaction();
        try {
            // handle() binds the tag and runs the UPDATE. The transaction still commits when no
            // row matched.
            __updateAdapterOfTag.handle(tag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Maybe<List<Tag>> observeAll() {
        final String _sql = "select * from tags";
        // Acquired when observeAll() is called, not at subscription, with zero arguments because
        // the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query runs inside call(), once for each subscription, on the thread that subscribes.
        return Maybe.fromCallable(new Callable<List<Tag>>() {
            @Override
            public List<Tag> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per run. A missing column makes
                    // getColumnIndexOrThrow throw before any row is read.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
                    final int _cursorIndexOfCreateAtTimestamp = _cursor.getColumnIndexOrThrow("create_at_timestamp");
                    // Sized from the row count. An empty table yields an empty list, which the
                    // Maybe emits as a success rather than completing empty.
                    final List<Tag> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Tag _item;
                        _item = new Tag();
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpStatus;
                        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final long _tmpCreateAtTimestamp;
                        _tmpCreateAtTimestamp = _cursor.getLong(_cursorIndexOfCreateAtTimestamp);
                        _item.setCreateAtTimestamp(_tmpCreateAtTimestamp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed even when reading a row throws. The statement stays
                    // held so later subscriptions can run it again.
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
}
