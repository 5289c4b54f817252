/*
 * Prompts for a profile name in a title-less dialog and returns it through an
 * ItemClickListener<String> when the create button is pressed. A close button dismisses without a
 * result.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galbedex.podomoro.R;

import app.ui.callback.ItemClickListener;

public class SaveProfileDialog extends Dialog implements View.OnClickListener {
    /**
     * Copied into the name field in onCreate, so the field opens with this value.
     */
    private String defaultName = "";
    private ImageButton closeButton;
    private Button createButton;
    private EditText nameEdit;
    private ItemClickListener<String> saveCallback;

    public SaveProfileDialog(Context context) {
        super(context);
    }

    public ItemClickListener<String> getSaveCallback() {
        return saveCallback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btInputDialogCreate:
                // An empty name leaves the dialog open and sends nothing. Any other text, even
                // spaces, is accepted.
                if(!nameEdit.getText().toString().equals(""))
                {
                    if (getSaveCallback() != null) {
                        getSaveCallback().onItemClick(view, nameEdit.getText().toString());
                    }

                    // Dismisses whenever the name is non-empty, whether or not a save callback was
                    // set.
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
        this.setContentView(R.layout.layout_dialog_setting_profile_save_as);

        // The generic findViewById needs no casts here. These ids are the same ones InputDialog
        // and EditTodoDialog use.
        closeButton = findViewById(R.id.imbtInputDialogClose);
        createButton = findViewById(R.id.btInputDialogCreate);
        nameEdit = findViewById(R.id.edtInputDialogName);

        nameEdit.setText(defaultName);

        createButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public SaveProfileDialog setSaveCallback(ItemClickListener<String> saveCallback) {
        this.saveCallback = saveCallback;
        return this;
    }
}
