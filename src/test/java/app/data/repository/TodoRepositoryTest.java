package app.data.repository;

import static com.galbedex.podomoro.features.ScreenTestSupport.freshApp;
import static com.galbedex.podomoro.features.ScreenTestSupport.offMain;
import static com.galbedex.podomoro.features.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galbedex.podomoro.PomodoroTimerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.pomodoro.PomodoroEntity;
import app.todo.Todo;
import app.ui.callback.DataCallback;

/** The timer counts each finished focus session towards the current todo. */
@RunWith(RobolectricTestRunner.class)
public class TodoRepositoryTest {

    private static Todo record(String todoId, String type, int length) throws InterruptedException {
        PomodoroEntity session = new PomodoroEntity();
        session.setPeriodType(type);
        session.setPeriodMinutes(length);
        // A list lets the anonymous callback hand back its value. Both callbacks add to it, so
        // waitFor ends on success or error alike, and get(0) returns whatever was delivered, null
        // included.
        List<Todo> result = new ArrayList<>();
        TodoRepository.getInstance().addPomodoro(todoId, session, new DataCallback<Todo>() {
            @Override
            public void onSuccess(Todo data) {
                result.add(data);
            }

            @Override
            public void onError(Todo data) {
                result.add(data);
            }
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void onlyWorkSessionsCountAsPomodoros() throws Exception {
        freshApp();
        Todo todo = new Todo();
        todo.setId("t1");
        todo.setName("Read");
        todo.setStatus("undone");
        offMain(() -> { PomodoroTimerApplication.database.todoDao().insert(todo); return null; });

        // After one WORK and one BREAK session, the count must be 1 and the stored length 1500,
        // the WORK session's rather than the BREAK's 300.
        record("t1", "WORK", 1500);
        record("t1", "BREAK", 300);
        assertNull(record("missing", "WORK", 1500));

        Todo stored = offMain(() -> PomodoroTimerApplication.database.todoDao().findById("t1"));
        assertEquals(1, stored.getNumberPomodoroDone());
        assertEquals(1500, stored.getPeriodMinutes());
    }
}
