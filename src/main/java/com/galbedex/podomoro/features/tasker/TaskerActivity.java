/*
 * Builds a settings screen that links each pomodoro phase boundary (focus, small break and long
 * break, each at start and end) to a Tasker task name and an Automate flow URI. onCreate applies
 * the theme and locale, inflates the layout, binds every widget and wires its listener, then fills
 * the fields from AppPreferences. Text fields are written back only when the save button is
 * pressed, while the two enable switches persist on every toggle. Pick, paste and delete actions
 * go through a purchase check that lets users without a purchase touch only the focus-phase
 * buttons, and shows an upgrade dialog otherwise. Test buttons run the entered task or flow at
 * once without that check, and pick buttons launch Tasker's chooser with a per-field request code
 * that onActivityResult routes back to the matching field.
 */
package com.galbedex.podomoro.features.tasker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.upgrade.UpgradeActivity;

import app.iap.IapManager;
import app.pomodoro.helper.LinkHelper;
import app.helper.UiHelper;
import app.locale.AppInitializer;
import app.timer.BaseActivity;
import app.pomodoro.core.tasker.TaskerHelper;
import app.pomodoro.core.tasker.intent.TaskerIntents;
import app.pomodoro.core.AutomateLauncher;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.ThemeManager;
import app.pomodoro.core.AppUtils;
import app.modules.helper.ActivityHelper;

/**
 * This class create the automation / tasker config screen
 */
public class TaskerActivity extends BaseActivity implements View.OnClickListener {

    // request codes of the tasker pick buttons
    private static final int REQUEST_CODE_TASKER_FOCUS_START_BUTTON = 111;
    private static final int REQUEST_CODE_TASKER_FOCUS_END_BUTTON = 112;
    private static final int REQUEST_CODE_TASKER_SMALL_BREAK_START_BUTTON = 113;
    private static final int REQUEST_CODE_TASKER_SMALL_BREAK_END_BUTTON = 114;
    private static final int REQUEST_CODE_TASKER_LONG_BREAK_START_BUTTON = 115;
    private static final int REQUEST_CODE_TASKER_LONG_BREAK_END_BUTTON = 116;

    /**
     * Passed as the first argument of the upgrade notice text; nothing in this class counts uses
     * against it.
     */
    private static final int MAX_APP_USE_WITHOUT_PAYMENT = 2;

    // preference keys
    private static final String AUTOMATE_WHEN_FOCUS_START_KEY = "AUTOMATE_WHEN_FOCUS_START_KEY";
    private static final String AUTOMATE_WHEN_SMALL_BREAK_START_KEY = "AUTOMATE_WHEN_SMALL_BREAK_START_KEY";
    private static final String AUTOMATE_WHEN_LONG_BREAK_START_KEY = "AUTOMATE_WHEN_LONG_BREAK_START_KEY";
    private static final String AUTOMATE_WHEN_FOCUS_END_KEY = "AUTOMATE_WHEN_FOCUS_END_KEY";
    private static final String AUTOMATE_WHEN_SMALL_BREAK_END_KEY = "AUTOMATE_WHEN_SMALL_BREAK_END_KEY";
    private static final String AUTOMATE_WHEN_LONG_BREAK_END_KEY = "AUTOMATE_WHEN_LONG_BREAK_END_KEY";
    /**
     * The six TASKER_ keys hold task names and the six AUTOMATE_ keys above hold flow URIs; each
     * pair of load and save methods uses the same key for the same field, so a key mix-up here
     * would show a value in the wrong phase.
     */
    private static final String TASKER_WHEN_FOCUS_START_KEY = "TASKER_WHEN_FOCUS_START_KEY";
    private static final String TASKER_WHEN_FOCUS_END_KEY = "TASKER_WHEN_FOCUS_END_KEY";
    private static final String TASKER_WHEN_SMALL_BREAK_START_KEY = "TASKER_WHEN_SMALL_BREAK_START_KEY";
    private static final String TASKER_WHEN_SMALL_BREAK_END_KEY = "TASKER_WHEN_SMALL_BREAK_END_KEY";
    private static final String TASKER_WHEN_LONG_BREAK_START_KEY = "TASKER_WHEN_LONG_BREAK_START_KEY";
    private static final String TASKER_WHEN_LONG_BREAK_END_KEY = "TASKER_WHEN_LONG_BREAK_END_KEY";
    /**
     * The two ENABLE_ keys hold the switch states, which loadSwitchState reads with a default of
     * false and rewrites on every toggle, separately from saveSettings.
     */
    private static final String ENABLE_AUTOMATE_PREFERENCE_KEY = "ENABLE_AUTOMATE_PREFERENCE_KEY";
    private static final String ENABLE_TASKER_PREFERENCE_KEY = "ENABLE_TASKER_PREFERENCE_KEY";

