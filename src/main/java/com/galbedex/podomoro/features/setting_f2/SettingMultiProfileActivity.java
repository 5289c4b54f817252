/*
 * Settings screen that adds named profiles on top of SettingsActivity. Each preference written
 * through the save*Preference overrides or reported by the on*PreferenceSet callbacks is also
 * recorded into currentProfile, so currentProfile follows the live settings. Four buttons open
 * dialogs that create a new profile from currentProfile, copy it into an existing profile, apply a
 * stored profile back onto the widgets, or remove checked profiles, all through ProfileManager.
 * The profile list is loaded in the background at creation and again when the stored profile list
 * key changes. onProfilesLoaded then replaces profiles, rebuilds the parallel profileNames array
 * the dialogs show, and enables or disables the buttons.
 */
package com.galbedex.podomoro.features.setting_f2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.activities.SettingsActivity;
import com.galbedex.podomoro.features.upgrade.PaymentActivity;

import app.iap.IapManager;
import app.ui.callback.ItemClickListener;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.ThemeManager;
import app.dialogs.SaveProfileDialog;
import app.dto.ConfigItem;
import app.profile.ProfileManager;
import app.profile.ProfilesCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProfilesCallback to receive the loaded profile list, and ItemClickListener<String> so
 * the activity itself can be handed to SaveProfileDialog as its save callback.
 */
