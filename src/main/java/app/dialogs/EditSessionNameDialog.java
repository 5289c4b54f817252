/*
 * Lets the user edit a focus name and a break name in two text fields, and hands both back through
 * a PairCallback. Callers configure it by chaining create, setFocusName, setBreakName and
 * setSessionSaver. onCreate copies the stored names into the fields, so the setters must run
 * before the dialog is first shown.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galbedex.podomoro.R;

import app.callback.PairCallback;

public class EditSessionNameDialog extends Dialog {
    private EditText focusNameEdit, breakNameEdit;
    private Button saveButton, cancelButton;
    private PairCallback sessionSaver;
    /**
     * Held only until onCreate puts them into the edit fields.
     */
    private String focusName, breakName;

    public EditSessionNameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_edit_session_name_layout);

        saveButton = (Button) findViewById(R.id.btSaveSessionName);
        cancelButton = (Button) findViewById(R.id.btCancel);
        focusNameEdit = (EditText) findViewById(R.id.edtFocusName);
        breakNameEdit = (EditText) findViewById(R.id.edtBreakName);

        focusNameEdit.setText(focusName);
        breakNameEdit.setText(breakName);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a saver, Save does nothing and the dialog stays open, so only Cancel
                // closes it.
                if (sessionSaver != null) {
                    // The names are read from the fields at click time. They therefore reflect any
                    // edits, not the values passed to the setters.
                    sessionSaver.onPair(focusNameEdit.getText().toString(), breakNameEdit.getText().toString());
                    EditSessionNameDialog.this.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditSessionNameDialog.this.dismiss();
            }
        });
    }

    public static EditSessionNameDialog create(Context context) {
        return new EditSessionNameDialog(context);
    }

    public EditSessionNameDialog setFocusName(String focusName) {
        this.focusName = focusName;
        return this;
    }

    public EditSessionNameDialog setBreakName(String breakName) {
        this.breakName = breakName;
        return this;
    }

    public EditSessionNameDialog setSessionSaver(PairCallback sessionSaver) {
        this.sessionSaver = sessionSaver;
        return this;
    }
}
