package app.background;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.views.DynamicTimerView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import app.helper.FileHelper;
import app.ui.adapter.ThemeStyleAdapter;
import app.timer.BaseActivity;
import app.timer.TimerScreenActivity;
import app.pomodoro.core.AppUtils;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.ThemeManager;
import app.locale.AppInitializer;

import java.io.IOException;
import java.util.Arrays;

/**
 * Base abstract preview activity class for choosing background for screen
 */
public abstract class BackgroundPreviewActivity extends BaseActivity {

    /**
     * Button save background setting
     */
    public Button saveButton;
    public Button cancelButton;
    public ConstraintLayout mainLayout;

    public DynamicTimerView timerView;
    public TextView currentPeriodText;

    public RecyclerView themeList;
    public TextView noticeText;
    /**
     * Path keep path for custom path
     */
    public String backgroundPath;
    /**
     * Select style
     */
    public int selectedStyle;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is set up before super.onCreate and setContentView so that the layout inflates
        // with the chosen light or dark style.
        ThemeManager themeManager = new ThemeManager(this);
        themeManager.applySavedTheme();
        themeManager.setDarkStyle(R.style.updateAppThemeDark);
        themeManager.setLightStyle(R.style.updateAppThemeLight);
        themeManager.applyDarkModeTheme();