    // UI element
    public Button pickTaskerSmallBreakStartButton;
    public Button pickTaskerSmallBreakEndButton;
    public Button pickTaskerLongBreakStartButton;
    public Button pickTaskerLongBreakEndButton;
    public Button testTaskerFocusStartButton;
    public Button testTaskerFocusEndButton;
    public Button testTaskerSmallBreakStartButton;
    public Button testTaskerSmallBreakEndButton;
    public Button testTaskerLongBreakStartButton;
    public Button testTaskerLongBreakEndButton;
    public Button deleteTaskerFocusStartButton;
    public Button deleteTaskerFocusEndButton;
    public Button deleteTaskerSmallBreakStartButton;
    public Button deleteTaskerSmallBreakEndButton;
    public Button deleteTaskerLongBreakStartButton;
    public Button deleteTaskerLongBreakEndButton;
    /**
     * Hold Tasker task names, filled from preferences on load or from the picker result, and read
     * by the test buttons and saveSettings.
     */
    public EditText taskerFocusStartEdit;
    public EditText taskerFocusEndEdit;
    public EditText taskerSmallBreakStartEdit;
    public EditText taskerSmallBreakEndEdit;
    public EditText taskerLongBreakStartEdit;
    public EditText taskerLongBreakEndEdit;

    /**
     * Hold Automate flow URIs, filled from preferences or the clipboard and handed as typed to
     * AutomateLauncher by the test buttons.
     */
    public EditText automateFocusStartEdit;
    public EditText automateSmallBreakStartEdit;
    public EditText automateLongBreakStartEdit;
    public EditText automateFocusEndEdit;
    public EditText automateSmallBreakEndEdit;
    public EditText automateLongBreakEndEdit;
    /**
     * Its checked state is stored under ENABLE_AUTOMATE_PREFERENCE_KEY the moment it changes,
     * through the listener set in loadSwitchState.
     */
    public Switch enableAutomateSwitch;
    public Button saveSettingButton;
    /**
     * Stored under ENABLE_TASKER_PREFERENCE_KEY on each toggle, like the Automate switch.
     */
    public Switch enableTaskerSwitch;
    public Button learnMoreButton;
    public Button pasteAutomateFocusStartButton;
    public Button pasteAutomateSmallBreakStartButton;
    public Button pasteAutomateLongBreakStartButton;
    public Button pasteAutomateFocusEndButton;
    public Button pasteAutomateSmallBreakEndButton;
    public Button pasteAutomateLongBreakEndButton;
    public Button deleteAutomateFocusStartButton;
    public Button deleteAutomateSmallBreakStartButton;
    public Button deleteAutomateLongBreakStartButton;
    public Button deleteAutomateFocusEndButton;
    public Button deleteAutomateSmallBreakEndButton;
    public Button deleteAutomateLongBreakEndButton;
    public Button testAutomateFocusStartButton;
    public Button testAutomateSmallBreakStartButton;
    public Button testAutomateLongBreakStartButton;
    public Button testAutomateFocusEndButton;
    public Button testAutomateSmallBreakEndButton;
    public Button testAutomateLongBreakEndButton;
    /**
     * Each pick button sends its own request code so the chosen task lands in the field beside it.
     */
    public Button pickTaskerFocusStartButton;
    public Button pickTaskerFocusEndButton;

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns the default SharedPreferences for this context; the fields on this screen read and
     * write through AppPreferences rather than through this method.
     */
    @Override
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Binds the six Automate fields, their paste, delete and test buttons and the enable switch,
     * then attaches listeners. It must run after setContentView, since before that findViewById
     * returns null and the setOnClickListener calls would throw. Paste and delete listeners pass
     * the clicked view so the purchase check can tell which button was pressed, while test
     * listeners pass only the field.
     */
    public final void bindAutomateViews() {
        // bind edit controls
        // Automate
        automateFocusStartEdit = findViewById(R.id.edtAutomateFocusStart);
        automateSmallBreakStartEdit = findViewById(R.id.edtAutomateSmallBreakStart);
        automateLongBreakStartEdit = findViewById(R.id.edtAutomateLongBreakStart);
        automateFocusEndEdit = findViewById(R.id.edtAutomateFocusEnd);
        automateSmallBreakEndEdit = findViewById(R.id.edtAutomateSmallBreakEnd);
        automateLongBreakEndEdit = findViewById(R.id.edtAutomateLongBreakEnd);

        // bind button controls
        // Paste
        pasteAutomateFocusStartButton = findViewById(R.id.btPasteAutomateFocusStart);
        pasteAutomateSmallBreakStartButton = findViewById(R.id.btPasteAutomateSmallBreakStart);
        pasteAutomateLongBreakStartButton = findViewById(R.id.btPasteAutomateLongBreakStart);
        pasteAutomateFocusEndButton = findViewById(R.id.btPasteAutomateFocusEnd);
        pasteAutomateSmallBreakEndButton = findViewById(R.id.btPasteAutomateSmallBreakEnd);
        pasteAutomateLongBreakEndButton = findViewById(R.id.btPasteAutomateLongBreakEnd);

        // Delete
        deleteAutomateFocusStartButton = findViewById(R.id.btDeleteAutomateFocusStart);
        deleteAutomateSmallBreakStartButton = findViewById(R.id.btDeleteAutomateSmallBreakStart);
        deleteAutomateLongBreakStartButton = findViewById(R.id.btDeleteAutomateLongBreakStart);
        deleteAutomateFocusEndButton = findViewById(R.id.btDeleteAutomateFocusEnd);
        deleteAutomateSmallBreakEndButton = findViewById(R.id.btDeleteAutomateSmallBreakEnd);
        deleteAutomateLongBreakEndButton = findViewById(R.id.btDeleteAutomateLongBreakEnd);
        // Test
        testAutomateFocusStartButton = findViewById(R.id.btTestAutomateFocusStart);
        testAutomateSmallBreakStartButton = findViewById(R.id.btTestAutomateSmallBreakStart);
        testAutomateLongBreakStartButton = findViewById(R.id.btTestAutomateLongBreakStart);
        testAutomateFocusEndButton = findViewById(R.id.btTestAutomateFocusEnd);
        testAutomateSmallBreakEndButton = findViewById(R.id.btTestAutomateSmallBreakEnd);
        testAutomateLongBreakEndButton = findViewById(R.id.btTestAutomateLongBreakEnd);

        // bind switch controls
        enableAutomateSwitch = findViewById(R.id.enable_automate_switch);

        // bind listener
        // Automate
        // Paste button
        pasteAutomateFocusStartButton.setOnClickListener(view -> pasteFromClipboard(view, automateFocusStartEdit));
        pasteAutomateSmallBreakStartButton.setOnClickListener(view -> pasteFromClipboard(view, automateSmallBreakStartEdit));
        pasteAutomateLongBreakStartButton.setOnClickListener(view -> pasteFromClipboard(view, automateLongBreakStartEdit));
        pasteAutomateFocusEndButton.setOnClickListener(view -> pasteFromClipboard(view, automateFocusEndEdit));
        pasteAutomateSmallBreakEndButton.setOnClickListener(view -> pasteFromClipboard(view, automateSmallBreakEndEdit));
        pasteAutomateLongBreakEndButton.setOnClickListener(view -> pasteFromClipboard(view, automateLongBreakEndEdit));
        // Delete button
        deleteAutomateFocusStartButton.setOnClickListener(view -> clearField(view, automateFocusStartEdit));
        deleteAutomateSmallBreakStartButton.setOnClickListener(view -> clearField(view, automateSmallBreakStartEdit));
        deleteAutomateLongBreakStartButton.setOnClickListener(view -> clearField(view, automateLongBreakStartEdit));
        deleteAutomateFocusEndButton.setOnClickListener(view -> clearField(view, automateFocusEndEdit));
        deleteAutomateSmallBreakEndButton.setOnClickListener(view -> clearField(view, automateSmallBreakEndEdit));
        deleteAutomateLongBreakEndButton.setOnClickListener(view -> clearField(view, automateLongBreakEndEdit));
        // Test button
        testAutomateFocusStartButton.setOnClickListener(view -> runAutomateFlow(automateFocusStartEdit));
        testAutomateSmallBreakStartButton.setOnClickListener(view -> runAutomateFlow(automateSmallBreakStartEdit));
        testAutomateLongBreakStartButton.setOnClickListener(view -> runAutomateFlow(automateLongBreakStartEdit));
        testAutomateFocusEndButton.setOnClickListener(view -> runAutomateFlow(automateFocusEndEdit));
        testAutomateSmallBreakEndButton.setOnClickListener(view -> runAutomateFlow(automateSmallBreakEndEdit));
        testAutomateLongBreakEndButton.setOnClickListener(view -> runAutomateFlow(automateLongBreakEndEdit));
    }

