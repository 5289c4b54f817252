/*
 * Lists theme styles in a RecyclerView from two parallel lists, one of drawable resource ids and
 * one of names, where the entries at the same position in each describe one row. Each row shows
 * the drawable as a preview background and the name as text. A click reports the row's adapter
 * position to the adapter's listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.podomoro.R;

import java.util.List;

public class ThemeStyleAdapter extends RecyclerView.Adapter<ThemeStyleAdapter.StyleViewHolder> {

    public OnItemClickListener listener;
    public List<Integer> iconResIds;
    public LayoutInflater inflater;
    public List<String> names;

    public ThemeStyleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the icon list alone, so names needs at least as many entries,
        // and setIcons has to be called before the list is laid out.
        return this.iconResIds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeStyleAdapter.StyleViewHolder holder, int position) {
        int drawableId = iconResIds.get(position);
        // The same position indexes both lists, keeping each icon paired with its name.
        String name = names.get(position);
        holder.preview.setBackgroundResource(drawableId);
        holder.nameView.setText(name);
    }

    @NonNull
    @Override
    public ThemeStyleAdapter.StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.theme_style_item_layout, parent, false);
        return new StyleViewHolder(v);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<Integer> iconResIds) {
        this.iconResIds = iconResIds;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    /**
     * Declared as an inner class rather than a static one, so each click reads the enclosing
     * adapter's current listener field.
     */
    public class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View preview;
        public TextView nameView;

        public StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.ivStyleItemPreview);
            nameView = itemView.findViewById(R.id.tvStyleName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives the holder's current position, which can be
                // RecyclerView.NO_POSITION when the holder is not bound to one; the value is
                // passed on unchanged.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