public class SettingMultiProfileActivity extends SettingsActivity
        implements ProfilesCallback, ItemClickListener<String> {

    /**
     * Kept to 23 characters, the length limit for Log tags on older Android versions.
     */
    private static final String TAG = "SettingMultiProfileActi";

    public Button saveAsNewProfileButton;
    public Button saveToProfileButton;
    public Button loadFromProfileButton;
    public Button removeProfileButton;


    /**
     * Working copy of the current settings, filled key by key as preferences are written. It is
     * the source for both creating a new profile and saving into an existing one.
     */
    public ConfigItem currentProfile = new ConfigItem();
    /**
     * Replaced as a whole by onProfilesLoaded. Dialog list index i refers to profiles.get(i), so
     * the order here must match profileNames.
     */
    public List<ConfigItem> profiles = new ArrayList<>();


    /**
     * Rebuilds profileNames as a new array in the same order as profiles, so a dialog row index
     * maps straight back to its ConfigItem. An empty list gives a zero-length array.
     */
    public final void updateProfileNames() {
        profileNames = new String[profiles.size()];
        int i = 0;
        for (ConfigItem p : profiles) {
            profileNames[i] = p.getName();
            i++;
        }

    }

    @Override
    public void onProfilesLoaded(List<ConfigItem> profiles) {
        // With no stored profiles, only Save As New stays usable, because the other three buttons
        // act on an existing profile.
        if (profiles.isEmpty()) {
            loadFromProfileButton.setEnabled(false);
            saveToProfileButton.setEnabled(false);
            removeProfileButton.setEnabled(false);
        } else {
            loadFromProfileButton.setEnabled(true);
            saveToProfileButton.setEnabled(true);
            removeProfileButton.setEnabled(true);
        }

        // Must be assigned before updateProfileNames, which reads this field rather than the
        // parameter.
        this.profiles = profiles;
        updateProfileNames();
    }

    public final void copyProfile(ConfigItem config) {
        // Passes currentProfile together with the profile picked in showSaveDialog to
        // ProfileManager; this is how the Save action of that dialog is carried out.
        ProfileManager.getInstance(this).copyProfile(currentProfile, config);
    }


    public final void removeProfiles(ArrayList<String> selection) {
        // selection holds profile ids, not names, as gathered by showRemoveDialog.
        ProfileManager.getInstance(this).removeProfiles(selection);
    }


    /**
     * Pushes a stored profile onto the screen. Spinner and switch keys go through the widget
     * setters, and sound type and URI keys go through the save*Preference overrides. Each key is
     * applied only when the profile holds a value of the expected type, so a missing or
     * differently typed key leaves the current setting unchanged.
     */
    public void applyProfile(ConfigItem profile) {
        String key;

        key = "TIME_DELAY_PREFERENCE_KEY";
        // hasValue checks both presence and type, so an INTEGER read is only attempted on an
        // integer entry.
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            setDelaySelection(profile.getInt(key));
        }


        key = "TIME_WORK_DUARATION_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            setWorkTimeSelection(profile.getInt(key));
        }

        key = "TIME_SMALL_BREAK_DUARATION_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            setSmallBreakTimeSelection(profile.getInt(key));
        }

        key = "TIME_BIG_BREAK_DUARATION_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            setBigBreakTimeSelection(profile.getInt(key));
        }

        key = "MODE_SESSION_UNTIL_BIG_BREAK_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            setSessionsUntilBigBreakSelection(profile.getInt(key));
        }

        key = "SOUND_WORK_RUNNING_TYPE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            // Sound type and URI keys have no widget setter here, so they go straight through
            // saveIntPreference or saveStringPreference. Those overrides also mirror the value into
            // currentProfile.
            saveIntPreference(key, profile.getInt(key));
        }

        key = "SOUND_BREAK_RUNNING_TYPE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            saveIntPreference(key, profile.getInt(key));
        }


        key = "SOUND_WORK_FINISH_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            saveIntPreference(key, profile.getInt(key));
        }

        key = "SOUND_BREAK_FINISH_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            saveIntPreference(key, profile.getInt(key));
        }


        key = "THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setKeepScreenOnChecked(profile.getBoolean(key));
        }


        key = "THEME_FULL_SCREEN_ENABLE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setFullScreenChecked(profile.getBoolean(key));
        }


        key = "MODE_SESSION_AUTO_NEXT_ENABLE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setAutoNextChecked(profile.getBoolean(key));
        }


        key = "SOUND_WORK_RUNNING_ENABLE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setWorkSoundRunningChecked(profile.getBoolean(key));
        }


        key = "USE_CUSTOM_SOUND_WORK_RUNNING_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setUseCustomWorkSoundChecked(profile.getBoolean(key));
        }


        key = "SOUND_BREAK_RUNNING_ENABLE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setBreakSoundRunningChecked(profile.getBoolean(key));
        }


        key = "USE_CUSTOM_SOUND_BREAK_RUNNING_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setUseCustomBreakSoundChecked(profile.getBoolean(key));
        }


        key = "SOUND_WORK_FINISH_ENABLE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setWorkSoundFinishChecked(profile.getBoolean(key));
        }


        key = "SOUND_BREAK_FINISH_ENABLE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setBreakSoundFinishChecked(profile.getBoolean(key));
        }


        key = "USE_WORK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setWorkSoundFromSystemChecked(profile.getBoolean(key));
        }


        key = "USE_BREAK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setBreakSoundFromSystemChecked(profile.getBoolean(key));
        }


        key = "SOUND_WORK_RUNNING_URI_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.STRING)) {
            saveStringPreference(key, profile.getString(key));
        }

        key = "SOUND_BREAK_RUNNING_URI_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.STRING)) {
            saveStringPreference(key, profile.getString(key));
        }

        key = "THEME_DARK_MODE_ENABLE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            setDarkModeChecked(profile.getBoolean(key));
        }


        key = "FINISH_SOUND_STREAM_TYPE_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            setFinishSoundChannelSelection(profile.getInt(key));
        }

        key = "SOUND_WORK_FINISH_URI_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.STRING)) {
            saveStringPreference(key, profile.getString(key));
        }

        key = "SOUND_BREAK_FINISH_URI_PREFERENCE_KEY";
        if (profile.hasValue(key, ConfigItem.ValueType.STRING)) {
            saveStringPreference(key, profile.getString(key));
        }

        // Runs after all keys known here have been applied, so a subclass handling its own keys
        // sees the base settings already in place.
        onSettingsUpdated(profile);

        // Records the applied profile's id as the last used profile; this happens only on a
        // successful load, not on save or create.
        AppPreferences.getInstance().putString("LAST_PROFILE_PREFERENCE_KEY", profile.getId());
    }

    /**
     * Called at the end of applyProfile, so a subclass applies the profile keys of the controls it
     * adds.
     */
    public void onSettingsUpdated(ConfigItem config) {
    }

    /**
     * Reapplies the saved dark or light style, so the dialog built next takes its alertDialogTheme
     * from the current mode.
     */
    public void prepareForDialog() {
        ThemeManager themeManager = new ThemeManager(this);
        themeManager.setDarkStyle(R.style.AppThemeDark);
        themeManager.setLightStyle(R.style.AppThemeLight);
        themeManager.applyDarkModeTheme();
    }

    public final void setDelaySelection(int newDelay) {
        // Profile values are 1-based while spinner positions start at 0. For example, a stored
        // delay of 5 selects position 4. The other *Selection setters below use the same rule.
        getDelaySpinner().setSelection(newDelay - 1);
    }

    public void setWorkTimeSelection(int newWorkTime) {
        getWorkTimeSpinner().setSelection(newWorkTime - 1);
    }

    public void setSmallBreakTimeSelection(int newSmallBreakTime) {
        getSmallBreakTimeSpinner().setSelection(newSmallBreakTime - 1);
    }

    public void setBigBreakTimeSelection(int newBigBreakTime) {
        getBigBreakTimeSpinner().setSelection(newBigBreakTime - 1);
    }

    public void setSessionsUntilBigBreakSelection(int newSessionsUntilBigBreak) {
        getSessionsUntilBigBreakSpinner().setSelection(newSessionsUntilBigBreak - 1);
    }

    public void setFinishSoundChannelSelection(int newChannelSelection) {
        getFinishSoundChannelSpinner().setSelection(newChannelSelection - 1);
    }

    public void setKeepScreenOnChecked(boolean b) {
        getKeepScreenOnSwitch().setChecked(b);
    }

    public void setFullScreenChecked(boolean b) {
        getFullScreenSwitch().setChecked(b);
    }

    public void setDarkModeChecked(boolean b) {
        getDarkModeSwitch().setChecked(b);
    }


    public void setAutoNextChecked(boolean b) {
        getAutoNextSwitch().setChecked(b);
    }

    public void setWorkSoundRunningChecked(boolean b) {
        getWorkSoundRunningSwitch().setChecked(b);
    }

    public void setUseCustomWorkSoundChecked(boolean b) {
        getUseCustomWorkSoundSwitch().setChecked(b);
    }

    public void setWorkSoundFinishChecked(boolean b) {
        getWorkSoundFinishSwitch().setChecked(b);
    }

    public void setBreakSoundRunningChecked(boolean b) {
        getBreakSoundRunningSwitch().setChecked(b);
    }

    public void setUseCustomBreakSoundChecked(boolean b) {
        getUseCustomBreakSoundSwitch().setChecked(b);
    }

    public void setBreakSoundFinishChecked(boolean b) {
        getBreakSoundFinishSwitch().setChecked(b);
    }

    public void setWorkSoundFromSystemChecked(boolean b) {
        getWorkSoundFromSystemSwitch().setChecked(b);
    }

    public void setBreakSoundFromSystemChecked(boolean b) {
        getBreakSoundFromSystemSwitch().setChecked(b);
    }

    public void putStringToProfile(String key, String string) {
        // Guards every write to the working copy; the three put*ToProfile helpers and the
        // on*PreferenceSet callbacks all skip the write when currentProfile is null.
        if (currentProfile != null) {
            currentProfile.putString(key, string);
        }
    }

    public void putBooleanToProfile(String key, boolean b) {
        if (currentProfile != null) {
            currentProfile.putBoolean(key, b);
        }
    }

    public void putIntToProfile(String key, int i) {
        if (currentProfile != null) {
            currentProfile.putInt(key, i);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_multi_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveAsNewProfileButton = findViewById(R.id.btSaveSettingAsNewProfile);
        saveToProfileButton = findViewById(R.id.btSaveSettingToProfile);
        loadFromProfileButton = findViewById(R.id.btLoadSettingFromProfile);
        removeProfileButton = findViewById(R.id.btRemoveProfile);

        // All four buttons route to this activity's onClick, which dispatches on the view id.
        saveAsNewProfileButton.setOnClickListener(this);
        saveToProfileButton.setOnClickListener(this);
        removeProfileButton.setOnClickListener(this);
        loadFromProfileButton.setOnClickListener(this);

        // Until this load reports back through onProfilesLoaded, profiles is empty and
        // profileNames is unset.
        ProfileManager.getInstance(this).loadProfilesInBackground();

    }

    @Override
    public void saveStringPreference(String key, String string) {
        // The base class stores the value first; only then is it mirrored into currentProfile so
        // the working copy matches what was saved. The int and boolean overrides follow the same
        // order.
        super.saveStringPreference(key, string);
        Log.d(TAG, "setSharedPreferences: " + key);
        putStringToProfile(key, string);
    }

    @Override
    public void saveBooleanPreference(String key, boolean value) {
        super.saveBooleanPreference(key, value);
        Log.d(TAG, "setSharedPreferences: " + key);
        putBooleanToProfile(key, value);
    }

    @Override
    public void saveIntPreference(String key, int value) {
        super.saveIntPreference(key, value);
        Log.d(TAG, "setSharedPreferences: " + key);
        putIntToProfile(key, value);
    }

    /**
     * Filled only by updateProfileNames and kept in the same order as profiles; it is the item
     * list shown in all three dialogs.
     */
    public String[] profileNames;

    public final void showSaveDialog() {
        // One-element holder so the list-click lambda can record the choice for the
        // positive-button lambda; lambdas can only capture effectively final locals.
        final ConfigItem[] selectedItem = new ConfigItem[1];

        // Re-applies the dark or light style before building, so getThemeId gives the dialog the
        // current mode's theme.
        prepareForDialog();
        new AlertDialog.Builder(this, getThemeId())
                .setTitle(getString(R.string.setting_profile_dialog_title_save_to))
                // add a radio button list
                .setSingleChoiceItems(profileNames, -1, (dialogInterface, i) -> {
                    // Row i maps to profiles.get(i) because profileNames was built in the same
                    // order.
                    selectedItem[0] = profiles.get(i);
                    Log.d(TAG, "onClick: " + profiles.size());
                })
                // add OK and Cancel buttons
                .setPositiveButton("Save", (dialog, which) -> {
                    // user clicked OK
                    if (selectedItem[0] != null) {
                        // Nothing happens on Save when no row was picked, since selectedItem[0]
                        // stays null.
                        copyProfile(selectedItem[0]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                // create and show the alert dialog
                .show();
    }


    public final void showLoadDialog() {


        final ConfigItem[] selectedItem = new ConfigItem[1];

        prepareForDialog();
        new AlertDialog.Builder(this, getThemeId())
                .setTitle(getString(R.string.setting_profile_dialog_title_load))
                // add a radio button list
                .setSingleChoiceItems(profileNames, -1, (dialogInterface, i) -> {
                    selectedItem[0] = profiles.get(i);
                    Log.d(TAG, "onClick: " + profiles.size());
                })
                // add OK and Cancel buttons
                .setPositiveButton("Load", (dialog, which) -> {
                    // user clicked OK
                    if (selectedItem[0] != null) {
                        // Dismisses first, then applies, so the widgets change after the dialog
                        // has closed.
                        dialog.dismiss();
                        applyProfile(selectedItem[0]);
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                // create and show the alert dialog
                .show();
    }


    public final void showRemoveDialog() {
        // Collects profile ids for each checked row; the lambdas below add to and remove from this
        // same list.
        ArrayList<String> selection = new ArrayList<>();

        prepareForDialog();
        new AlertDialog.Builder(this, getThemeId())
                .setTitle(getString(R.string.setting_profile_dialog_title_remove))
                // add a checkbox list
                .setMultiChoiceItems(profileNames, null, (dialogInterface, i, b) -> {
                    if (b) {
                        // Checking a row adds that profile's id.
                        selection.add(profiles.get(i).getId());
                    } else {
                        // Unchecking a row removes the first equal id string through
                        // List.remove(Object).
                        selection.remove(profiles.get(i).getId());
                    }
                })
                // add OK and Cancel buttons
                .setPositiveButton("Remove", (dialog, which) -> {
                    dialog.dismiss();

                    // Called even when no boxes were checked, in which case the selection list is
                    // empty.
                    removeProfiles(selection);
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                })
                // create and show the alert dialog
                .show();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The base class handles its own keys first; only the profile list key gets extra handling
        // here.
        super.onSharedPreferenceChanged(sharedPreferences, key);

        switch (key) {
            case "SETTING_PROFILE_LIST_JSON_KEY":
                // A change to the stored profile list triggers a background reload, which
                // refreshes profiles, profileNames and the button states when it reports back.
                ProfileManager.getInstance(this).loadProfilesInBackground();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks before the four profile buttons are checked.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btSaveSettingAsNewProfile:
                // without a purchase only a limited number of profiles can be created
                if (!IapManager.requireInstance().isPurchased(this) && profiles.size() > PresetTables.longBreakMinutes - 1) {
                    // Shows the upgrade offer instead of the save dialog, passing the same limit
                    // value and a label for where it was triggered.
                    PaymentActivity.showUpgradeDialog(SettingMultiProfileActivity.this, PresetTables.longBreakMinutes, "setting profile");
                } else {
                    prepareForDialog();
                    // The dialog gets this activity as its callback; onItemClick below then
                    // creates the profile from currentProfile.
                    SaveProfileDialog dialog = new SaveProfileDialog(this);
                    dialog.setSaveCallback(this);
                    dialog.show();
                }
                break;
            case R.id.btRemoveProfile:
                showRemoveDialog();
                break;
            case R.id.btSaveSettingToProfile:
                showSaveDialog();
                break;
            case R.id.btLoadSettingFromProfile:
                showLoadDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStringPreferenceSet(String key, String value) {
        // Same effect as putStringToProfile: the reported value is copied into the working profile
        // when one exists.
        if (currentProfile != null) {
            currentProfile.putString(key, value);
        }

    }

    @Override
    public void onIntPreferenceSet(String key, int value) {
        if (currentProfile != null) {
            currentProfile.putInt(key, value);
        }

    }

    @Override
    public void onBooleanPreferenceSet(String key, boolean value) {
        // Goes through the null-guarded helper, so it behaves the same as the string and int
        // callbacks above.
        putBooleanToProfile(key, value);
    }

    @Override
    public void onItemClick(View view, String item) {
        // Creates a stored profile from the current working settings, using the string handed back
        // by SaveProfileDialog.
        ProfileManager.getInstance(this).createProfile(currentProfile, item);
    }


}