    /**
     * Acts only when an Intent comes back: the task name is taken from its data string and written
     * into the field for that request code, for example code 113 fills taskerSmallBreakStartEdit.
     * Request codes outside 111 to 116 fall through the switch with no effect, and the new name is
     * shown but not stored until saveSettings runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // getDataString gives null when the Intent carries no data, and setText with null
            // leaves the field empty.
            String taskName = data.getDataString();
            switch (requestCode) {
                case REQUEST_CODE_TASKER_FOCUS_START_BUTTON:
                    taskerFocusStartEdit.setText(taskName);
                    break;
                case REQUEST_CODE_TASKER_FOCUS_END_BUTTON:
                    taskerFocusEndEdit.setText(taskName);
                    break;
                case REQUEST_CODE_TASKER_SMALL_BREAK_START_BUTTON:
                    taskerSmallBreakStartEdit.setText(taskName);
                    break;
                case REQUEST_CODE_TASKER_SMALL_BREAK_END_BUTTON:
                    taskerSmallBreakEndEdit.setText(taskName);
                    break;
                case REQUEST_CODE_TASKER_LONG_BREAK_START_BUTTON:
                    taskerLongBreakStartEdit.setText(taskName);
                    break;
                case REQUEST_CODE_TASKER_LONG_BREAK_END_BUTTON:
                    taskerLongBreakEndEdit.setText(taskName);
                    break;
            }
        }
    }

    /**
     * Only the save button is registered with this listener, in onCreate; every other button has
     * its own lambda, so any other id is ignored here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btSaveSetting) {
            saveSettings();
        }
    }

    /**
     * Theme and saved locale are applied before super.onCreate so the views inflated afterwards
     * pick up both. setContentView must precede bindAllViews, and bindAllViews must precede
     * loadValues, because loading dereferences the bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeManager themeManager = new ThemeManager(this);
        themeManager.setDarkStyle(R.style.TimerActivityDark);
        themeManager.setLightStyle(R.style.TimerActivityLight);
        themeManager.applyDarkModeTheme();

        AppInitializer.applySavedLocale(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tasker);

        // toolbar
        Toolbar toolbar = findViewById(R.id.tasker_toolbar);
        // Installing the layout's toolbar as the action bar lets the Up button below be enabled;
        // its taps arrive in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        if (getSupportActionBar() != null) {
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // bind view controls
        // save button
        saveSettingButton = findViewById(R.id.btSaveSetting);
        bindAllViews();

        // bind listener
        saveSettingButton.setOnClickListener(this);

        // load configured value
        loadValues();
    }

    /**
     * The Up button acts like the back button; any other item is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tasker widgets bind before Automate widgets; the two sets share no fields, so either order
     * gives the same result.
     */
    public final void bindAllViews() {
        bindTaskerViews();
        bindAutomateViews();
    }

