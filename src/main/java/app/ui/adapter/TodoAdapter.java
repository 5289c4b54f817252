package app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbedex.podomoro.R;

import app.pomodoro.adapter.TodoViewHolder;
import app.todo.Todo;
import app.ui.callback.ItemClickListener;

public class TodoAdapter extends BaseAdapter<Todo, TodoViewHolder> {

    public ItemClickListener<Todo> listener;

    public TodoAdapter(Context context) {
        super(context);
    }

    @Nullable
    public ItemClickListener<Todo> getListener() {
        return listener;
    }

    @Override
    public TodoViewHolder createViewHolder(View view) {
        final TodoViewHolder viewHolder = new TodoViewHolder(view);
        // The listener is fetched anew on every click, so replacing it later still works for
        // existing holders, and a click is ignored while no listener is set.
        viewHolder.setClickListener(new ItemClickListener<Todo>() {
            @Override
            public void onItemClick(View view, @NonNull Todo item) {
                if (getListener() != null) {
                    getListener().onItemClick(view, item);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TodoViewHolder holder, int position) {
        holder.setItem(getItem(position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_todo_item;
    }

    public void setListener(ItemClickListener<Todo> listener) {
        this.listener = listener;
    }
}
