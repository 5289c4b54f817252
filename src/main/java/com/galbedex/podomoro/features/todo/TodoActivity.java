package com.galbedex.podomoro.features.todo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.timer.MainTimerActivity;
import com.galbedex.podomoro.features.upgrade.PaymentActivity;

import app.iap.IapManager;
import app.modules.helper.ActivityHelper;
import app.locale.AppInitializer;
import app.ui.adapter.TodoAdapter;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.RecyclerLayouts;
import app.pomodoro.core.ThemeManager;
import app.todo.Todo;
import app.dialogs.EditTodoDialog;
import app.dialogs.TodoFilterDialog;
import app.ui.callback.ItemClickListener;
import app.list.presenter.ListPresenter;
import app.list.presenter.ListPresenterImpl;
import app.list.presenter.ListView;
import app.timer.BaseActivity;

import java.util.List;
import java.util.UUID;

public class TodoActivity extends BaseActivity
        implements ListView, ItemClickListener<Todo>, View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    // modules
    public TodoAdapter todoAdapter;
    /**
     * Created in onCreate. Its callbacks (onTaskInserted, onTasksLoaded and the others) land in
     * this activity.
     */
    public ListPresenter todoPresenter;

    // views
    public RecyclerView todoList;
    public ImageButton addButton;
    public EditText nameInput;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations makes leaving this screen instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbtTodoAdd:
                if (!IapManager.requireInstance().isPurchased(this)) {
                    // For users without a purchase, adding stops once the list holds the maximum.
                    // Example with a limit of 5: at 5 items, 5 > 4 is true, so the upgrade dialog
                    // appears and nothing is added.
                    if (getAdapter().getItems().size() > PresetTables.MAX_NUMBER_FREE_TODOS_TAGS - 1) {
                        PaymentActivity.showUpgradeDialog(this, PresetTables.MAX_NUMBER_FREE_TODOS_TAGS, "todos");
                        break;
                    }
                }
                addTodo();
                break;
        }
    }

    public final void addTodo() {
        Todo todo = new Todo();
        todo.setId(UUID.randomUUID().toString());
        todo.setName(nameInput.getText().toString());
        todo.setStatus("undone");
        todo.setCreateAtTimestamp(System.currentTimeMillis());
        if (canAddTodo(todo)) todoPresenter.addTask(todo);
    }

    public final boolean canAddTodo(Todo todo) {
        // The checks short-circuit, so a blank name shows only the blank-name toast, and the
        // uniqueness scan is skipped.
        return isNameValid(todo) && isNameUnique(todo);
    }

    public boolean isNameValid(Todo todo) {
        if (todo.getName().equals("")) {
            Toast.makeText(this, "Todo name is blank!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public boolean isNameUnique(Todo todo) {
        for (Todo existTodo : getAdapter().getItems()) {
            // The comparison ignores case: adding "Read" is rejected when "read" already exists,
            // and a toast explains why.
            if (existTodo.getName().toLowerCase().equals(todo.getName().toLowerCase())) {
                Toast.makeText(this, "Todo name is existed!", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the saved locale are applied before super.onCreate and setContentView, so
        // the layout inflates with them.
        ThemeManager themeManager = new ThemeManager(this);
        themeManager.setDarkStyle(R.style.updateAppThemeDark);
        themeManager.setLightStyle(R.style.updateAppThemeLight);
        themeManager.applyDarkModeTheme();
        AppInitializer.applySavedLocale(this);

        todoPresenter = new ListPresenterImpl(this);
        // Registered before creation continues and unregistered in onDestroy, so the listener
        // lives exactly as long as the activity.
        getPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.todo_toolbar);
        setSupportActionBar(myToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        addButton = findViewById(R.id.imbtTodoAdd);
        addButton.setOnClickListener(this);

        nameInput = findViewById(R.id.edtTodoName);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The add button is shown only while the name field has text and is gone, not just
                // hidden, when the field is empty.
                if (s.length() > 0)
                    addButton.setVisibility(View.VISIBLE);
                else addButton.setVisibility(View.GONE);
            }
        });

        todoList = findViewById(R.id.rcvTodo);
        todoList.setAdapter(getAdapter());
        todoList.setLayoutManager(RecyclerLayouts.createLinearLayoutManager(this));
        // The first load follows the current show-done setting and fills the adapter through
        // onTasksLoaded.
        refreshTodoList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.todo_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menuActionFilter:
                showFilterDialog();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch(key) {
            // Only the filter key matters here. Changing it reloads the list, so the filter
            // dialog's choice shows up right away.
            case "TODO_SHOULD_SHOW_DONE_TODO_KEY":
                refreshTodoList();
                break;
            default:
                break;
        }
    }

    public TodoAdapter getAdapter() {
        // Created lazily on first use, so onClick, isNameUnique and the callbacks all share one
        // adapter and its listener.
        if (todoAdapter == null) {
            todoAdapter = new TodoAdapter(getContext());
            todoAdapter.setListener(this);
        }
        return todoAdapter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public final int getDialogTheme() {
        return AppPreferences.getInstance().getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", false)
                ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }

    @Override
    public void onTaskInserted(Todo todo) {
        logMessage("Success to add todo " + todo.getName());
        ActivityHelper.hideKeyboard(this);
        // After a successful insert, the field is cleared (which also hides the add button), the
        // list is reloaded and the view scrolls to the last adapter position.
        nameInput.getText().clear();
        refreshTodoList();

        todoList.scrollToPosition(getAdapter().getItemCount() - 1);
    }

    @Override
    public void onTaskInsertFailed(Todo todo) {
        logMessage("Failed to add todo " + todo.getName());
        refreshTodoList();
    }

    @Override
    public void onTasksLoaded(List<Todo> tasks) {
        logMessage("Todo loaded " + tasks.size());
        // The loaded list replaces the adapter's items, and the whole list is redrawn.
        getAdapter().setItems(tasks);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onTaskUpdated(Todo todo) {
        logMessage("Mark todo " + todo.getStatus() + " " + todo.getName());
        clearCurrentTodoIfMatches(todo);
        refreshTodoList();
    }

    @Override
    public void onTaskDeleted(Todo todo) {
        logMessage("Deleted todo " +  todo.getName());
        clearCurrentTodoIfMatches(todo);
        refreshTodoList();
    }

    public final void clearCurrentTodoIfMatches(Todo todo) {
        if (getPreferences().getString("CURRENT_TODO_SESSION_KEY", "").equals(todo.getId())) {
            saveString("CURRENT_TODO_SESSION_KEY", "");
        }
    }
    
    @Override
    public void onItemClick(View view, Todo todo) {
        Log.d("TodoActivity", "callback: " + todo.getName());
        if (todo.getStatus().equals("done")) {
            showDoneTodoMenu(todo);
        }
        else showUndoneTodoMenu(todo);
    }

    public final void showDoneTodoMenu(Todo todo) {
        AlertDialog.OnClickListener callback = (dialog, which) -> {
            Log.d("TodoActivity", "callback: " + which);
            switch (which) {
                case 0: // edit
                    editTodo(todo);
                    break;
                case 1: // delete
                    todoPresenter.deleteTask(todo);
                    break;
                case 2: // mark undone
                    todo.setStatus("undone");
                    todoPresenter.updateTask(todo);
                    break;
                case 3:
                    dialog.dismiss();
                    break;
            }
            dialog.dismiss();
        };

        new AlertDialog.Builder(getContext(), getDialogTheme())
                .setTitle("Todo: " + todo.getName())
                .setItems(R.array.todo_done_menu, callback)
                .show();
    }

    public final void showUndoneTodoMenu(Todo todo) {

        AlertDialog.OnClickListener callback = (dialog, which) -> {
            Log.d("TodoActivity", "callback: " + which);
            switch (which) {
                case 0: // edit
                    editTodo(todo);
                    break;
                case 1: // delete
                    todoPresenter.deleteTask(todo);
                    break;
                case 2: // mark done
                    todo.setDoneAtTimestamp(System.currentTimeMillis());
                    todo.setStatus("done");
                    todoPresenter.updateTask(todo);
                    break;
                case 3: // start timer
                    // save as current session todo
                    saveString("CURRENT_TODO_SESSION_KEY", todo.getId());
                    openTimer();
                    break;
                case 4:
                    dialog.dismiss();
                    break;
            }
            dialog.dismiss();
        };

        new AlertDialog.Builder(getContext(), getDialogTheme())
                .setTitle("Todo: " + todo.getName())
                .setItems(R.array.todo_undone_menu, callback)
                .show();
    }

    public final void editTodo(Todo todo) {
        EditTodoDialog dialog = new EditTodoDialog(getContext());
        dialog.setTodo(todo);
        dialog.setTodoCallback(new ItemClickListener<Todo>() {
            @Override
            public void onItemClick(View view, Todo updateTodo) {
                todo.setName(updateTodo.getName());
                todo.setNumberPomodoro(updateTodo.getNumberPomodoro());
                todoPresenter.updateTask(todo);
            }
        });
        dialog.show();
    }

    public final void openTimer() {
        Intent intent = new Intent(this, MainTimerActivity.class);
        // MainTimerActivity looks for this extra after its service binds and starts the timer
        // once. This activity then finishes, so back does not return to the list.
        intent.putExtra("action_start", "start");
        startActivity(intent);
        finish();
    }

    public final void refreshTodoList() {
        if (shouldShowDoneTodos()) {
            todoPresenter.loadAllTasks();
        }
        else {
            todoPresenter.loadPendingTasks();
        }
    }

    public boolean shouldShowDoneTodos() {
        return AppPreferences.getInstance().getBoolean("TODO_SHOULD_SHOW_DONE_TODO_KEY", true);
    }
    
    public final void showFilterDialog() {
        TodoFilterDialog dialog = TodoFilterDialog.create(this);
        dialog.setShowDone(AppPreferences.getInstance()
            .getBoolean("TODO_SHOULD_SHOW_DONE_TODO_KEY", true));
        dialog.setFilterCallback(new ItemClickListener<Boolean>() {
            @Override
            public void onItemClick(View view, Boolean shouldShowDone) {
                // The dialog only writes the preference. The resulting change event then reloads
                // the list.
                AppPreferences.getInstance().putBoolean("TODO_SHOULD_SHOW_DONE_TODO_KEY", shouldShowDone);
            }
        });
        dialog.show();
    }

    @Override
    public SharedPreferences getPreferences() {
        // Returns the application-level preferences object. This is the store this activity's
        // change listener is registered on, and the one saveString writes to.
        return PomodoroTimerApplication.preferences;
    }

    public void saveString(String key, String value) {
        logMessage("Add key " + key + " = " + value);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // apply updates the in-memory values and notifies the registered listeners right away,
        // while the disk write happens in the background.
        editor.apply();
    }
}
