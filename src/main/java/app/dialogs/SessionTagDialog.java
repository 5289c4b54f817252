package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.galbedex.podomoro.R;

import app.callback.SessionTagCallback;
import app.dto.ConfigItem;
import app.profile.ProfileManager;
import app.profile.ProfilesCallback;
import app.tag.Tag;
import app.timer.presenter.SessionPresenter;
import app.timer.presenter.SessionPresenterImpl;
import app.timer.presenter.SessionView;
import app.todo.Todo;

import java.util.List;

public class SessionTagDialog extends Dialog implements SessionView, ProfilesCallback {
    private Button saveButton, cancelButton;
    private Spinner focusTagSpinner, breakTagSpinner, todoSpinner, profileSpinner;
    private String focusTag, breakTag;
    private SessionTagCallback sessionSaver;
    private SessionPresenter presenter;
    /**
     * Filled while the spinners are populated. They stay 0 when no item matches, which selects the
     * first tag or the none entry.
     */
    private int breakTagIndex, focusTagIndex, profileIndex, todoIndex;
    private String[] focusTagNames, todoNames, profileNames;
    private String todoId;
    private String profileId = "";
    private List<Todo> todos;
    private List<ConfigItem> profiles;

    public SessionTagDialog(Context context) {
        super(context);
        // This dialog is passed as the SessionView that receives showTags and showTodos.
        presenter = SessionPresenterImpl.getInstance(this);
    }

    // Position 0 is the "none" entry
    public Todo getTodo() {
        Todo result = null;

        if (todoSpinner.getSelectedItemPosition() != 0) {
            result = todos.get(todoSpinner.getSelectedItemPosition() - 1);
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_choose_session_tag_layout_with_task);

        saveButton = (Button) findViewById(R.id.btSaveSessionName);
        cancelButton = (Button) findViewById(R.id.btCancel);
        focusTagSpinner = (Spinner) findViewById(R.id.spFocusTag);
        breakTagSpinner = (Spinner) findViewById(R.id.spBreakTag);
        todoSpinner = (Spinner) findViewById(R.id.spTodo);
        profileSpinner = (Spinner) findViewById(R.id.spSettingProfile);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The four selections are read at click time. This needs setSessionSaver and
                // loaded tags, because getSelectedItem returns null on an empty spinner.
                sessionSaver.onResult(getTodo(), focusTagSpinner.getSelectedItem().toString(),
                        breakTagSpinner.getSelectedItem().toString(), getProfile());
                SessionTagDialog.this.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionTagDialog.this.dismiss();
            }
        });


        // These loads start after the spinner lookups because the callbacks they trigger fill
        // those spinners.
        presenter.loadTags();
        presenter.loadTodos();
        ProfileManager.getInstance(this).loadProfilesInBackground();
    }

    public static SessionTagDialog create(Context context) {
        return new SessionTagDialog(context);
    }

    public String getFocusTag() {
        return focusTag;
    }

    public SessionTagDialog setFocusTag(String focusTag) {
        this.focusTag = focusTag;
        return this;
    }

    private String getTodoId() {
        return todoId;
    }

    // Returns null for the "none" entry or when the current profile is chosen again
    private ConfigItem getProfile() {
        ConfigItem result = null;

        if (profileSpinner.getSelectedItemPosition() != 0) {
            // Subtracting one skips the leading none entry, so position 1 is profiles.get(0).
            result = profiles.get(profileSpinner.getSelectedItemPosition() - 1);

            if (result.getId().equals(profileId)) {
                result = null;
            }
        }

        return result;
    }

    public String getBreakTag() {
        return breakTag;
    }

    public SessionTagDialog setBreakTag(String breakTag) {
        this.breakTag = breakTag;
        return this;
    }

    public SessionTagDialog setSessionSaver(SessionTagCallback sessionSaver) {
        this.sessionSaver = sessionSaver;
        return this;
    }

    private String getProfileId() {
        return profileId;
    }

    public SessionTagDialog setProfileId(String profileId) {
        this.profileId = profileId;
        return this;
    }

    @Override
    public void onProfilesLoaded(List<ConfigItem> profileItems) {
        profiles = profileItems;
        populateProfiles(profileItems);
    }

    @Override
    public void showTodos(List<Todo> todoItems) {
        todos = todoItems;
        populateTodos(todoItems);
    }

    public SessionTagDialog setTodoId(String todoId) {
        this.todoId = todoId;
        return this;
    }

    private void populateTodos(List<Todo> todos) {
        todoNames = new String[todos.size() + 1];
        int i = 0;
        todoNames[0] = this.getContext().getString(R.string.select_none);
        i++;

        for (Todo todo : todos
        ) {
            todoNames[i] = todo.getName();
            if (todo.getId().equals(getTodoId())) {
                todoIndex = i;
            }
            i++;
        }

        ArrayAdapter<String> todoAdapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_dropdown_item, todoNames);
        todoSpinner.setAdapter(todoAdapter);
        todoSpinner.setSelection(todoIndex);
    }

    public void populateProfiles(List<ConfigItem> profileConfigitems) {
        profileNames = new String[profileConfigitems.size() + 1];
        int i = 0;
        profileNames[0] = this.getContext().getString(R.string.select_none);
        i++;
        for (ConfigItem configItem : profileConfigitems
        ) {
            profileNames[i] = configItem.getName();

            if (configItem.getId().equals(getProfileId())) {
                profileIndex = i;
            }
            i++;
        }

        ArrayAdapter<String> profileAdapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_dropdown_item, profileNames);

        // profileSpinner is null until onCreate runs. A result delivered before then only stores
        // the names and index without touching the view.
        if (profileSpinner != null) {
            profileSpinner.setAdapter(profileAdapter);
            profileSpinner.setSelection(profileIndex);
        }
    }

    private void populateTagSpinners(List<Tag> focusTags) {
        int i = 0;

        // There is no none entry here. Tag names map one-to-one to spinner positions, and both
        // spinners are built from this array.
        focusTagNames = new String[focusTags.size()];

        // Set focus tag index and break tag index
        for (Tag focusTag : focusTags
        ) {
            focusTagNames[i] = focusTag.getName();
            // setFocusTag and setBreakTag must be called before tags arrive, since equals is
            // called on their values. A tag that matches both sets both indices.
            if (getFocusTag().equals(focusTag.getName())) {
                focusTagIndex = i;
            }
            if (getBreakTag().equals(focusTag.getName())) {
                breakTagIndex = i;
            }
            i = i + 1;
        }

        ArrayAdapter<String> focusTagAdapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_dropdown_item, focusTagNames);
        ArrayAdapter<String> breakTagAdapter = new ArrayAdapter(this.getContext(), android.R.layout.simple_spinner_dropdown_item, focusTagNames);
        focusTagSpinner.setAdapter(focusTagAdapter);
        breakTagSpinner.setAdapter(breakTagAdapter);
        focusTagSpinner.setSelection(focusTagIndex);
        breakTagSpinner.setSelection(breakTagIndex);
    }

    @Override
    public void showTags(List<Tag> focusTags) {
        populateTagSpinners(focusTags);
    }
}
