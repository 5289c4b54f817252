/*
 * Callback that reports a click on a list row, with the clicked view and its non-null item.
 */
package app.ui.callback;

import android.view.View;

import androidx.annotation.NonNull;

public interface ItemClickListener<DTO> {

    void onItemClick(View view, @NonNull DTO item);
}
