package com.galbedex.podomoro.features.todo;

import static com.galbedex.podomoro.features.ScreenTestSupport.clickRowButton;
import static com.galbedex.podomoro.features.ScreenTestSupport.freshApp;
import static com.galbedex.podomoro.features.ScreenTestSupport.offMain;
import static com.galbedex.podomoro.features.ScreenTestSupport.openFromDrawer;
import static com.galbedex.podomoro.features.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.timer.MainTimerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.todo.Todo;

@RunWith(RobolectricTestRunner.class)
public class TodoActivityTest {

    @Before
    public void setUp() {
        // Rebuilds the app-wide state on this test's Application before anything touches the
        // database or preferences.
        freshApp();
    }

    private static List<Todo> stored() {
        try {
            // The DAO is queried through offMain rather than on the calling thread.
            return offMain(() -> PomodoroTimerApplication.database.todoDao().getAll());
        } catch (Exception e) {
            // Wrapping the checked failure lets stored() be called from assertions and waitFor
            // conditions without a throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Writes straight to the DAO, bypassing the screen's name checks, so a test can set any status
     * before the activity loads.
     */
    private static void store(String name, String status) throws Exception {
        Todo todo = new Todo();
        // The id is the name, so each seeded name gets its own key and tests can refer to rows by
        // name.
        todo.setId(name);
        todo.setName(name);
        todo.setStatus(status);
        // The lambda returns null only because offMain expects a result.
        offMain(() -> { PomodoroTimerApplication.database.todoDao().insert(todo); return null; });
    }

    private static void add(TodoActivity activity, String name) {
        activity.nameInput.setText(name);
        // The click only starts the save; callers wait on the adapter count before reading the
        // database.
        activity.addButton.performClick();
    }

    /** Picks an entry of the row menu (the done or the undone one). */
    private static void rowMenu(TodoActivity activity, int row, int entry) {
        // Presses the menu button inside the given row; the dialog it opens is then the latest
        // AlertDialog. As used here, entry 0 edits, 1 deletes, 2 marks done and 3 starts the
        // timer.
        clickRowButton(activity.todoList, row, R.id.imbtTodoMenu);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    @Test
    public void todoIsAddedEditedMarkedDoneAndDeleted() throws Exception {
        TodoActivity activity = openFromDrawer(R.id.menu_manage_todo, TodoActivity.class);
        add(activity, "Read");
        waitFor(() -> activity.getAdapter().getItemCount() == 1);
        assertEquals("undone", stored().get(0).getStatus());

        rowMenu(activity, 0, 0);
        // Entry 0 opened the edit dialog, which is the newest dialog at this point.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtInputDialogName)).setText("Read a book");
        ((Spinner) edit.findViewById(R.id.spnPomodoroNum1)).setSelection(3);
        // The edit is only saved on this button, after both fields are set.
        edit.findViewById(R.id.btInputDialogCreate).performClick();
        waitFor(() -> stored().get(0).getName().equals("Read a book"));
        // Spinner position 3 is stored as a count of 3 pomodoros.
        assertEquals(3, stored().get(0).getNumberPomodoro());

        rowMenu(activity, 0, 2);
        waitFor(() -> "done".equals(stored().get(0).getStatus()));
        // Marking done also stamps a completion time, so the stamp must be positive.
        assertTrue(stored().get(0).getDoneAtTimestamp() > 0);

        rowMenu(activity, 0, 1);
        waitFor(() -> activity.getAdapter().getItemCount() == 0);
        // Delete removes the row from both the list and the table.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void startTimerOpensTheTimerOnTheTodo() throws Exception {
        // Seeded before the activity is built so the first load already holds one row.
        store("Write", "undone");
        TodoActivity activity = Robolectric.buildActivity(TodoActivity.class).setup().get();
        waitFor(() -> activity.getAdapter().getItemCount() == 1);

        rowMenu(activity, 0, 3);

        assertEquals("Write", PomodoroTimerApplication.preferences.getString("CURRENT_TODO_SESSION_KEY", ""));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTimerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("start", intent.getStringExtra("action_start"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankOrDuplicateNameIsRefused() throws Exception {
        // Built directly rather than from the drawer; the add checks don't depend on how the
        // screen is reached.
        TodoActivity activity = Robolectric.buildActivity(TodoActivity.class).setup().get();
        add(activity, "");
        // A blank name is refused with a toast and nothing is saved.
        assertEquals("Todo name is blank!", ShadowToast.getTextOfLatestToast());

        add(activity, "Read");
        waitFor(() -> activity.getAdapter().getItemCount() == 1);
        // The duplicate check ignores case: "READ" clashes with "Read".
        add(activity, "READ");
        assertEquals("Todo name is existed!", ShadowToast.getTextOfLatestToast());
        // Still one row, so the refused name never reached the database.
        assertEquals(1, stored().size());
    }

    @Test
    public void filterHidesDoneTodos() throws Exception {
        store("Pending", "undone");
        // One row of each status, so the filter has something to hide.
        store("Finished", "done");
        TodoActivity activity = Robolectric.buildActivity(TodoActivity.class).setup().get();
        waitFor(() -> activity.getAdapter().getItemCount() == 2);

        activity.showFilterDialog();
        Dialog filter = ShadowDialog.getLatestDialog();
        Switch showDone = filter.findViewById(R.id.swbtShouldShowDoneTodo);
        // The show-done switch starts on, which is why both rows were listed.
        assertTrue(showDone.isChecked());
        showDone.setChecked(false);
        // The filter dialog reuses the create button id as its confirm button.
        filter.findViewById(R.id.btInputDialogCreate).performClick();

        waitFor(() -> activity.getAdapter().getItemCount() == 1);
        assertEquals("Pending", activity.getAdapter().getItem(0).getName());
    }

    @Test
    public void withoutPurchaseTheFifthTodoIsTheLast() throws Exception {
        for (String name : new String[]{"A", "B", "C", "D"}) {
            // Four seeded rows put the next add at the fifth, the last one allowed here.
            store(name, "undone");
        }
        TodoActivity activity = Robolectric.buildActivity(TodoActivity.class).setup().get();
        waitFor(() -> activity.getAdapter().getItemCount() == 4);

        add(activity, "E");
        waitFor(() -> activity.getAdapter().getItemCount() == 5);
        // The fifth add goes through with no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        add(activity, "F");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The sixth opens a dialog instead of saving, so the table stays at five rows.
        assertEquals(5, stored().size());
    }
}