    /**
     * Binds the six Tasker fields, their pick, test and delete buttons, the enable switch and the
     * learn-more button, then attaches listeners. Pick and delete go through the purchase check
     * with the clicked view, while test buttons run the task straight from the field.
     */
    public final void bindTaskerViews() {
        // bind edit view
        taskerFocusStartEdit = findViewById(R.id.edtTaskerFocusStart);
        taskerFocusEndEdit = findViewById(R.id.edtTaskerFocusEnd);
        taskerSmallBreakStartEdit = findViewById(R.id.edtTaskerSmallBreakStart);
        taskerSmallBreakEndEdit = findViewById(R.id.edtTaskerSmallBreakEnd);
        taskerLongBreakStartEdit = findViewById(R.id.edtTaskerLongBreakStart);
        taskerLongBreakEndEdit = findViewById(R.id.edtTaskerLongBreakEnd);

        // bind pick button
        pickTaskerFocusStartButton = findViewById(R.id.btPickTaskerFocusStart);
        pickTaskerFocusEndButton = findViewById(R.id.btPickTaskerFocusEnd);
        pickTaskerSmallBreakStartButton = findViewById(R.id.btPickTaskerSmallBreakStart);
        pickTaskerSmallBreakEndButton = findViewById(R.id.btPickTaskerSmallBreakEnd);
        pickTaskerLongBreakStartButton = findViewById(R.id.btPickTaskerLongBreakStart);
        pickTaskerLongBreakEndButton = findViewById(R.id.btPickTaskerLongBreakEnd);

        // bind test button
        testTaskerFocusStartButton = findViewById(R.id.btTestTaskerFocusStart);
        testTaskerFocusEndButton = findViewById(R.id.btTestTaskerFocusEnd);
        testTaskerSmallBreakStartButton = findViewById(R.id.btTestTaskerSmallBreakStart);
        testTaskerSmallBreakEndButton = findViewById(R.id.btTestTaskerSmallBreakEnd);
        testTaskerLongBreakStartButton = findViewById(R.id.btTestTaskerLongBreakStart);
        testTaskerLongBreakEndButton = findViewById(R.id.btTestTaskerLongBreakEnd);

        // bind delete button
        deleteTaskerFocusStartButton = findViewById(R.id.btDeleteTaskerFocusStart);
        deleteTaskerFocusEndButton = findViewById(R.id.btDeleteTaskerFocusEnd);
        deleteTaskerSmallBreakStartButton = findViewById(R.id.btDeleteTaskerSmallBreakStart);
        deleteTaskerSmallBreakEndButton = findViewById(R.id.btDeleteTaskerSmallBreakEnd);
        deleteTaskerLongBreakStartButton = findViewById(R.id.btDeleteTaskerLongBreakStart);
        deleteTaskerLongBreakEndButton = findViewById(R.id.btDeleteTaskerLongBreakEnd);

        // switch button
        enableTaskerSwitch = findViewById(R.id.enable_tasker_switch);


        // link button
        learnMoreButton = findViewById(R.id.btLearnMore);

        // bind listener
        // pick button
        pickTaskerFocusStartButton.setOnClickListener(view -> startTaskerPicker(view, REQUEST_CODE_TASKER_FOCUS_START_BUTTON));
        pickTaskerFocusEndButton.setOnClickListener(view -> startTaskerPicker(view, REQUEST_CODE_TASKER_FOCUS_END_BUTTON));
        pickTaskerSmallBreakStartButton.setOnClickListener(view -> startTaskerPicker(view, REQUEST_CODE_TASKER_SMALL_BREAK_START_BUTTON));
        pickTaskerSmallBreakEndButton.setOnClickListener(view -> startTaskerPicker(view, REQUEST_CODE_TASKER_SMALL_BREAK_END_BUTTON));
        pickTaskerLongBreakStartButton.setOnClickListener(view -> startTaskerPicker(view, REQUEST_CODE_TASKER_LONG_BREAK_START_BUTTON));
        pickTaskerLongBreakEndButton.setOnClickListener(view -> startTaskerPicker(view, REQUEST_CODE_TASKER_LONG_BREAK_END_BUTTON));

        // test button
        testTaskerFocusStartButton.setOnClickListener(view -> runTaskerTask(taskerFocusStartEdit));
        testTaskerFocusEndButton.setOnClickListener(view -> runTaskerTask(taskerFocusEndEdit));
        testTaskerSmallBreakStartButton.setOnClickListener(view -> runTaskerTask(taskerSmallBreakStartEdit));
        testTaskerSmallBreakEndButton.setOnClickListener(view -> runTaskerTask(taskerSmallBreakEndEdit));
        testTaskerLongBreakStartButton.setOnClickListener(view -> runTaskerTask(taskerLongBreakStartEdit));
        testTaskerLongBreakEndButton.setOnClickListener(view -> runTaskerTask(taskerLongBreakEndEdit));

        // delete button
        deleteTaskerFocusStartButton.setOnClickListener(view -> clearField(view, taskerFocusStartEdit));
        deleteTaskerFocusEndButton.setOnClickListener(view -> clearField(view, taskerFocusEndEdit));
        deleteTaskerSmallBreakStartButton.setOnClickListener(view -> clearField(view, taskerSmallBreakStartEdit));
        deleteTaskerSmallBreakEndButton.setOnClickListener(view -> clearField(view, taskerSmallBreakEndEdit));
        deleteTaskerLongBreakStartButton.setOnClickListener(view -> clearField(view, taskerLongBreakStartEdit));
        deleteTaskerLongBreakEndButton.setOnClickListener(view -> clearField(view, taskerLongBreakEndEdit));


        // link button
        learnMoreButton.setOnClickListener(view -> {
            final String url = "https://blog.timer-app.example/2021/02/advance-use-pomodoro-smart-timer-with.html";
            LinkHelper.openUrl(this, url);
        });
    }

