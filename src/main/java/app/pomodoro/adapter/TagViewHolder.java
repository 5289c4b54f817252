/*
 * Binds a Tag to a row that shows its name and has a menu button. Pressing the button forwards the
 * button view and the currently bound tag to whatever ItemClickListener was set.
 */
package app.pomodoro.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.tag.Tag;
import app.ui.callback.ItemClickListener;
import com.galbedex.podomoro.R;

public class TagViewHolder extends BaseViewHolder<Tag> {

    public TextView tagNameView;
    public ImageButton menuButton;

    public ItemClickListener<Tag> clickListener;

    public TagViewHolder(View view) {
        super(view);
        tagNameView = (TextView) view.findViewById(R.id.tvTagName);
        menuButton = (ImageButton) view.findViewById(R.id.imbtTagMenu);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, not at construction, so setting it after the
                // holder is built still works; with no listener set, clicks are ignored.
                if (getClickListener() != null)
                    getClickListener().onItemClick(v, getItem());
            }
        });
    }

    public void setClickListener(ItemClickListener<Tag> clickListener) {
        this.clickListener = clickListener;
    }

    public ItemClickListener<Tag> getClickListener() {
        return clickListener;
    }


    @Override
    public void updateViews() {
        tagNameView.setText(getItem().getName());
    }
}
