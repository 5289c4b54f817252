package com.galbedex.podomoro.data;

import app.data.pomodoro.PomodoroDao;
import app.data.pomodoro.PomodoroDaoImpl;
import app.tag.TagDao;
import app.tag.TagDaoImpl;
import app.todo.TodoDao;
import app.todo.TodoDaoImpl;

import c.v.f_2;
import c.v.h;

import java.util.HashMap;
import java.util.HashSet;

public final class PomodoroDatabase_Impl extends PomodoroDatabase {
  public volatile PomodoroDao _pomodoroDao;

  public volatile TodoDao _todoDao;

  public volatile TagDao _tagDao;

  @Override
  public c.x.a.c_2 a(final c.v.a configuration) {
    // 3 is the schema version. It must equal the target of the last migration in PomodoroDatabase
    // (2→3).
    final h _openCallback = new h(configuration, new h.a(3) {
      @Override
      public void a(final c.x.a.b _db) {
        // A fresh install gets the version 3 tables directly and runs no migrations, so these
        // statements must produce the same schema the migrations lead to.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pomodoros` (`id` TEXT NOT NULL, `period_name` TEXT, `period_type` TEXT, `period_minutes` INTEGER NOT NULL, `create_at_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` TEXT NOT NULL, `name` TEXT, `status` TEXT, `create_at_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `todos` (`id` TEXT NOT NULL, `name` TEXT, `status` TEXT, `number_pomodoro` INTEGER NOT NULL, `number_pomodoro_done` INTEGER NOT NULL, `period_minutes` INTEGER NOT NULL, `create_at_timestamp` INTEGER NOT NULL, `done_at_timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string is the same as the first hash passed with this callback below. Change
        // both together whenever the schema changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd2fb639683c32461b2f802ada5b84f8\")");
      }

      @Override
      public void b(final c.x.a.b _db) {
        // Drops only the three entity tables. room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `pomodoros`");
        _db.execSQL("DROP TABLE IF EXISTS `tags`");
        _db.execSQL("DROP TABLE IF EXISTS `todos`");
      }

      @Override
      public void c(final c.x.a.b _db) {
        // g may be null when no callbacks were registered. Each entry is called with the database
        // in list order.
        if (PomodoroDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = PomodoroDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((f_2.b) PomodoroDatabase_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(final c.x.a.b _db) {
        // The open database is stored before the registered callbacks run, so they already find it
        // set.
        PomodoroDatabase_Impl.this.a_4 = _db;
        PomodoroDatabase_Impl.this.a(_db);
        if (PomodoroDatabase_Impl.this.g != null) {
          for (int _i = 0, _size = PomodoroDatabase_Impl.this.g.size(); _i < _size; _i++) {
            ((f_2.b) PomodoroDatabase_Impl.this.g.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void e(final c.x.a.b _db) {
        // The entries mirror the CREATE statement. The flag is true where the column is NOT NULL,
        // and the number is 1 only on the primary key id. The map capacity (5) equals the column
        // count.
        final HashMap<String, c.v.l.a.a_2> _columnsPomodoros = new HashMap<String, c.v.l.a.a_2>(5);
        _columnsPomodoros.put("id", new c.v.l.a.a_2("id", "TEXT", true, 1));
        _columnsPomodoros.put("period_name", new c.v.l.a.a_2("period_name", "TEXT", false, 0));
        _columnsPomodoros.put("period_type", new c.v.l.a.a_2("period_type", "TEXT", false, 0));
        _columnsPomodoros.put("period_minutes", new c.v.l.a.a_2("period_minutes", "INTEGER", true, 0));
        _columnsPomodoros.put("create_at_timestamp", new c.v.l.a.a_2("create_at_timestamp", "INTEGER", true, 0));
        final HashSet<c.v.l.a.b> _foreignKeysPomodoros = new HashSet<c.v.l.a.b>(0);
        final HashSet<c.v.l.a.d_2> _indicesPomodoros = new HashSet<c.v.l.a.d_2>(0);
        final c.v.l.a _infoPomodoros = new c.v.l.a("pomodoros", _columnsPomodoros, _foreignKeysPomodoros, _indicesPomodoros);
        final c.v.l.a _existingPomodoros = c.v.l.a.a(_db, "pomodoros");
        // Any difference aborts opening, and the message lists both schemas. Examples are a column
        // missing after a migration or a changed NOT NULL.
        if (! _infoPomodoros.equals(_existingPomodoros)) {
          throw new IllegalStateException("Migration didn't properly handle pomodoros(com.galbedex.podomoro.data.Pomodoro).\n"
                  + " Expected:\n" + _infoPomodoros + "\n"
                  + " Found:\n" + _existingPomodoros);
        }
        final HashMap<String, c.v.l.a.a_2> _columnsTags = new HashMap<String, c.v.l.a.a_2>(4);
        _columnsTags.put("id", new c.v.l.a.a_2("id", "TEXT", true, 1));
        _columnsTags.put("name", new c.v.l.a.a_2("name", "TEXT", false, 0));
        _columnsTags.put("status", new c.v.l.a.a_2("status", "TEXT", false, 0));
        _columnsTags.put("create_at_timestamp", new c.v.l.a.a_2("create_at_timestamp", "INTEGER", true, 0));
        final HashSet<c.v.l.a.b> _foreignKeysTags = new HashSet<c.v.l.a.b>(0);
        final HashSet<c.v.l.a.d_2> _indicesTags = new HashSet<c.v.l.a.d_2>(0);
        final c.v.l.a _infoTags = new c.v.l.a("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final c.v.l.a _existingTags = c.v.l.a.a(_db, "tags");
        if (! _infoTags.equals(_existingTags)) {
          throw new IllegalStateException("Migration didn't properly handle tags(com.galbedex.podomoro.data.tag.Tag).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        final HashMap<String, c.v.l.a.a_2> _columnsTodos = new HashMap<String, c.v.l.a.a_2>(8);
        _columnsTodos.put("id", new c.v.l.a.a_2("id", "TEXT", true, 1));
        _columnsTodos.put("name", new c.v.l.a.a_2("name", "TEXT", false, 0));
        _columnsTodos.put("status", new c.v.l.a.a_2("status", "TEXT", false, 0));
        _columnsTodos.put("number_pomodoro", new c.v.l.a.a_2("number_pomodoro", "INTEGER", true, 0));
        _columnsTodos.put("number_pomodoro_done", new c.v.l.a.a_2("number_pomodoro_done", "INTEGER", true, 0));
        _columnsTodos.put("period_minutes", new c.v.l.a.a_2("period_minutes", "INTEGER", true, 0));
        _columnsTodos.put("create_at_timestamp", new c.v.l.a.a_2("create_at_timestamp", "INTEGER", true, 0));
        _columnsTodos.put("done_at_timestamp", new c.v.l.a.a_2("done_at_timestamp", "INTEGER", true, 0));
        final HashSet<c.v.l.a.b> _foreignKeysTodos = new HashSet<c.v.l.a.b>(0);
        final HashSet<c.v.l.a.d_2> _indicesTodos = new HashSet<c.v.l.a.d_2>(0);
        final c.v.l.a _infoTodos = new c.v.l.a("todos", _columnsTodos, _foreignKeysTodos, _indicesTodos);
        final c.v.l.a _existingTodos = c.v.l.a.a(_db, "todos");
        if (! _infoTodos.equals(_existingTodos)) {
          throw new IllegalStateException("Migration didn't properly handle todos(com.galbedex.podomoro.data.todo.Todo).\n"
                  + " Expected:\n" + _infoTodos + "\n"
                  + " Found:\n" + _existingTodos);
        }
      }
    }, "cd2fb639683c32461b2f802ada5b84f8", "349c44253f2dc8214850d731aa0ea958");
    final c.x.a.c_2.b.a _sqliteConfigBuilder = c.x.a.c_2.b.a(configuration.b);
    _sqliteConfigBuilder.a(configuration.c);
    _sqliteConfigBuilder.a(_openCallback);
    final c.x.a.c_2.b _sqliteConfig = _sqliteConfigBuilder.a();
    final c.x.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public c.v.d_2 c() {
    // Must name every table the database holds.
    return new c.v.d_2(this, "pomodoros","tags","todos");
  }

  @Override
  public PomodoroDao pomodoroDao() {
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