    /**
     * The stored value, or defaultOption when the key is absent, is applied before the listener is
     * attached, so loading does not trigger a write. After that every toggle is stored at once
     * under key, without waiting for the save button. A CompoundButton holds one checked-change
     * listener, so a second call on the same switch replaces the first.
     */
    public final void loadSwitchState(Switch switchView, String key, boolean defaultOption) {
        switchView.setChecked(AppPreferences.getInstance().getBoolean(key, defaultOption));
        switchView.setOnCheckedChangeListener((compoundButton, b) ->
                AppPreferences.getInstance().putBoolean(key, b));
    }

    /**
     * Without a purchase, only buttons accepted by isFocusButtonId may paste: the
     * small-break-start paste button shows the upgrade dialog with limit 2 and leaves the field
     * untouched, while the focus-start paste button goes ahead. A null field is skipped only after
     * that check, so the dialog can still appear.
     */
    public final void pasteFromClipboard(View view, EditText field) {
        if (!IapManager.requireInstance().isPurchased(this) && !isFocusButtonId(view.getId())) {
            showUpgradeDialog(this, MAX_APP_USE_WITHOUT_PAYMENT, "first help functions");
            return;
        }
        if (field != null) {
            field.setText(AppUtils.getClipboardText(this));
        }
    }

