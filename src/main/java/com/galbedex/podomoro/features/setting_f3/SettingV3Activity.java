/*
 * Adds a vibration-pattern setting and three preview buttons for the work, small-break and
 * big-break screens to the multi-profile settings screen. initViews binds the extra views after
 * the base class binds its own, and setupClickListeners then uses those views, so it must run
 * after initViews. The chosen pattern is stored as a 1-based integer under
 * FINISH_VIBRATION_TYPE_PREFERENCE_KEY. The picker dialog writes the tapped row plus one,
 * onSettingsUpdated writes whatever a config carries under that key, and getVibrationName turns
 * such a stored value back into a display name.
 */
package com.galbedex.podomoro.features.setting_f3;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.activities.SettingsActivity;
import com.galbedex.podomoro.features.preview.PreviewBigBreakActivity;
import com.galbedex.podomoro.features.preview.PreviewSmallBreakActivity;
import com.galbedex.podomoro.features.preview.PreviewWorkActivity;
import com.galbedex.podomoro.features.setting_f2.SettingMultiProfileActivity;

import app.modules.helper.ActivityHelper;
import app.dto.ConfigItem;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.VibrationPatterns;
import app.pomodoro.core.VibratorHelper;

public class SettingV3Activity extends SettingMultiProfileActivity {

    /**
     * Bound in initViews; they stay null until it runs, so every listener and label update here
     * depends on initViews having run first.
     */
    public TextView vibrationNameView;
    public Button changeVibrationButton;
    public Button changeWorkBackgroundButton;
    public Button changeSmallBreakBackgroundButton;
    public Button changeBigBreakBackgroundButton;

    
    @Override
    public void initViews() {
        // The base class binds its views first, and only then are this screen's extra views looked
        // up.
        super.initViews();

        vibrationNameView = findViewById(R.id.tvVibrationName);
        changeVibrationButton = findViewById(R.id.bt_change_vibration_type);
        changeWorkBackgroundButton = findViewById(R.id.btChangeWorkBackground);
        changeSmallBreakBackgroundButton = findViewById(R.id.btChangeSmallBreakBackground);
        changeBigBreakBackgroundButton = findViewById(R.id.btChangeBigBreakBackground);
    }

    public String getVibrationName(int index){
        // Stored values are 1-based, so 1 maps to names[0] and names.length maps to the last name.
        // Zero, negatives and anything past the length fall back to the first name. For example,
        // with three names a value of 3 gives names[2] and a value of 4 gives names[0].
        if(index > PresetTables.vibrationTypeNames.length || index <= 0){
            return PresetTables.vibrationTypeNames[0];
        }

        return PresetTables.vibrationTypeNames[index -1];
    }

    @Override
    public void setupClickListeners() {
        super.setupClickListeners();
        // The value from getVibrationType, an element of PresetTables.vibrationTypes, is used
        // directly as the index into vibrationTypeNames.
        vibrationNameView.setText(PresetTables.vibrationTypeNames[getVibrationType()]);


        changeVibrationButton.setOnClickListener(v -> {
            showVibrationPicker();
        });

        changeWorkBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewWork();
            }
        });

        changeSmallBreakBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewSmallBreak();
            }
        });

        changeBigBreakBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewBigBreak();
            }
        });
    }
    

    @Override
    public void onSettingsUpdated(ConfigItem config) {
        super.onSettingsUpdated(config);

        // Only a config that carries the vibration key as an integer updates the setting and its
        // label; other settings leave them alone.
        if (config.hasValue("FINISH_VIBRATION_TYPE_PREFERENCE_KEY",
                ConfigItem.ValueType.INTEGER)){
            // The config value is saved unchanged, and the label goes through getVibrationName, so
            // an out-of-range value still shows the first name.
            saveIntPreference("FINISH_VIBRATION_TYPE_PREFERENCE_KEY", config.getInt("FINISH_VIBRATION_TYPE_PREFERENCE_KEY"));
            vibrationNameView.setText(this.getVibrationName(
                    config.getInt("FINISH_VIBRATION_TYPE_PREFERENCE_KEY")));
        }
    }

    public final void previewBigBreak() {
        ActivityHelper.openActivity(this, PreviewBigBreakActivity.class, false);
    }

    public static int getVibrationType(){
        // With nothing stored this is 0, and subtracting one makes the lookup position -1.
        int selectedType = AppPreferences.getInstance().getInt("FINISH_VIBRATION_TYPE_PREFERENCE_KEY", 0);
        int result = SettingsActivity.getElementOrMinusOne(PresetTables.vibrationTypes, selectedType - 1);
        // A -1 from the lookup falls back to the first entry of vibrationTypes, so the caller
        // always gets a table element.
        if (result == -1){
            result = PresetTables.vibrationTypes[0];
        }
        return result;
    }

    public final void showVibrationPicker() {
        // A one-element array lets the dialog lambdas update the choice. -1 means no row has been
        // tapped yet.
        final int[] selectedIndex = {-1};
        prepareForDialog();
        
        // A checked item of -1 opens the list with no row preselected, whatever is currently
        // saved.
        new AlertDialog.Builder(this, getThemeId())
                .setTitle("Pick vibration pattern")
                .setSingleChoiceItems(PresetTables.vibrationTypeNames, -1, (dialog, which) -> {
                    // The tapped position indexes both vibrationTypeNames and
                    // VibrationPatterns.PATTERNS, and each tap replaces the pending choice and
                    // plays that pattern.
                    selectedIndex[0] = which;
                    // Preview vibration
                    VibratorHelper.getInstance(this).vibratePattern(VibrationPatterns.PATTERNS[which]);
                })
                .setPositiveButton("OK", (dialog, which) -> {
                    int index = selectedIndex[0];
                    // Pressing OK before any row is tapped saves nothing and leaves the label
                    // unchanged.
                    if (index != -1){
                        VibratorHelper.getInstance(this).cancelVibration();
                        vibrationNameView.setText(PresetTables.vibrationTypeNames[index]);
                        // Saved as index + 1 to match the 1-based values getVibrationName reads.
                        // Picking the first row stores 1.
                        saveIntPreference("FINISH_VIBRATION_TYPE_PREFERENCE_KEY", index + 1);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    // Cancel stops any preview started by a tap and leaves the stored setting as
                    // it was.
                    VibratorHelper.getInstance(this).cancelVibration();
                    dialog.dismiss();
                })
                .show();
    }
    
    public final void previewSmallBreak() {
        ActivityHelper.openActivity(this, PreviewSmallBreakActivity.class, false);
    }
    
    public final void previewWork() {
        ActivityHelper.openActivity(this, PreviewWorkActivity.class, false);
    }
}
