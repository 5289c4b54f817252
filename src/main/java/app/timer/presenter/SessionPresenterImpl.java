package app.timer.presenter;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.tag.Tag;
import app.todo.Todo;
import app.ui.callback.DataCallback;

import app.data.session.PendingTodosLoader;

import io.reactivex.MaybeObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SessionPresenterImpl implements SessionPresenter {
    private SessionView view;
    /**
     * Shared instance whose view is replaced on each getInstance call, so a load started for an
     * earlier view reports to the most recently set view.
     */
    private static SessionPresenterImpl instance;

    private SessionPresenterImpl() {
    }

    public static SessionPresenterImpl getInstance(SessionView view) {
        if (instance == null) {
            instance = new SessionPresenterImpl();
        }

        instance.setView(view);

        return instance;
    }


    public void setView(SessionView view) {
        this.view = view;
    }

    @Override
    public void loadTags() {
        PomodoroTimerApplication.database.tagDao().observeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new MaybeObserver<List<Tag>>() {
                    @Override
                    public void onSuccess(List<Tag> list) {
                        // The defaults are new Tag objects with only a name set, inserted at
                        // indexes 0 and 1, so a DAO list [A, B] reaches the view as [Work, Break,
                        // A, B]. This changes the DAO's list in place, which requires that list to
                        // be modifiable.
                        Tag workTag = new Tag();
                        Tag relaxTag = new Tag();

                        workTag.setName("Work");
                        relaxTag.setName("Break");
                        list.add(0, workTag);
                        list.add(1, relaxTag);

                        view.showTags(list);
                    }


                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadTodos() {
        // Uses the same pending filter as the list screen's loadPendingTasks.
        PendingTodosLoader.getInstance().load(new DataCallback<List<Todo>>() {
            @Override
            public void onSuccess(List<Todo> todoList) {
                view.showTodos(todoList);
            }

            @Override
            public void onError(List<Todo> todoList) {

            }
        });
    }
}
