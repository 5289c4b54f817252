package app.tasks.presenter;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.tag.Tag;

import e.c.e_2;

import java.util.List;

/**
 * Runs Tag database work through the chained calls below and reports each outcome to the view
 * given at construction.
 */
public class TaskPresenterImpl implements  TaskPresenter{
    private TaskView view;

    public TaskPresenterImpl(TaskView view){
        this.view= view;
    }


    @Override
    public void loadTasks() {
        PomodoroTimerApplication.database.tagDao().getAll()
                .a(e.c.n.b.a.a())
                .b(e.c.t.a.a())
                .a(new e_2<List<Tag>>() {
                    @Override
                    public void onSuccess(List<Tag> tags) {
                        view.onTasksLoaded(tags);
                    }


                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void createTask(Tag tag) {
        e.c.a.a(()->{
            PomodoroTimerApplication.database.tagDao().insert(tag);
        })
                .a(e.c.n.b.a.a())
                .b(e.c.t.a.a())
                .a(new e.c.b() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onComplete() {
                        // Reports the Tag that was passed in, not a value read back from the
                        // database.
                        view.onTaskCreated(tag);
                    }

                    @Override
                    public void a(Throwable e) {
                        view.onCreateFailed(tag);
                    }
                });
    }

    @Override
    public void deleteTask(Tag task) {

        e.c.a.a(()->{
            // Deletes by id only, so the other fields of the Tag passed in play no part; that same
            // object is then handed to the view.
            PomodoroTimerApplication.database.tagDao().delete(task.getId());
        })
                .a(e.c.n.b.a.a())
                .b(e.c.t.a.a())
                .a(new e.c.b() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onComplete() {
                        view.onTaskDeleted(task);
                    }

                    @Override
                    public void a(Throwable e) {
                        view.onDeleteFailed(task);
                    }
                });

    }


    @Override
    public void saveTask(Tag tag) {
        e.c.a.a(()-> PomodoroTimerApplication.database.tagDao().update(tag))
                .a(e.c.n.b.a.a())
                .b(e.c.t.a.a())
                .a(new e.c.b() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onComplete() {
                        // The view gets the caller's Tag object, so any fields the update did not
                        // store still show as passed.
                        view.onTaskSaved(tag);
                    }

                    @Override
                    public void a(Throwable e) {
                        view.onSaveFailed(tag);
                    }
                });
    }

}