    /**
     * Keys never stored come back as an empty string, so a fresh install shows blank fields rather
     * than null.
     */
    public final String getStringPreference(String key) {
        return AppPreferences.getInstance().getString(key, "");
    }

    /**
     * Fills the six Automate fields, then restores the Automate switch, which defaults to off.
     */
    public final void loadAutomateValues() {
        automateFocusStartEdit.setText(getStringPreference(AUTOMATE_WHEN_FOCUS_START_KEY));
        automateSmallBreakStartEdit.setText(getStringPreference(AUTOMATE_WHEN_SMALL_BREAK_START_KEY));
        automateLongBreakStartEdit.setText(getStringPreference(AUTOMATE_WHEN_LONG_BREAK_START_KEY));
        automateFocusEndEdit.setText(getStringPreference(AUTOMATE_WHEN_FOCUS_END_KEY));
        automateSmallBreakEndEdit.setText(getStringPreference(AUTOMATE_WHEN_SMALL_BREAK_END_KEY));
        automateLongBreakEndEdit.setText(getStringPreference(AUTOMATE_WHEN_LONG_BREAK_END_KEY));
        loadSwitchState(enableAutomateSwitch, ENABLE_AUTOMATE_PREFERENCE_KEY, false);
    }

    /**
     * Called once from onCreate after all views are bound; Automate values load before Tasker
     * values, and the two groups use separate keys, so their order has no effect.
     */
    public final void loadValues() {
        loadAutomateValues();
        loadTaskerValues();
    }

