package com.galbedex.podomoro.data;

import android.content.Context;

import app.data.pomodoro.PomodoroDao;
import app.tag.TagDao;
import app.todo.TodoDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class PomodoroDatabase extends RoomDatabase {
    public static PomodoroDatabase instance;

    /**
     * The first call builds the database, and later calls return the stored instance.
     */
    public static PomodoroDatabase getInstance(Context context) {
        if (instance == null) {
            buildDatabase(context);
        }
        return instance;
    }

    public static void buildDatabase(Context context) {
        // The application context is used so the static instance never holds on to an activity or
        // another short-lived context.
        RoomDatabase.Builder<PomodoroDatabase>  builder = Room.databaseBuilder(context.getApplicationContext(),
                PomodoroDatabase.class,
                "pomodoros_db");
        builder.setJournalMode(RoomDatabase.JournalMode.TRUNCATE);
        builder.addMigrations(migration1To2);
        builder.addMigrations(migration2To3);
        instance = builder.build();
    }

    /**
     * Adds period_type and fills it from period_name: rows named "Break" get BREAK and rows named
     * "Focus" get WORK, while any other name leaves period_type null.
     */
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE pomodoros  ADD COLUMN period_type TEXT");
            database.execSQL("UPDATE pomodoros  SET period_type = \"BREAK\" WHERE period_name = \"Break\"");
            database.execSQL("UPDATE pomodoros  SET period_type = \"WORK\" WHERE period_name = \"Focus\"");
        }
    };

    public static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `todos` (" +
                    "`id` TEXT NOT NULL, `name` TEXT, `status` TEXT, " +
                    "`number_pomodoro` INTEGER NOT NULL, " +
                    "`number_pomodoro_done` INTEGER NOT NULL, " +
                    "`period_minutes` INTEGER NOT NULL, " +
                    "`create_at_timestamp` INTEGER NOT NULL, " +
                    "`done_at_timestamp` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");

            database.execSQL("CREATE TABLE IF NOT EXISTS `tags` (" +
                    "`id` TEXT NOT NULL, `name` TEXT, `status` TEXT, " +
                    "`create_at_timestamp` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))");
        }
    };

    public abstract PomodoroDao pomodoroDao();
    public abstract TodoDao todoDao();
    public abstract TagDao tagDao();

}
