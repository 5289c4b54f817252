/*
 * Runs tag reads and writes against the tag DAO of the application's static database. The work
 * runs on RxJava's io scheduler, and results are delivered on the Android main thread. Each write
 * wraps one DAO call in a Completable, so completion maps to the view's success callback and a
 * thrown exception maps to its failure callback. Loading subscribes to the DAO's Maybe of the tag
 * list.
 */
package app.tasks.presenter;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.tag.Tag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TaskPresenterImpl implements  TaskPresenter{
    private TaskView view;

    public TaskPresenterImpl(TaskView view){
        this.view= view;
    }


    @Override
    public void loadTags() {
        // Because this is a Maybe, onSuccess fires at most once with the current list, and later
        // tag changes are not pushed, so loadTags must be called again to refresh. If the Maybe
        // completes without a value, onComplete runs and the view is not notified.
        PomodoroTimerApplication.database.tagDao().observeAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new MaybeObserver<List<Tag>>() {
                    @Override
                    public void onSuccess(List<Tag> tags) {
                        view.onTagsLoaded(tags);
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
    public void createTag(Tag tag) {
        // fromAction defers the insert until subscription, so the DAO call runs on the io thread
        // chosen by subscribeOn. Any exception thrown by insert reaches onError and is reported as
        // onCreateFailed.
        Completable.fromAction(()->{
            PomodoroTimerApplication.database.tagDao().insert(tag);
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        view.onTagCreated(tag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onCreateFailed(tag);
                    }
                });
    }

    @Override
    public void deleteTag(Tag task) {

        Completable.fromAction(()->{
            // Deletion uses only the tag's id; the rest of the Tag object is simply echoed back to
            // the view.
            PomodoroTimerApplication.database.tagDao().delete(task.getId());
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        view.onTagDeleted(task);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onDeleteFailed(task);
                    }
                });

    }


    @Override
    public void saveTag(Tag tag) {
        // update receives the whole Tag, and the same object is echoed to the view on either
        // outcome.
        Completable.fromAction(()-> PomodoroTimerApplication.database.tagDao().update(tag))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        view.onTagSaved(tag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onSaveFailed(tag);
                    }
                });
    }

}
