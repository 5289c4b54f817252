/*
 * Generic RecyclerView adapter base that keeps a list of items and inflates every row from one
 * layout the subclass supplies. It then hands the inflated view to the subclass to wrap in its
 * holder, so subclasses add binding while the base supplies counting and item lookup.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.pomodoro.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<M, V extends BaseViewHolder> extends RecyclerView.Adapter<V> {

    public Context context;
    public List<M> items;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list reference without notifying the adapter of the change.
     */
    public void setItems(List<M> items) {
        this.items = items;
    }

    public M getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Creates an empty list on first access when none was set, so getItemCount returns 0 instead
     * of throwing; getItem has no such guard and throws if called before setItems.
     */
    public List<M> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return this.items;
    }

    @Override
    @NonNull
    public V onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public abstract V createViewHolder(View view);

    @LayoutRes
    public abstract int getLayoutId();
}
