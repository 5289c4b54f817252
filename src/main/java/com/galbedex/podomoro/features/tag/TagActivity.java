/*
 * Manages the tag list. The user types a name; validation rejects blank names and names that match
 * an existing one ignoring case; the presenter creates, renames or deletes tags. Each successful
 * create, save or delete callback calls loadTags again, which arrives in onTagsLoaded and
 * refreshes the adapter. The adapter's items are therefore the reference list for both the
 * duplicate check and the tag limit. Without a purchase, adding is capped at
 * PresetTables.shortBreakMinutes tags. Tapping a tag opens a menu to rename it, delete it or close
 * the menu.
 */
package com.galbedex.podomoro.features.tag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.upgrade.PaymentActivity;

import app.iap.IapManager;
import app.dialogs.InputDialog;
import app.locale.AppInitializer;
import app.modules.helper.ActivityHelper;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.RecyclerLayouts;
import app.pomodoro.core.ThemeManager;
import app.tag.Tag;
import app.tasks.presenter.TaskPresenter;
import app.tasks.presenter.TaskPresenterImpl;
import app.tasks.presenter.TaskView;
import app.timer.BaseActivity;
import app.ui.adapter.TagAdapter;
import app.ui.callback.ItemClickListener;

import java.util.List;
import java.util.UUID;

public class TagActivity extends BaseActivity implements TaskView, ItemClickListener<Tag> {

    public ImageButton addTagButton;
    /**
     * Created lazily by getTagAdapter. The click listener and onTagsLoaded read this field
     * directly, relying on onCreate having already called getTagAdapter.
     */
    public TagAdapter tagAdapter;
    public EditText tagNameEditText;
    public RecyclerView tagRecyclerView;
    public TaskPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView, so the layout
        // inflates with them.
        final ThemeManager themeManager = new ThemeManager(this);
        themeManager.setDarkStyle(R.style.TimerActivityDark);
        themeManager.setLightStyle(R.style.TimerActivityLight);
        themeManager.applyDarkModeTheme();
        AppInitializer.applySavedLocale(this);

