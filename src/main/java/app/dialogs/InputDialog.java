/*
 * Asks for a single name in a title-less dialog and returns it to an ItemClickListener<String>
 * when the create button is pressed. setDefaultName prefills the field and must be called before
 * the dialog is first shown, since onCreate copies it once. The close button dismisses without
 * calling back.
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

public class InputDialog extends Dialog implements View.OnClickListener {
    /**
     * Starts empty so the field is blank when no default is given.
     */
    private String defaultName = "";
    private ImageButton closeButton;
    private Button createButton;
    private EditText nameEdit;
    private ItemClickListener<String> nameCallback;

    public InputDialog(Context context) {
        super(context);
    }

    public ItemClickListener<String> getNameCallback() {
        return nameCallback;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btInputDialogCreate:
                // An empty name keeps the dialog open. Whitespace-only text is not empty and is
                // accepted.
                if(!nameEdit.getText().toString().equals(""))
                {
                    if (getNameCallback() != null) {
                        // The clicked create button is passed as the view argument together with
                        // the typed text.
                        getNameCallback().onItemClick(view, nameEdit.getText().toString());
                    }

                    // Closes after any non-empty name, even if no callback is set.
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
        this.setContentView(R.layout.layout_dialog_input);

        closeButton = (ImageButton) findViewById(R.id.imbtInputDialogClose);
        createButton = (Button) findViewById(R.id.btInputDialogCreate);
        nameEdit = (EditText) findViewById(R.id.edtInputDialogName);

        nameEdit.setText(defaultName);

        createButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public InputDialog setNameCallback(ItemClickListener<String> nameCallback) {
        this.nameCallback = nameCallback;
        return this;
    }

    public InputDialog setDefaultName(String defaultName) {
        this.defaultName = defaultName;
        return this;
    }
}
