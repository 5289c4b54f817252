/*
 * Generic RecyclerView row holder that keeps one bound item; setItem stores the item and then
 * calls the subclass's updateViews, so the row redraws whenever a new item is bound.
 */
package app.pomodoro.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    public M item;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public M getItem() {
        return item;
    }

    public void setItem(M item) {
        this.item = item;
        updateViews();
    }

    public abstract void updateViews();

}