    /**
     * Fills the six Tasker fields, then restores the Tasker switch, which defaults to off.
     */
    public final void loadTaskerValues() {
        taskerFocusStartEdit.setText(getStringPreference(TASKER_WHEN_FOCUS_START_KEY));
        taskerFocusEndEdit.setText(getStringPreference(TASKER_WHEN_FOCUS_END_KEY));
        taskerSmallBreakStartEdit.setText(getStringPreference(TASKER_WHEN_SMALL_BREAK_START_KEY));
        taskerSmallBreakEndEdit.setText(getStringPreference(TASKER_WHEN_SMALL_BREAK_END_KEY));
        taskerLongBreakStartEdit.setText(getStringPreference(TASKER_WHEN_LONG_BREAK_START_KEY));
        taskerLongBreakEndEdit.setText(getStringPreference(TASKER_WHEN_LONG_BREAK_END_KEY));
        loadSwitchState(enableTaskerSwitch, ENABLE_TASKER_PREFERENCE_KEY, false);
    }

    /**
     * Writes all twelve text fields through savePreference, Automate first and then Tasker; the
     * enable switches are not written here because they persist on toggle. The toast appears after
     * the writes whether or not any field changed.
     */
    public final void saveSettings() {
        savePreference(automateFocusStartEdit, AUTOMATE_WHEN_FOCUS_START_KEY);
        savePreference(automateSmallBreakStartEdit, AUTOMATE_WHEN_SMALL_BREAK_START_KEY);
        savePreference(automateLongBreakStartEdit, AUTOMATE_WHEN_LONG_BREAK_START_KEY);
        savePreference(automateFocusEndEdit, AUTOMATE_WHEN_FOCUS_END_KEY);
        savePreference(automateSmallBreakEndEdit, AUTOMATE_WHEN_SMALL_BREAK_END_KEY);
        savePreference(automateLongBreakEndEdit, AUTOMATE_WHEN_LONG_BREAK_END_KEY);

        savePreference(taskerFocusStartEdit, TASKER_WHEN_FOCUS_START_KEY);
        savePreference(taskerFocusEndEdit, TASKER_WHEN_FOCUS_END_KEY);
        savePreference(taskerSmallBreakStartEdit, TASKER_WHEN_SMALL_BREAK_START_KEY);
        savePreference(taskerSmallBreakEndEdit, TASKER_WHEN_SMALL_BREAK_END_KEY);
        savePreference(taskerLongBreakStartEdit, TASKER_WHEN_LONG_BREAK_START_KEY);
        savePreference(taskerLongBreakEndEdit, TASKER_WHEN_LONG_BREAK_END_KEY);

        AppUtils.showToast(this, "Automation setting saved!");
    }

    /**
     * Runs the Tasker task named in the field through TaskerHelper.callTask. It is not gated by
     * purchase state.
     */
    public final void runTaskerTask(EditText field) {
        // Uses the current on-screen text, so an unsaved edit can be tested; an empty field still
        // calls callTask, with an empty name.
        if (field != null && field.getText() != null) {
            TaskerHelper.callTask(this, field.getText().toString());
        }
    }

    /**
     * Follows the same purchase rule as pasteFromClipboard: outside the focus buttons a user
     * without a purchase sees the upgrade dialog and nothing is cleared. Clearing empties the
     * Editable in place, and the stored preference keeps its old value until saveSettings runs.
     */
    public final void clearField(View view, EditText field) {
        if (!IapManager.requireInstance().isPurchased(this) && !isFocusButtonId(view.getId())) {
            showUpgradeDialog(this, MAX_APP_USE_WITHOUT_PAYMENT, "first help functions");
            return;
        }
        if (field != null && field.getText() != null) {
            field.getText().clear();
        }
    }

