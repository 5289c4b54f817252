/*
 * Shows Tag items in a RecyclerView, using the base adapter's layout inflation and item list. Each
 * holder receives the Tag at its position when bound, and a click on a holder is forwarded to
 * whatever listener the adapter holds at click time.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbedex.podomoro.R;

import app.pomodoro.adapter.TagViewHolder;
import app.tag.Tag;
import app.ui.callback.ItemClickListener;

public class TagAdapter extends BaseAdapter<Tag, TagViewHolder> {

    public ItemClickListener<Tag> listener;

    public TagAdapter(Context context) {
        super(context);
    }

    @Nullable
    public ItemClickListener<Tag> getListener() {
        return listener;
    }

    @Override
    public TagViewHolder createViewHolder(View view) {
        final TagViewHolder viewHolder = new TagViewHolder(view);
        // The forwarding callback calls getListener on each click, so a listener set or replaced
        // after holders exist still receives clicks, and clicks arriving with no listener are
        // dropped.
        viewHolder.setClickListener(new ItemClickListener<Tag>() {
            @Override
            public void onItemClick(View view, @NonNull Tag item) {
                if (getListener() != null) {
                    getListener().onItemClick(view, item);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.setItem(getItem(position));
    }

    public void setListener(ItemClickListener<Tag> listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_tag_item;
    }
}
