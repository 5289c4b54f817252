/*
 * Concrete PomodoroDatabase that tells Room how to create, check and open the version-3 schema,
 * and hands out the three DAOs. createOpenHelper wraps a RoomOpenHelper delegate with three jobs:
 * a fresh file gets every table through createAllTables, and an upgraded file is checked by
 * validateMigration after the migrations run. onOpen then stores the live connection and starts
 * change tracking before user callbacks run. DAOs are created lazily, one of each per database
 * object, and each receives this database through its constructor.
 */
package com.galbedex.podomoro.data;

import app.data.pomodoro.PomodoroDao;
import app.data.pomodoro.PomodoroDaoImpl;
import app.tag.TagDao;
import app.tag.TagDaoImpl;
import app.todo.TodoDao;
import app.todo.TodoDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class PomodoroDatabase_Impl extends PomodoroDatabase {
  /**
   * Volatile, so a DAO published inside the synchronized block is seen fully constructed by
   * threads that read it without taking the lock.
   */
  public volatile PomodoroDao _pomodoroDao;

  public volatile TodoDao _todoDao;

  public volatile TagDao _tagDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Delegate(3) declares schema version 3, matching the last migration target; the two hash
    // strings let Room tell whether the stored schema matches this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      protected void createAllTables(final SupportSQLiteDatabase _db) {
        // Fresh installs skip the migrations entirely, so these statements must describe the same
        // final tables the migrations produce; for example, pomodoros already includes period_type
        // here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pomodoros` (`id` TEXT NOT NULL, `period_name` TEXT, `period_type` TEXT, `period_minutes` INTEGER NOT NULL, `create_at_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` TEXT NOT NULL, `name` TEXT, `status` TEXT, `create_at_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `todos` (`id` TEXT NOT NULL, `name` TEXT, `status` TEXT, `number_pomodoro` INTEGER NOT NULL, `number_pomodoro_done` INTEGER NOT NULL, `period_minutes` INTEGER NOT NULL, `create_at_timestamp` INTEGER NOT NULL, `done_at_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table stores the identity hash, so each later open can compare it with the
        // hash passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd2fb639683c32461b2f802ada5b84f8\")");
      }

      @Override
      protected void dropAllTables(final SupportSQLiteDatabase _db) {
        // Removes only the three entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `pomodoros`");
        _db.execSQL("DROP TABLE IF EXISTS `tags`");
        _db.execSQL("DROP TABLE IF EXISTS `todos`");
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered. Each entry is called with the database
        // in list order.
        if (PomodoroDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PomodoroDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) PomodoroDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      protected void onOpen(final SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker set up before the callbacks run,
        // so a callback that queries or observes tables already works.
        PomodoroDatabase_Impl.this.mDatabase = _db;
        PomodoroDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (PomodoroDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = PomodoroDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) PomodoroDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(final SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. Any difference in column name, type, NOT NULL flag or primary-key position
        // throws, and the message shows both the expected and the found shape. The fourth Column
        // argument is the column's position in the primary key: 1 for id and 0 for every other
        // column.
        final HashMap<String, TableInfo.Column> _columnsPomodoros = new HashMap<String, TableInfo.Column>(5);
        _columnsPomodoros.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsPomodoros.put("period_name", new TableInfo.Column("period_name", "TEXT", false, 0));
        _columnsPomodoros.put("period_type", new TableInfo.Column("period_type", "TEXT", false, 0));
        _columnsPomodoros.put("period_minutes", new TableInfo.Column("period_minutes", "INTEGER", true, 0));
        _columnsPomodoros.put("create_at_timestamp", new TableInfo.Column("create_at_timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPomodoros = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPomodoros = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPomodoros = new TableInfo("pomodoros", _columnsPomodoros, _foreignKeysPomodoros, _indicesPomodoros);
        final TableInfo _existingPomodoros = TableInfo.read(_db, "pomodoros");
        // Example: if migration 1 to 2 had not added period_type, the table read from the file
        // would lack that column. equals would then be false, and the upgrade would fail here
        // rather than at a later query.
        if (! _infoPomodoros.equals(_existingPomodoros)) {
          throw new IllegalStateException("Migration didn't properly handle pomodoros(com.galbedex.podomoro.data.Pomodoro).\n"
                  + " Expected:\n" + _infoPomodoros + "\n"
                  + " Found:\n" + _existingPomodoros);
        }
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(4);
        _columnsTags.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTags.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTags.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsTags.put("create_at_timestamp", new TableInfo.Column("create_at_timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTags = new TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final TableInfo _existingTags = TableInfo.read(_db, "tags");
        if (! _infoTags.equals(_existingTags)) {
          throw new IllegalStateException("Migration didn't properly handle tags(com.galbedex.podomoro.data.tag.Tag).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        final HashMap<String, TableInfo.Column> _columnsTodos = new HashMap<String, TableInfo.Column>(8);
        _columnsTodos.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTodos.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTodos.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsTodos.put("number_pomodoro", new TableInfo.Column("number_pomodoro", "INTEGER", true, 0));
        _columnsTodos.put("number_pomodoro_done", new TableInfo.Column("number_pomodoro_done", "INTEGER", true, 0));
        _columnsTodos.put("period_minutes", new TableInfo.Column("period_minutes", "INTEGER", true, 0));
        _columnsTodos.put("create_at_timestamp", new TableInfo.Column("create_at_timestamp", "INTEGER", true, 0));
        _columnsTodos.put("done_at_timestamp", new TableInfo.Column("done_at_timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTodos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTodos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTodos = new TableInfo("todos", _columnsTodos, _foreignKeysTodos, _indicesTodos);
        final TableInfo _existingTodos = TableInfo.read(_db, "todos");
        if (! _infoTodos.equals(_existingTodos)) {
          throw new IllegalStateException("Migration didn't properly handle todos(com.galbedex.podomoro.data.todo.Todo).\n"
                  + " Expected:\n" + _infoTodos + "\n"
                  + " Found:\n" + _existingTodos);
        }
      }
    }, "cd2fb639683c32461b2f802ada5b84f8", "349c44253f2dc8214850d731aa0ea958");
    // The helper is built with the configured file name and the callback above, and the factory
    // taken from the configuration chooses the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers registered on these three tables are notified whenever writes through this
    // database change them.
    return new InvalidationTracker(this, "pomodoros","tags","todos");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread. The three deletes share one transaction: if any statement
    // throws, setTransactionSuccessful is never reached and endTransaction in finally rolls back,
    // so no table is left half cleared.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `pomodoros`");
      _db.execSQL("DELETE FROM `tags`");
      _db.execSQL("DELETE FROM `todos`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public PomodoroDao pomodoroDao() {
    // Double-checked locking: the fast path returns an existing DAO without locking, and the
    // second null check inside the lock stops two threads from each creating one.
    if (_pomodoroDao != null) {
      return _pomodoroDao;
    } else {
      synchronized(this) {
        if(_pomodoroDao == null) {
          _pomodoroDao = new PomodoroDaoImpl(this);
        }
        return _pomodoroDao;
      }
    }
  }

  @Override
  public TagDao tagDao() {
    // Same pattern as pomodoroDao, and every DAO field is guarded by the same lock on this
    // database object.
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDaoImpl(this);
        }
        return _tagDao;
      }
    }
  }

  @Override
  public TodoDao todoDao() {
    if (_todoDao != null) {
      return _todoDao;
    } else {
      synchronized(this) {
        if(_todoDao == null) {
          _todoDao = new TodoDaoImpl(this);
        }
        return _todoDao;
      }
    }
  }
}