    /**
     * Reads the current, possibly unsaved, text as the flow URI and hands it to AutomateLauncher
     * after the toast; an empty field is passed along as well, and no purchase check applies.
     */
    public final void runAutomateFlow(EditText field) {
        if (field != null && field.getText() != null) {
            String flowUri = field.getText().toString();
            AppUtils.showToast(this, "Call automate flow...");
            AutomateLauncher.launchAutomateFlow(this, flowUri);
        }
    }

    /**
     * A missing field or text is skipped, leaving the stored value as it was. Otherwise the key
     * ends up holding exactly the field text: a non-empty entry such as a flow URI is stored as
     * typed, and an empty field stores an empty string, which getStringPreference reads back the
     * same as a key never set.
     */
    public final void savePreference(EditText field, String preferenceKey) {
        if (field == null || field.getText() == null) {
            return;
        }

        if (!field.getText().toString().isEmpty()) {
            AppPreferences.getInstance().putString(preferenceKey, field.getText().toString());
        } else {
            AppPreferences.getInstance().putString(preferenceKey, "");
        }
    }

    /**
     * After the purchase check, the pick Intent is resolved against the package manager first,
     * because starting an Intent that no activity can handle would throw
     * ActivityNotFoundException. When nothing resolves, a toast asks whether Tasker is installed
     * instead. The request code tags the result so onActivityResult knows which field to fill.
     */
    public void startTaskerPicker(View view, int requestCode) {
        if (!IapManager.requireInstance().isPurchased(this) && !isFocusButtonId(view.getId())) {
            showUpgradeDialog(this, MAX_APP_USE_WITHOUT_PAYMENT, "first help functions");
            return;
        }
        if (TaskerIntents.createPickTaskIntent().resolveActivity(getPackageManager()) != null) {
            startActivityForResult(TaskerIntents.createPickTaskIntent(), requestCode);
        } else {
            UiHelper.showShortToast(this, "Can not found Tasker, is Tasker installed?");
        }
    }

    /**
     * Static so any screen can show it, but context must be an Activity, because the upgrade
     * button casts it to one for the transition animation. The notice format receives limit, then
     * remind twice, as its arguments, for example 2 and "first help functions". The DefaultLocale
     * lint is suppressed because String.format here uses the device locale. Close only dismisses,
     * while the upgrade button opens UpgradeActivity.
     */
    @SuppressLint("DefaultLocale")
    public static void showUpgradeDialog(Context context, int limit, String remind) {
        String compiledText = String.format(context.getString(R.string.upgrade_notice_format),
                limit, remind, remind);
        DialogInterface.OnClickListener actionDismiss = (dialogInterface, which) -> dialogInterface.dismiss();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.you_reach_free_tier_limit))
                .setMessage(compiledText)
                .setNegativeButton(context.getString(R.string.button_close), actionDismiss)
                .setPositiveButton(context.getString(R.string.view_upgrade_option),
                        (dialogInterface, which) -> {
                            // upgrade pro button
                            context.startActivity(new Intent(context, UpgradeActivity.class));
                            ActivityHelper.animate((Activity) context);
                        }).show();
    }

    /**
     * Lists the eight buttons a user without a purchase may still use: pick and delete for the two
     * Tasker focus fields, and paste and delete for the two Automate focus fields. Test buttons
     * are absent because their handlers never consult this check.
     */
    public boolean isFocusButtonId(int id) {
        return id == R.id.btPickTaskerFocusStart ||
                id == R.id.btPickTaskerFocusEnd ||
                id == R.id.btDeleteTaskerFocusStart ||
                id == R.id.btDeleteTaskerFocusEnd ||
                id == R.id.btPasteAutomateFocusStart ||
                id == R.id.btPasteAutomateFocusEnd ||
                id == R.id.btDeleteAutomateFocusStart ||
                id == R.id.btDeleteAutomateFocusEnd;
    }
}
