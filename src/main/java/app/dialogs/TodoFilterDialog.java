package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;

import com.galbedex.podomoro.R;

import app.ui.callback.ItemClickListener;

public class TodoFilterDialog extends Dialog implements View.OnClickListener {
    private ImageButton closeButton;
    /**
     * Defaults to false, so the switch starts unchecked unless setShowDone(true) is called.
     */
    private boolean showDone = false;
    private Button createButton;
    private Switch showDoneSwitch;
    private ItemClickListener<Boolean> filterCallback;

    public TodoFilterDialog(Context context) {
        super(context);
    }

    public static TodoFilterDialog create(Context context) {
        return new TodoFilterDialog(context);
    }

    public ItemClickListener<Boolean> getFilterCallback() {
        return filterCallback;
    }

    public TodoFilterDialog setFilterCallback(ItemClickListener<Boolean> filterCallback) {
        this.filterCallback = filterCallback;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btInputDialogCreate:
                // Without a callback the create button neither reports nor closes the dialog, so
                // only the close button dismisses it.
                if(getFilterCallback() != null)
                {
                    // The switch is read at click time, so the reported value is the user's last
                    // toggle, not the value given to setShowDone.
                    getFilterCallback().onItemClick(view, showDoneSwitch.isChecked());
                    dismiss();
                }
                break;

            case R.id.imbtInputDialogClose:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.layout_dialog_todo_filter);

        closeButton = (ImageButton) findViewById(R.id.imbtInputDialogClose);
        createButton = (Button) findViewById(R.id.btInputDialogCreate);
        showDoneSwitch = (Switch) findViewById(R.id.swbtShouldShowDoneTodo);

        showDoneSwitch.setChecked(showDone);

        createButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public TodoFilterDialog setShowDone(boolean showDone) {
        this.showDone = showDone;
        return this;
    }
}
