package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.galbedex.podomoro.R;

import app.todo.Todo;
import app.ui.callback.ItemClickListener;

public class EditTodoDialog extends Dialog implements View.OnClickListener {
    private ImageButton closeButton;
    private Button createButton;
    private EditText nameEdit;
    private Spinner hundredsSpinner, tensSpinner, onesSpinner;
    private ItemClickListener<Todo> todoCallback;
    private Todo todo;

    public EditTodoDialog(Context context) {
        super(context);
        todo = new Todo();
    }

    public EditTodoDialog setTodoCallback(ItemClickListener<Todo> todoCallback) {
        this.todoCallback = todoCallback;
        return this;
    }

    public ItemClickListener<Todo> getTodoCallback() {
        return todoCallback;
    }

    // Decimal digits of the pomodoro count, one per spinner
    private int getHundreds(){
        return  todo.getNumberPomodoro()/100;
    }

    private int getTens(){
        // Example: a count of 347 gives 3 hundreds, then (347 - 300) / 10 = 4 tens.
        return (todo.getNumberPomodoro()-getHundreds()*100)/10;
    }

    private int getOnes(){
        // This is the remaining digit, for example 347 - 4*10 - 3*100 = 7.
        return todo.getNumberPomodoro()-getTens()*10-getHundreds()*100;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btInputDialogCreate:
                if(!nameEdit.getText().toString().equals(""))
                {
                    if (getTodoCallback() != null) {
                        Todo todo = new Todo();
                        todo.setName(nameEdit.getText().toString());
                        todo.setNumberPomodoro(getSelectedNumber());
                        getTodoCallback().onItemClick(view, todo);
                    }

                    // The dialog is dismissed whenever the name is non-empty, even if no callback
                    // is set.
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
        this.setContentView(R.layout.layout_dialog_edit_todo);

        closeButton = (ImageButton) findViewById(R.id.imbtInputDialogClose);
        createButton = (Button) findViewById(R.id.btInputDialogCreate);
        nameEdit = (EditText) findViewById(R.id.edtInputDialogName);
        hundredsSpinner = (Spinner) findViewById(R.id.spnPomodoroNum100);
        tensSpinner = (Spinner) findViewById(R.id.spnPomodoroNum10);
        onesSpinner= (Spinner) findViewById(R.id.spnPomodoroNum1);

        nameEdit.setText(todo.getName());
        // The digit value is used as the selection position. For getSelectedNumber to read the
        // same count back, each spinner's entries must be the digits in positional order.
        hundredsSpinner.setSelection(getHundreds());
        tensSpinner.setSelection(getTens());
        onesSpinner.setSelection(getOnes());

        createButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    private int getSelectedNumber() {
        // Rebuilds the count by parsing each spinner's selected item text. For example, selections
        // 3, 4 and 7 give 300 + 40 + 7 = 347.
        return Integer.valueOf(hundredsSpinner.getSelectedItem().toString()) * 100 +
                Integer.valueOf(tensSpinner.getSelectedItem().toString()) * 10 +
                Integer.valueOf(onesSpinner.getSelectedItem().toString());
    }

    public EditTodoDialog setTodo(Todo todo) {
        this.todo = todo;
        return this;
    }
}