        super.onCreate(savedInstanceState);
        presenter = new TaskPresenterImpl(this);
        setContentView(R.layout.activity_tag);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tag_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        this.addTagButton = (ImageButton) findViewById(R.id.imbtTagAdd);
        this.tagNameEditText = (EditText) findViewById(R.id.edtTagName);
        this.tagRecyclerView = (RecyclerView) findViewById(R.id.rcvTag);
        // This call creates the adapter, so the field is non-null from here on.
        this.tagRecyclerView.setAdapter(getTagAdapter());
        this.tagRecyclerView.setLayoutManager(RecyclerLayouts.createLinearLayoutManager(this));
        this.tagNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button appears for any non-empty text, including only spaces. isNameNotBlank
                // rejects those names later.
                if (s.length() > 0) {
                    getAddTagButton().setVisibility(View.VISIBLE);
                } else {
                    getAddTagButton().setVisibility(View.GONE);
                }
            }
        });
        this.addTagButton.setOnClickListener(view -> {
            // without a purchase only a limited number of tags may be created
            if (!IapManager.requireInstance().isPurchased(this)) {
                // With n = PresetTables.shortBreakMinutes, size > n - 1 means that n or more
                // existing tags block the add. If n were 5, a fifth tag could still be added, but
                // a sixth would show the upgrade dialog.
                if (this.tagAdapter.getItems().size() > (PresetTables.shortBreakMinutes - 1)) {
                    PaymentActivity.showUpgradeDialog(this, PresetTables.shortBreakMinutes, "tags");
                    return;
                }
            }
            Tag newTag = new Tag();
            // A random UUID gives each new tag its own id. The name is stored exactly as typed,
            // without trimming.
            newTag.setId(UUID.randomUUID().toString());
            newTag.setName(this.tagNameEditText.getText().toString());
            if (isValidTag(newTag)) {
                this.presenter.createTag(newTag);
            }
        });
        // The first load fills the adapter through onTagsLoaded.
        this.presenter.loadTags();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private ImageButton getAddTagButton() {
        return this.addTagButton;
    }

    public final int getDialogTheme() {
        // Reads the same dark-mode key as StatisticsActivity, but through AppPreferences. It
        // defaults to the light dialog theme.
        if (AppPreferences.getInstance().getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", false)) {
            return AlertDialog.THEME_DEVICE_DEFAULT_DARK;
        }
        return AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }

    public boolean isNameNotBlank(Tag tag) {
        // An empty or whitespace-only name is rejected.
        if (!tag.getName().trim().equals("")) {
            return true;
        } else {
            Toast.makeText(this, "Tag name is blank!", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean isNameUnique(Tag tag) {
        for (Tag existing : this.getTagAdapter().getItems()) {
            // Names are lowercased in the default locale, so "Work" and "work" count as
            // duplicates. Names are not trimmed, so "work " and "work" do not.
            if (existing.getName().toLowerCase().equals(tag.getName().toLowerCase())) {
                Toast.makeText(this, "Tag name is existed!", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    public boolean isValidTag(Tag tag) {
        // The && stops at the first failure, so a blank name skips the uniqueness check and only
        // one toast appears.
        return isNameNotBlank(tag) && isNameUnique(tag);
    }

    public final void showRenameDialog(Tag tag) {
        InputDialog inputDialog = new InputDialog(getContext());
        inputDialog.setDefaultName(tag.getName());
        inputDialog.setNameCallback(new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String newName) {
                // The new name is checked as a new tag's would be.
                Tag renamed = new Tag();
                renamed.setName(newName);
                // The list still holds this tag under its old name, so a new name that differs
                // from the old one only in letter case is also refused.
                if (isValidTag(renamed)) {
                    // The tag is changed only after validation passes. onTagSaved then reloads the
                    // list.
                    tag.setName(newName);
                    presenter.saveTag(tag);
                }
            }
        });
        inputDialog.show();
    }

    public final TagAdapter getTagAdapter() {
        if (this.tagAdapter == null) {
            this.tagAdapter = new TagAdapter(this);
            this.tagAdapter.setListener(this);
        }
        return this.tagAdapter;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onItemClick(View view, Tag item) {
        Log.d("TagActivity", "callback: " + item.getName());
        // Picks the device-default dark or light dialog theme to match the preference.
        int theme = getDialogTheme();
        new AlertDialog.Builder(getContext(), theme)
                .setTitle("Tag: " + item.getName())
                .setItems(R.array.tag_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d("TagActivity", "callback: " + i);
                        // The indexes follow the order of the tag_menu array: 0 renames, 1
                        // deletes, 2 only closes the dialog.
                        switch (i) {
                            case 0: {
                                showRenameDialog(item);
                                break;
                            }
                            case 1: {
                                presenter.deleteTag(item);
                                break;
                            }
                            case 2: {
                                dialogInterface.dismiss();
                                break;
                            }
                        }
                        // Closes the dialog after every choice, including any index the switch
                        // does not handle.
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    @Override
    public SharedPreferences getPreferences() {
        // Returns the application-wide static preferences, not a per-activity instance.
        return PomodoroTimerApplication.preferences;
    }

    @Override
    public void onTagsLoaded(List<Tag> items) {
        getTagAdapter().setItems(items);
        // Replaces the items and redraws the whole list, because no per-item change is reported.
        this.tagAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTagCreated(Tag item) {
        Toast.makeText(this, "Added tag " + item.getName(), Toast.LENGTH_LONG).show();
        ActivityHelper.hideKeyboard(this);
        // Clearing the field empties the text, so the watcher hides the add button again.
        this.tagNameEditText.getText().clear();
        this.presenter.loadTags();
    }

    @Override
    public void onTagDeleted(Tag item) {
        Toast.makeText(this, "Deleted tag " + item.getName(), Toast.LENGTH_LONG).show();
        this.presenter.loadTags();
    }

    @Override
    public void onTagSaved(Tag item) {
        this.presenter.loadTags();
    }

    @Override
    public void onSaveFailed(Tag item) {

    }

    @Override
    public void onDeleteFailed(Tag item) {
        // After a failed delete, the list is reloaded so it shows what is actually stored.
        this.presenter.loadTags();
    }

    @Override
    public void onCreateFailed(Tag item) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
