/*
 * Reads and writes the pomodoros table through the shared RoomDatabase, turning each PomodoroDao
 * call into a parameterised SQLite statement. Writes run synchronously inside a transaction, using
 * an insertion adapter or a reusable shared statement that the constructor builds once. Reads bind
 * their arguments when the method is called but defer the query until subscription, wrapped in a
 * Maybe that emits a list or a Single that emits one integer. List queries map each cursor row by
 * column name onto a new PomodoroEntity or PeriodSummary. Aggregate reads turn a missing or NULL
 * value into an EmptyResultSetException.
 */
package app.data.pomodoro;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is final and built in the constructor from the one database handle, so each call
 * reuses the same adapter and shared statements.
 */
@SuppressWarnings("unchecked")
public final class PomodoroDaoImpl implements PomodoroDao {
  /**
   * Database that every statement, transaction and query in this class runs against.
   */
  public final RoomDatabase __db;

  /**
   * Binds a PomodoroEntity's five fields to the INSERT statement; only insert uses it.
   */
  public final EntityInsertionAdapter<PomodoroEntity> __insertionAdapterOfPomodoroEntity;

  /**
   * Reusable DELETE over a timestamp range; it is acquired before binding and released after use.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteBetween;

  /**
   * Reusable DELETE with no arguments that empties the table.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PomodoroDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPomodoroEntity = new EntityInsertionAdapter<PomodoroEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT: if a constraint on the table rejects the row, the statement aborts and
        // insert throws, so the surrounding transaction is never marked successful.
        return "INSERT OR ABORT INTO `pomodoros`(`id`,`period_name`,`period_type`,`period_minutes`,`create_at_timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PomodoroEntity value) {
        // Placeholder indexes are 1-based and follow the column list above: 1 id, 2 period_name, 3
        // period_type, 4 period_minutes, 5 create_at_timestamp. Null strings are bound as SQL NULL
        // rather than passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPeriodName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPeriodName());
        }
        if (value.getPeriodType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPeriodType());
        }
        // The int minutes widen to long for bindLong; neither primitive can be null, so both are
        // bound without a check.
        stmt.bindLong(4, value.getPeriodMinutes());
        stmt.bindLong(5, value.getCreateAtTimestamp());
      }
    };
    this.__preparedStmtOfDeleteBetween = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // BETWEEN includes both ends, so a row stamped exactly at start or at end is deleted too.
        final String _query = "delete from pomodoros where create_at_timestamp between ? and ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from pomodoros";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PomodoroEntity pomodoro) {
    // setTransactionSuccessful is reached only if the insert returns normally; endTransaction in
    // finally then commits, and otherwise rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPomodoroEntity.insert(pomodoro);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBetween(final long start, final long end) {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBetween.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // start binds to the first ? and end to the second. For example, start 1000 and end 2000
      // remove rows stamped 1000 through 2000 inclusive, and with start greater than end BETWEEN
      // matches nothing.
      _stmt.bindLong(_argIndex, start);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, end);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBetween.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Follows the same acquire, transaction and release order as deleteBetween, with nothing to
    // bind.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Maybe<List<PomodoroEntity>> getAll() {
    // Only getAll orders its rows, oldest create_at_timestamp first; the other list queries leave
    // row order to SQLite.
    final String _sql = "select * from pomodoros order by create_at_timestamp";
    // The second argument is the number of ? placeholders in the SQL, here none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing runs here yet: the callable queries the database each time the Maybe is subscribed,
    // on the subscribing thread. Because the callable always returns a list, the Maybe emits
    // success, with an empty list when there are no rows, rather than completing empty.
    return Maybe.fromCallable(new Callable<List<PomodoroEntity>>() {
      @Override
      public List<PomodoroEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if
          // a name is absent, which fails the Maybe.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPeriodName = _cursor.getColumnIndexOrThrow("period_name");
          final int _cursorIndexOfPeriodType = _cursor.getColumnIndexOrThrow("period_type");
          final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
          final int _cursorIndexOfCreateAtTimestamp = _cursor.getColumnIndexOrThrow("create_at_timestamp");
          // getCount presizes the list to the row count, so adding the rows never grows it.
          final List<PomodoroEntity> _result = new ArrayList<PomodoroEntity>(_cursor.getCount());
          // The cursor starts before the first row, so the loop visits each row once and is
          // skipped entirely on an empty result.
          while(_cursor.moveToNext()) {
            final PomodoroEntity _item;
            _item = new PomodoroEntity();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpPeriodName;
            _tmpPeriodName = _cursor.getString(_cursorIndexOfPeriodName);
            _item.setPeriodName(_tmpPeriodName);
            final String _tmpPeriodType;
            _tmpPeriodType = _cursor.getString(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
            final int _tmpPeriodMinutes;
            _tmpPeriodMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
            _item.setPeriodMinutes(_tmpPeriodMinutes);
            final long _tmpCreateAtTimestamp;
            _tmpCreateAtTimestamp = _cursor.getLong(_cursorIndexOfCreateAtTimestamp);
            _item.setCreateAtTimestamp(_tmpCreateAtTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether the mapping succeeds or throws.
          _cursor.close();
        }
      }

      // The acquired query is released only when the garbage collector finalizes this callable, so
      // every subscription before then reruns the same bound statement.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<PomodoroEntity>> getByType(final String type) {
    // period_type = ? with a NULL binding never matches in SQL, so a null type yields an empty
    // list rather than rows whose type is null.
    final String _sql = "select * from pomodoros where period_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Maps rows exactly as getAll does, but without ordering.
    return Maybe.fromCallable(new Callable<List<PomodoroEntity>>() {
      @Override
      public List<PomodoroEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPeriodName = _cursor.getColumnIndexOrThrow("period_name");
          final int _cursorIndexOfPeriodType = _cursor.getColumnIndexOrThrow("period_type");
          final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
          final int _cursorIndexOfCreateAtTimestamp = _cursor.getColumnIndexOrThrow("create_at_timestamp");
          final List<PomodoroEntity> _result = new ArrayList<PomodoroEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PomodoroEntity _item;
            _item = new PomodoroEntity();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpPeriodName;
            _tmpPeriodName = _cursor.getString(_cursorIndexOfPeriodName);
            _item.setPeriodName(_tmpPeriodName);
            final String _tmpPeriodType;
            _tmpPeriodType = _cursor.getString(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
            final int _tmpPeriodMinutes;
            _tmpPeriodMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
            _item.setPeriodMinutes(_tmpPeriodMinutes);
            final long _tmpCreateAtTimestamp;
            _tmpCreateAtTimestamp = _cursor.getLong(_cursorIndexOfCreateAtTimestamp);
            _item.setCreateAtTimestamp(_tmpCreateAtTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<PomodoroEntity>> getByTypeInRange(final String type, final long start,
      final long end) {
    // Placeholders run type, start, end, matching the bind order below; the timestamp range is
    // inclusive at both ends.
    final String _sql = "select * from pomodoros where period_type = ? and (create_at_timestamp between ? and ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    return Maybe.fromCallable(new Callable<List<PomodoroEntity>>() {
      @Override
      public List<PomodoroEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfPeriodName = _cursor.getColumnIndexOrThrow("period_name");
          final int _cursorIndexOfPeriodType = _cursor.getColumnIndexOrThrow("period_type");
          final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
          final int _cursorIndexOfCreateAtTimestamp = _cursor.getColumnIndexOrThrow("create_at_timestamp");
          final List<PomodoroEntity> _result = new ArrayList<PomodoroEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PomodoroEntity _item;
            _item = new PomodoroEntity();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpPeriodName;
            _tmpPeriodName = _cursor.getString(_cursorIndexOfPeriodName);
            _item.setPeriodName(_tmpPeriodName);
            final String _tmpPeriodType;
            _tmpPeriodType = _cursor.getString(_cursorIndexOfPeriodType);
            _item.setPeriodType(_tmpPeriodType);
            final int _tmpPeriodMinutes;
            _tmpPeriodMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
            _item.setPeriodMinutes(_tmpPeriodMinutes);
            final long _tmpCreateAtTimestamp;
            _tmpCreateAtTimestamp = _cursor.getLong(_cursorIndexOfCreateAtTimestamp);
            _item.setCreateAtTimestamp(_tmpCreateAtTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<PeriodSummary>> getStats() {
    // Aliasing SUM as period_minutes lets the mapper below find it under the same column name as a
    // raw row. Rows sharing a period_name, including all rows with a null name, collapse into one
    // summary; for example, two rows named focus with 25 minutes each give one summary of 50.
    final String _sql = "select SUM(period_minutes) as period_minutes, period_name from pomodoros group by period_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<PeriodSummary>>() {
      @Override
      public List<PeriodSummary> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
          final int _cursorIndexOfPeriodName = _cursor.getColumnIndexOrThrow("period_name");
          final List<PeriodSummary> _result = new ArrayList<PeriodSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PeriodSummary _item;
            _item = new PeriodSummary();
            final int _tmpMinutes;
            _tmpMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
            _item.setMinutes(_tmpMinutes);
            final String _tmpName;
            // The group key becomes the name, so the group of null names yields a summary whose
            // name is null.
            _tmpName = _cursor.getString(_cursorIndexOfPeriodName);
            _item.setName(_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<List<PeriodSummary>> getStatsInRange(final long start, final long end) {
    // The range filter applies before grouping, so each summary totals only the rows stamped from
    // start to end inclusive.
    final String _sql = "select SUM(period_minutes) as period_minutes, period_name from pomodoros where create_at_timestamp between ? and ? group by period_name";
    // Two placeholders, bound start then end.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    return Maybe.fromCallable(new Callable<List<PeriodSummary>>() {
      @Override
      public List<PeriodSummary> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPeriodMinutes = _cursor.getColumnIndexOrThrow("period_minutes");
          final int _cursorIndexOfPeriodName = _cursor.getColumnIndexOrThrow("period_name");
          final List<PeriodSummary> _result = new ArrayList<PeriodSummary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PeriodSummary _item;
            _item = new PeriodSummary();
            final int _tmpMinutes;
            _tmpMinutes = _cursor.getInt(_cursorIndexOfPeriodMinutes);
            _item.setMinutes(_tmpMinutes);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfPeriodName);
            _item.setName(_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> sumByType(final String type) {
    // SUM over zero matching rows returns one row holding NULL, not 0.
    final String _sql = "select SUM(period_minutes) from pomodoros where period_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // A Single is used because exactly one value is expected; the callable throws instead of
    // returning null, which fails the Single.
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // An aggregate query returns one row, and both a missing row and a NULL cell set the
          // result to null so they share one error path.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          // With no matching rows, sumByType therefore reports EmptyResultSetException through
          // onError instead of emitting 0, so a caller reads no data as an error.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> sumByTypeInRange(final String type, final long start, final long end) {
    // Unlike the other range queries, the type placeholder comes last here, so the binds run
    // start, end, type; a change to the SQL order needs the same change to the bind order.
    final String _sql = "select SUM(period_minutes) from pomodoros where (create_at_timestamp between ? and ?) and period_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    // The third placeholder is the type.
    _argIndex = 3;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> averageByTypeInRange(final String type, final long start, final long end) {
    // AVG produces a REAL value and yields NULL over zero matching rows, which takes the exception
    // path below.
    final String _sql = "select AVG(period_minutes) from pomodoros where period_type = ? and (create_at_timestamp between ? and ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // getInt reads the REAL average as a whole number by truncation; for example, 25 and
              // 26 minutes average to 25.5, which reads as 25.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> averageByType(final String type) {
    // Uses the same averaging and truncation as averageByTypeInRange, over every row of the type
    // regardless of timestamp.
    final String _sql = "select AVG(period_minutes) from pomodoros where period_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // A null type matches no rows, so AVG is NULL and the Single fails.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> countByTypeInRange(final String type, final long start, final long end) {
    // COUNT(*) always returns one non-NULL row, so with no matches this emits 0 and the null
    // branches below are never taken for this query.
    final String _sql = "select COUNT(*) from pomodoros where period_type = ? and (create_at_timestamp between ? and ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, end);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // For example, three matching rows in range read as 3.
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> countByType(final String type) {
    // Counts every row of the type with no time limit; a null type counts 0.
    final String _sql = "select COUNT(*) from pomodoros where period_type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