        AppInitializer.applySavedLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_preview);

        saveButton = findViewById(R.id.btSaveBackground);
        cancelButton = findViewById(R.id.btCancel);
        mainLayout = findViewById(R.id.mainLayout);
        timerView = findViewById(R.id.timerView);
        currentPeriodText = findViewById(R.id.currentPeriodTextView);
        noticeText = findViewById(R.id.tvPreviewNotice);
        noticeText.setText(getPreviewNoticeText());
        /*
         * Restore saved setting
         */
        backgroundPath = getPreferences().getString(getBackgroundKey(), getBackgroundDefault());
        selectedStyle = PomodoroTimerApplication.preferences.getInt(getStyleKey(), getDefaultStyle());

        int timerStyle = PomodoroTimerApplication.preferences.getInt("TIMER_STYLE_PREFERENCE_KEY", 0);
        /*
         * Initialize timer view
         */
        timerView.setWatchDrawAlgorithm(timerStyle);
        // These are fixed preview values and do not come from the saved settings.
        timerView.setDurations(1500000, 1500000);
        timerView.initWatchDrawAlgorithm();
        timerView.invalidate();
        currentPeriodText.setText(getCurrentPeriodText());
        /*
         * Init theme list view
         */
        themeList = findViewById(R.id.rcThemeStyle);

        /*
         * Update current background
         */
        updateBackground();
        /*
         * Initial theme style adapter
         */
        ThemeStyleAdapter themeStyleAdapter = new ThemeStyleAdapter(this);

        // List positions are used directly as style indexes into PresetTables.themeBackgroundIds
        // by getBackgroundResId.
        themeStyleAdapter.setIcons(Arrays.asList(PresetTables.themeBackgroundIds));
        themeStyleAdapter.setNames(Arrays.asList(PresetTables.themeBackgroundNames));

        themeStyleAdapter.setListener((view, positionItem) -> {
            // Position 0 is the custom image slot. It opens the permission and picker flow instead
            // of selecting a preset, and selectedStyle becomes 0 only after an image has been
            // copied.
            if (positionItem == 0) {
                requestStoragePermission();
                return;
            }
            /*
             * Update select style
             */
            selectedStyle = positionItem;
            // Clearing the path makes updateBackground fall back to the preset resource for
            // selectedStyle.
            backgroundPath = "";
            updateBackground();
        });
        themeList.setAdapter(themeStyleAdapter);
        /*
         * Setup event
         */
        saveButton.setOnClickListener(v -> saveSettings());
        cancelButton.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Start image picker from gallery
     */
    public final void startImagePicker() {
        /*Create an Intent with action as ACTION_PICK*/
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);

        /*Sets the type as image/**/
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        /*Make sure some activity can handle the pick intent */
        if (intent.resolveActivity(getPackageManager()) != null) {

            /*Add extra parameter for startActivityForResult method*/
            final int ACTIVITY_SELECT_IMAGE = 999;
            // This request code must match the check in onActivityResult.
            startActivityForResult(intent, ACTIVITY_SELECT_IMAGE);
        } else {
            // This is shown when no installed app can handle the pick intent.
            AppUtils.showToast(this, "Can not found any images provider on your device!");
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Override this method to save your own pattern name
     *
     * @return String
     */
    public abstract String getImageDirName();

    /**
     * Override this method to provide your own preference key
     *
     * @return String key
     */
    public abstract String getBackgroundKey();

    /**
     * Override this method & provide your default Path
     *
     * @return path
     */
    @Nullable
    public abstract String getBackgroundDefault();

    /**
     * Provide default style
     *
     * @return style
     */
    public int getDefaultStyle() {
        return 0;
    }

    /**
     * Provide style key
     *
     * @return style key
     * **/
    public String getStyleKey() {
        return "TIMER_BACKGROUND_PREFERENCE_KEY";
    }

    /**
     * Provide notice string
     *
     * @return notice string
     * **/
    public String getPreviewNoticeText() {
        return "Preview of screen";
    }

    /**
     * Provide period name to preview
     *
     * @return current period
     */
    public abstract int getCurrentPeriodText();

    /**
     * Request permission external storage
     */
    public final void requestStoragePermission() {

        Dexter.withContext(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        startImagePicker();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        /*
                         No action so far!
                         */
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        // The request continues without showing any rationale UI.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 999) {
            if (data != null) {
                /*
                 * Get return value from image picker
                 */
                Uri uri = data.getData();

                /*
                 * Copy image from uri to temp folder
                 */
                String path = copyImageFromUri(uri);
                // copyImageFromUri returns "" when copying fails, so a failed pick keeps the
                // current background.
                if (path != null && !path.isEmpty()) {
                    selectedStyle = 0;
                    backgroundPath = path;
                    updateBackground();
                }
            }
        }

        // super is called for every request code, including 999.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after finishing, this removes the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Save your settings
     */
    public void saveSettings() {

        // With no custom path, the stored path is cleared and the chosen preset index is saved
        // under getStyleKey().
        if (backgroundPath == null || backgroundPath.isEmpty()) {
            /*
             * Simple clear saved path
             */
            saveString(getBackgroundKey(), "");
            saveInt(getStyleKey(), selectedStyle);

            AppUtils.showToast(this, "Saved!");
            return;
        }

        // With a custom path, the path is saved and 0 is written under a fixed key.
        saveString(getBackgroundKey(), backgroundPath);
        saveInt("THEME_STYLE_PREFERENCE_KEY", 0);
        AppUtils.showToast(this, "Saved!");
    }

    /**
     * Update custom view style
     */
    public final void updateBackground() {
        boolean isBackgroundSet = false;
        try {
            if (backgroundPath != null && !backgroundPath.isEmpty()) {
                // A file that cannot be decoded gives null, and a non-bitmap drawable fails the
                // cast. Either way the catch leads to the preset fallback below.
                Drawable customDrawable = Drawable.createFromPath(backgroundPath);
                if (customDrawable != null) {
                    mainLayout.setBackground(scaleDrawable((BitmapDrawable) customDrawable));
                    isBackgroundSet = true;
                }
            }
        } catch (Exception ignored) {
        }
        if (!isBackgroundSet) {
            // This runs outside the try, so a selectedStyle beyond the preset table throws here.
            mainLayout.setBackgroundResource(getBackgroundResId(selectedStyle));
        }
    }

    /**
     * Save a string value to the preference
     *
     * @param key   key
     * @param value String value
     */
    public void saveString(String key, String value) {
        logMessage("Add key " + key + " = " + value);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // apply() commits in memory at once and writes to disk asynchronously.
        editor.apply();
    }

    /**
     * Save an integer value to the preference
     *
     * @param key   key
     * @param value integer value
     */
    public void saveInt(String key, int value) {
        logMessage("Add key " + key + " = " + value);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Scale drawable to screen size and return new drawable
     *
     * @param originDrawable drawable will to scale
     */
    public Drawable scaleDrawable(BitmapDrawable originDrawable) {

        double screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        double bitmapHeight = originDrawable.getBitmap().getHeight();
        double bitmapWidth = originDrawable.getBitmap().getWidth();
        // The image is scaled to the screen width and keeps its aspect ratio. For example, with a
        // screen width of 1080, a 2160x3840 bitmap gives a ratio of 0.5 and becomes 1080x1920.
        // Height is passed before width.
        double scaleRatio = screenWidth / bitmapWidth;

        Bitmap bitmap = TimerScreenActivity.scaleBitmap(
                originDrawable.getBitmap(),
                (int) (bitmapHeight * scaleRatio),
                (int) (screenWidth)
        );
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Copy image from provider uri & check
     *
     * @param uri uri
     * @return saved image path, empty if copying failed
     */
    @Nullable
    public String copyImageFromUri(Uri uri) {

        String imagePath = "";
        try {
            Bitmap bitmap = FileHelper.loadBitmap(this, uri);

            // The image is scaled before saving, so the stored file is already at screen width.
            bitmap = scaleBitmap(bitmap);
            imagePath = FileHelper.saveBitmap(
                    getFilesDir(),
                    getImageDirName(),
                    bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return imagePath;
    }

    /**
     * Scale input bitmap to screen size & return new instance
     *
     * @param originBitmap input bitmap
     * @return new scaled bitmap
     */
    public Bitmap scaleBitmap(Bitmap originBitmap) {

        double screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        double bitmapHeight = originBitmap.getHeight();
        double bitmapWidth = originBitmap.getWidth();
        // This uses the same width-fit rule as scaleDrawable: 1080 wide with a 540x960 bitmap
        // gives a ratio of 2.0 and a result of 1080x1920.
        double scaleRatio = screenWidth / bitmapWidth;

        return TimerScreenActivity.scaleBitmap(
                originBitmap,
                (int) (bitmapHeight * scaleRatio),
                (int) (screenWidth)
        );
    }

    /**
     * Get your drawable resource id
     *
     * @param selectedStyle index of style
     * @return resource id
     */
    public final int getBackgroundResId(int selectedStyle) {
        // selectedStyle must lie within themeBackgroundIds, otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        return PresetTables.themeBackgroundIds[selectedStyle];
    }

    @Override
    public SharedPreferences getPreferences() {
        return PomodoroTimerApplication.preferences;
    }
}
