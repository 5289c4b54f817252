/*
 * The main timer screen. It binds to the timer service, mirrors the service's state, phase,
 * remaining time and cycle count in its views, and sends button taps back to the service. onStart
 * binds and onStop unbinds; once onServiceConnected stores timerController and registers this
 * activity as listener, onTimerUpdate redraws the views on the UI thread. Most settings travel
 * through SharedPreferences: buttons and dialogs write values, and onSharedPreferenceChanged
 * reacts by recreating the activity, restyling the timer or relabelling the session. The
 * background comes from a per-phase image path or a preset index resolved through PresetTables.
 */
package app.timer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kobakei.ratethisapp.RateThisApp;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.activities.SettingsActivity;
import com.galbedex.podomoro.features.statistics.StatisticsActivity;
import com.galbedex.podomoro.views.DynamicTimerView;

import app.callback.LocaleCallback;
import app.callback.PairCallback;
import app.pomodoro.core.AppUtils;
import app.pomodoro.core.OnTimerUpdateListener;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.ThemeManager;
import app.pomodoro.core.TimerService;
import app.pomodoro.core.TimerServiceBridge;
import app.dialogs.EditSessionNameDialog;
import app.dialogs.LocaleDialogFragment;
import app.helper.PrefHelper;
import app.helper.Action;
import app.helper.Logger;
import app.locale.AppInitializer;
import app.modules.helper.ActivityHelper;

/**
 * One instance handles clicks, preference changes, timer updates, name pairs and locale choices;
 * it registers or passes itself as this for each.
 */
public class TimerScreenActivity extends BaseActivity implements
    View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener,
    OnTimerUpdateListener,
    PairCallback,
    LocaleCallback
{
    /**
     * The default SharedPreferences, assigned in onCreate before super.onCreate; getPreferences
     * returns this field, so it is null before then.
     */
    public SharedPreferences preferences;
    /**
     * Controls the style sheet; onSaveInstanceState and onRestoreInstanceState keep its expanded
     * state across recreation.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    public ConstraintLayout bottomSheet;
    public ConstraintLayout mainLayout;
    public Toolbar toolbar2;
    public DrawerLayout drawerLayout2;
    /**
     * Style buttons in the bottom sheet; each writes one fixed index to
     * TIMER_STYLE_PREFERENCE_KEY.
     */
    public Button defaultStyleButton;
    public Button miuiStyleButton;
    public Button pulseStyleButton;
    public Button pomodroneStyleButton;
    public Button pomodoroLiteStyleButton;
    public Button monoStyleButton;
    public DynamicTimerView timerView;
    public ImageButton startPauseButton;
    public ImageButton stopButton;
    public ImageButton skipButton;
    public ImageView editTagButton;
    public TextView currentTagText;
    public TextView currentPeriodText;
    /**
     * Shows how many sessions remain before a big break; updateSessionsUntilBigBreak fills it.
     */
    public TextView sessionsUntilBigBreakText;
    /**
     * Built in onCreate by createServiceConnection, bound in onStart and unbound in onStop.
     */
    public ServiceConnection serviceConnection;
    /**
     * The menu layout that onCreateOptionsMenu inflates; onCreate sets it to the dark menu.
     */
    public int menuResource;
    /**
     * The bound service's controller; every button action, label and view refresh reads from it or
     * calls into it.
     */
    public TimerService timerController;
    /**
     * Last state and cycle count passed to updateButtons, which onStateChanged compares new values
     * against. They start as null and 0, so the first state always draws.
     */
    public TimerService.State timerState;
    public int lastCycleCount;
    /**
     * Last phase drawn by applySessionState; updateBackground picks its preference keys from it.
     */
    public TimerService.Phase sessionType;
    /**
     * True from a new image pick in onActivityResult until the next onCreate; it decides which
     * preference keys trigger recreate().
     */
    public boolean backgroundChanged;
    /**
     * Locale codes from resources, cached by getLocaleCodes; an index from the locale dialog
     * selects one.
     */
    public String[] localeCodes;
    /**
     * The locale dialog found after a state restore; onLocaleChosen drops the reference once a
     * choice arrives.
     */
    public LocaleDialogFragment localeDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; a missing Intent or an empty path leaves everything
        // unchanged.
        if (requestCode == 999) {
            if (data != null) {
                // getPathFromUri may return a file path, an empty string or null.
                String path = getPathFromUri(data.getData());
                if (!(path == null || path.isEmpty())) {
                    // The flag is set before both writes so the preference listener sees it. The
                    // THEME_STYLE write then skips recreate(), and the background write triggers
                    // it, giving one recreate instead of two.
                    backgroundChanged = true;
                    // Theme style 0 makes resolveThemeStyle use each phase's own style or its
                    // default index rather than an earlier general preset.
                    saveIntPreference("THEME_STYLE_PREFERENCE_KEY", 0);
                    saveStringPreference("TIMER_STYLE_BACKGROUND_PREFERENCE_KEY", path);
                }
            }
        }
        // The superclass runs for every request code, so other results are still dispatched.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getContext()
    {
        // Returns the activity itself, so dialogs built from getContext get an Activity context.
        return this;
    }
 
    public final void showBreakSession()
    {
        // Refreshes the background for the current phase, then shows the break heading with the
        // saved break name, "Break" when none is stored.
        updateBackground();
        setSessionLabels(getString(R.string.timer_text_break_time_text), getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break"));
    }

    public final void showFocusSession()
    {
        // Same steps as showBreakSession, with the work heading and the saved focus name, "Focus"
        // by default.
        updateBackground();
        setSessionLabels(getString(R.string.timer_text_work_time_text), getPreferences().getString("FOCUS_SESSION_NAME_KEY", "Focus"));
    }

    @Override
    public void onClick(View view)
    {
        // Requires a bound service; timerController is null until onServiceConnected.
        syncSessionState();

        if (view == startPauseButton) {
            // From API 26 the service is started in the foreground only when the user starts the
            // timer. On older versions onStart already started it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, TimerServiceBridge.getTimerServiceClass()));
            }
            // The icon is not changed here; updateButtons swaps it once onStateChanged sees the
            // new state.
            timerController.toggleRunning();
        }
        
        // the stop button has its own listener
        else if (view != stopButton) {
            if (view == skipButton) {
                // The new phase is shown when a later update reaches applySessionState.
                timerController.cancelAndSkip();
            }
            
            else if (view == editTagButton || view == currentTagText) {
                // Tapping the edit icon or the label itself opens the same dialog.
                showSessionNameDialog();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Theme and locale are applied before super.onCreate and setContentView, so the inflated
        // views pick them up.
        createServiceConnection();
        setupTheme();
        AppInitializer.applySavedLocale(this);
        // Reset on every creation, so after the recreate that follows a new background, theme
        // changes recreate the activity again.
        backgroundChanged = false;
        // Assigned before registering because the listener and getPreferences() both read this
        // field.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_timer_layout);
        
        // Runs on every creation, so each recreate also counts as a launch and may show the rate
        // prompt.
        initRateDialog();
        
        bottomSheet = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws unless the sheet's layout params carry a
        // BottomSheetBehavior, as inside a CoordinatorLayout.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        
        defaultStyleButton = (Button)findViewById(R.id.buttonDefault);
        miuiStyleButton = (Button)findViewById(R.id.buttonMiui);
        pulseStyleButton = (Button)findViewById(R.id.buttonPulse);
        pomodroneStyleButton = (Button)findViewById(R.id.btPomodroneStyle);
        pomodoroLiteStyleButton = (Button)findViewById(R.id.btPomodoroLiteStyle);
        monoStyleButton = (Button)findViewById(R.id.btMonoStyle);
        
        defaultStyleButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // The buttons write styles 0, 1, 3, 4, 5 and 6; none writes 2. applyTimerStyle
                    // reacts through the preference listener.
                    saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 0);
                }
            });
        miuiStyleButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 1);
                }
            });
        pulseStyleButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 3);
                }
            });
        pomodroneStyleButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 4);
                }
            });
        pomodoroLiteStyleButton.setOnClickListener(view -> saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 5));
        monoStyleButton.setOnClickListener(view -> saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 6));
        
        drawerLayout2 = findViewById(R.id.drawer_layout);
        mainLayout = findViewById(R.id.mainLayout);
        toolbar2 = findViewById(R.id.toolbar);
        
        startPauseButton = findViewById(R.id.startPauseButton);
        stopButton = findViewById(R.id.stopButton);
        skipButton = findViewById(R.id.skipButton);
        timerView = findViewById(R.id.timerView);
        editTagButton = findViewById(R.id.ibtEditTag);
        currentTagText = findViewById(R.id.tvCurrentTag);
        currentPeriodText = findViewById(R.id.currentPeriodTextView);
        sessionsUntilBigBreakText = findViewById(R.id.periodsUntilBigBreakTextView);
        // Only the dark menu is ever assigned.
        menuResource = R.menu.main_dark;
        
        // Must come after timerView is found, since applyTimerStyle uses it.
        setupTimerView();
        // The start/pause, skip and tag views share onClick, which tells them apart by identity;
        // stop has its own lambda.
        startPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(view -> confirmStopCycle());
        skipButton.setOnClickListener(this);
        editTagButton.setOnClickListener(this);
        currentTagText.setOnClickListener(this);
        
        // A transparent scrim and zero elevation leave the content under an open drawer unshaded
        // and flat.
        drawerLayout2.setScrimColor(Color.TRANSPARENT);
        drawerLayout2.setDrawerElevation(0.0F);
        // The toolbar becomes the action bar that onCreateOptionsMenu fills; the empty title below
        // removes the activity label from it.
        setSupportActionBar(toolbar2);
        // A tap anywhere on the main layout closes the style sheet.
        mainLayout.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
        setTitle("");
         
        // An empty value or an unreadable file leaves the layout's default background. A
        // non-bitmap drawable throws at the cast and is swallowed.
        try {
            // The image path saved by onActivityResult; after the recreate that follows a pick,
            // the picture is applied here.
            String backgroundName = getPreferences().getString("TIMER_STYLE_BACKGROUND_PREFERENCE_KEY", "");
            Drawable background;
            if (!backgroundName.isEmpty() && (background = Drawable.createFromPath(backgroundName)) != null) {
                mainLayout.setBackground(scaleBackground((BitmapDrawable) background));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menuResource into the toolbar's menu; returning true shows it.
        getMenuInflater().inflate(menuResource, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed instance gets no further
        // callbacks, including across the recreate() calls this class makes.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for the four handled items; any other item goes to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_style:
                // Opens or closes the timer style sheet.
                toggleBottomSheet();
                break;
            case R.id.menu_item_locale:
                // Opens the language dialog through showLocaleDialog.
                showLocaleDialog();
                break;
            case R.id.settings_menu:
                openSettings();
                break;
            case R.id.chart_menu:
                openStatistics();
                break;
                
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    @Override
    public void onRestart()
    {
        super.onRestart();
        // onRestart runs before onStart rebinds, so refreshState reads the controller kept from
        // the previous binding, if there is one.
        refreshState();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState)
    {
        super.onRestoreInstanceState(savedState);
         
        // Null when no dialog was restored under the "locale_dialog" tag.
        localeDialog = (LocaleDialogFragment) getSupportFragmentManager().findFragmentByTag("locale_dialog");
        // Absent keys read as false, so a sheet that was not expanded is not restored.
        bottomSheetShown = savedState.getBoolean("isBottomSheetShowing");
         
        if (localeDialog != null) {
            // A locale dialog recreated by the fragment manager has lost its listener, so it is
            // reattached here.
            localeDialog.setLocaleListener(this);
        }
         
        if (bottomSheetShown) {
            // Reopens a sheet that was expanded before recreation.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        
        // Only true is ever written; getBoolean's false default covers every other state.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bundle.putBoolean("isBottomSheetShowing", true);
        }
        
    }

    @Override
    public SharedPreferences getPreferences()
    {
        // The field assigned in onCreate; callers before that get null.
        return preferences;
    }

    public String[] getLocaleCodes()
    {
        // Loaded lazily and reloaded if the array is empty.
        if ((localeCodes == null) || (localeCodes.length == 0)) {
            // The array is read once per instance and reused afterwards.
            localeCodes = getResources().getStringArray(R.array.locale_codes);
        }
        return localeCodes;
    }

    public final String getLocaleCode(String[] codes, int which)
    {
        // Any index outside the array, including a negative one, yields "en".
        try {
            // Example: with three codes, which = 3 or which = -1 falls back to "en".
            return codes[which];
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return "en";
    }

    /**
     * Returns a file system path for a picked image URI, or null or "" when none can be found.
     */
    public String getPathFromUri(Uri uri)
    {
        String path;
        // Reads the "_data" column. A null cursor gives "" and skips the Google Photos fallback,
        // which only runs when there is no column value: null, no row or no such column.
        Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);

        if (cursor != null) {
            int column = cursor.getColumnIndex("_data");
            path = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
            cursor.close();
        }
        else {
            path = "";
        }

        if (path == null) {
            if (AppUtils.isGooglePhotosUri(uri)) {
                // For other URIs the null stays, and onActivityResult then ignores the pick.
                path = AppUtils.getPathFromUri(this, uri);
            }
        }
        return path;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        // Dark mode appears in both checks, and backgroundChanged picks exactly one of them, so
        // the activity recreates once.
        if (key.equals("THEME_STYLE_PREFERENCE_KEY") || key.equals("THEME_LOCALE_CODE_PREFERENCE_KEY") || key.equals("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY")) {
            if (!backgroundChanged) {
                // recreate() re-runs onCreate, where the new theme, locale and dark mode are
                // applied.
                recreate();
            }
        }
        if (key.equals("TIMER_STYLE_BACKGROUND_PREFERENCE_KEY") || key.equals("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY")) {
            if (backgroundChanged) {
                recreate();
            }
        }
        if (key.equals("THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY")) {
            // Keep-screen-on and full-screen are applied in place, without recreating.
            applyKeepScreenOn();
        }
        if (key.equals("THEME_FULL_SCREEN_ENABLE_PREFERENCE_KEY")) {
            applyFullScreen();
        }
        if (key.equals("TIMER_STYLE_PREFERENCE_KEY")) {
            // A new style index redraws the timer view at once.
            applyTimerStyle();
        }
        if (key.equals("FOCUS_SESSION_NAME_KEY") || key.equals("BREAK_SESSION_NAME_KEY")) 
        {
            String sessionName = "";
            // Needs a bound service; WORK uses the focus name and both break phases use the break
            // name.
            switch (timerController.getPhase()) {
                case WORK:
                    sessionName = getPreferences().getString("FOCUS_SESSION_NAME_KEY", "Focus");
                    break;
                case BREAK:
                case BIG_BREAK:
                    sessionName = getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break");
            }

            // Any phase not listed above leaves the label empty.
            currentTagText.setText(sessionName);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        
        Intent serviceIntent = new Intent(this, TimerServiceBridge.getTimerServiceClass());
        // Below API 26 the service is started as well as bound, so it keeps running after onStop
        // unbinds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(serviceIntent);
        }
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected fires later on the
        // main thread, so timerController is not yet set right after this call.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Pairs with the bindService call in onStart.
        unbindService(serviceConnection);
    }

    /**
     * toggleBottomSheet calls this before expanding the sheet.
     */
    public final void collapseBottomSheet()
    {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Height comes before width in the parameters. Each axis is scaled on its own, so unequal
     * ratios stretch the image. Filtering is off (false), so pixels are sampled without smoothing.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newHeight, int newWidth)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The float cast avoids integer division, which would make every downscale factor 0.
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The result is a new bitmap; the source bitmap is not changed.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    public final void setupTheme()
    {
        // The saved theme is applied first; the dark and light styles are registered before
        // applyDarkModeTheme runs.
        ThemeManager manager = new ThemeManager(this);
        manager.applySavedTheme();
 
        manager.setDarkStyle(R.style.updateAppThemeDark);
        manager.setLightStyle(R.style.updateAppThemeLight);
        manager.applyDarkModeTheme();
    }

    public void confirmStopCycle()
    {
        // Runs off the UI thread; any resulting UI updates come back through onTimerUpdate, which
        // posts to the UI thread.
        new Thread(() -> {
            timerController.startTimer();
            timerController.resetTimer();
        }).start();
    }

    public final void initRateDialog()
    {
        // RateThisApp.Config(2, 5) sets the install-days and launch-count thresholds the prompt
        // waits for.
        RateThisApp.init(new RateThisApp.Config(2, 5));
        // onCreate records this launch before showRateDialogIfNeeded checks the thresholds.
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    public final void updateSessionsUntilBigBreak()
    {
        // 0 clears the text, 1 uses the singular string, and larger counts are formatted into the
        // plural string.
        short sessionsLeft = timerController.getSessionsLeft();
        if (sessionsLeft == 0) {
            sessionsUntilBigBreakText.setText("");
        } else if (sessionsLeft == 1) {
            sessionsUntilBigBreakText.setText(R.string.timer_text_one_session_until_big_break_text);
        } else {
            String sessionText = getString(R.string.timer_text_sessions_until_big_break_text);
            // Example: 3 sessions left formats the plural text with the number 3.
            sessionsUntilBigBreakText.setText(String.format(sessionText, sessionsLeft));
        }
    }

    public final void createServiceConnection()
    {
        // Created once per activity instance and reused by every bind and unbind.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The listener is attached before the first draw so that no timer updates are
                // missed between binding and rendering.
                timerController = TimerServiceBridge.getTimerService(service);
                timerController.setListener(TimerScreenActivity.this);
                // Pushes the current state through onStateChanged so the buttons match it before
                // the first update arrives.
                onStateChanged(timerController.getState(), timerController.getCycleCount());
                refreshTimerView();
                // Labels and background follow the current phase straight away.
                syncSessionState();
                updateSessionsUntilBigBreak();
                onServiceBound();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // timerController keeps its last value after a disconnect; only the listener is
                // removed.
                timerController.clearListener();
            }
        };
    }

    public final void setupTimerView()
    {
        // Called once from onCreate; later style changes arrive through onSharedPreferenceChanged.
        applyTimerStyle();
        applyKeepScreenOn();
    }

    public void refreshState()
    {
        try {
            // Any exception skips the remaining steps, for example when the service is not yet
            // bound on restart.
            timerView.resetTimerView();
            onStateChanged(timerController.getState(), timerController.getCycleCount());
            refreshTimerView();
            syncSessionState();
            updateSessionsUntilBigBreak();
            updateBackground();
        }
        catch (Exception e) { }
    }

    public final void applyTimerStyle()
    {
        // A missing key gives style 0. The index picks the drawing algorithm,
        // initWatchDrawAlgorithm prepares it and invalidate forces a redraw.
        int style = preferences.getInt("TIMER_STYLE_PREFERENCE_KEY", 0);
        timerView.setWatchDrawAlgorithm(style);
        timerView.initWatchDrawAlgorithm();
        timerView.invalidate();
    }

    public void refreshTimerView()
    {
        // Shows the remaining and total time the service reports, in the view style for its state.
        drawTimerState(timerController.getState(), timerController.getDisplayMillis(), timerController.getDisplayTotalMillis());
    }

    public void onServiceBound()
    {
        Logger.logFor(this, "onServiceBinded");
        // Guards against a service that returned no controller.
        if (timerController != null) {
            timerController.updateWidget();
        }
    }

    public final void showBigBreakSession()
    {
        // Same steps as showBreakSession, with the big break heading; big breaks share the break
        // name.
        updateBackground();
        setSessionLabels(getString(R.string.timer_text_big_break_text), getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break"));
    }

    public final void setSessionLabels(String periodText, String tagText)
    {
        currentPeriodText.setText(periodText);
        currentTagText.setText(tagText);
    }

    public void onStateChanged(TimerService.State state, int cycleCount)
    {
        // Buttons are redrawn only when the state or the cycle count changes.
        if ((timerState != state) || (lastCycleCount != cycleCount))
        {
            // Example: two updates with STARTED and cycle 2 redraw once; a change to PAUSED or to
            // cycle 3 redraws again.
            updateButtons(state, cycleCount);
            timerState = state;
            lastCycleCount = cycleCount;
        }
    }

    public final void updateButtons(TimerService.State state, int cycleCount)   
    {
        switch (state) {
            case STARTED:
                // While running, the button shows the pause icon and stop is always visible.
                startPauseButton.setImageResource(R.drawable.ic_pause_black_24dp);
                stopButton.setVisibility(View.VISIBLE);
                break;
                
            // Leaves the stop button's visibility as it was.
            case PAUSED:
                startPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                break;
            case STOPPED:
                // A stopped timer with no completed cycle has nothing to stop, so the button is
                // hidden without leaving the layout.
                if (cycleCount < 1) {
                    // Example: cycle count 0 hides stop; 1 or more shows it.
                    stopButton.setVisibility(View.INVISIBLE);
                } else {
                    stopButton.setVisibility(View.VISIBLE);
                }
                startPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    }

    public final void drawTimerState(TimerService.State state, int millisUntilFinished, int totalMillis)   
    {
        switch (state) {
            // Covers any state not listed below.
            default:
                timerView.showDefault(millisUntilFinished, totalMillis);
                break;
                
            case STARTED:
                timerView.showStarted(millisUntilFinished, totalMillis);
                break;

            case PAUSED:
                timerView.showPaused(millisUntilFinished, totalMillis);
                break;

            case STOPPED:
                timerView.showStopped(millisUntilFinished, totalMillis);
                break;
        }
    }

    @Override
    public void onTimerUpdate(int millisUntilFinished, int totalMillis, TimerService.State state)
    {
        // The service may call this from a non-UI thread; every view update is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSessionsUntilBigBreak();
                    syncSessionState();
                    // The cycle count is read when the Runnable runs, not when the update was
                    // posted.
                    onStateChanged(state, timerController.getCycleCount());
                    drawTimerState(state, millisUntilFinished, totalMillis);
                }
            });
    }


    /**
     * Only forwards to applySessionState; every call in this class still uses this name.
     */
    @Deprecated
    public final void syncSessionState()
    {
        applySessionState();
    }
    
    public final void applySessionState()
    {
        // Needs timerController; reached from onClick, onServiceConnected, refreshState and
        // onTimerUpdate.
        TimerService.Phase phase = timerController.getPhase();

        // The first call always draws, because sessionType starts as null.
        if (sessionType == phase) {
            // An unchanged phase returns early, so labels and background change only on a phase
            // transition.
            return;
        }
        sessionType = phase;

        switch (phase)
        {
            case WORK:
                showFocusSession();
                break;
                
            case BREAK:
                showBreakSession();
                break;
                
            case BIG_BREAK:
                showBigBreakSession();
                break;
        }
    }

    public void toggleBottomSheet()
    {
        // Any state other than expanded, including hidden or dragging, is treated as closed and
        // opened.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            collapseBottomSheet();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }


    // Picks the style and image preference keys of the current session type
    public final void updateBackground()
    {
        // defaultUri stays empty, so a missing path preference reads as empty and the preset is
        // used.
        String uriKey = "";
        String styleKey = "";
        String defaultUri = "";
        // Every phase uses preset index 15 when neither its own style nor a non-zero general style
        // is stored.
        int defaultStyle = -1;
        
        // sessionType must be non-null here. applySessionState sets it before any show*Session
        // call reaches this method.
        switch (sessionType) {
            case BREAK:
                styleKey = "TIMER_BACKGROUND_SMALL_BREAK_PREFERENCE_KEY";
                uriKey = "TIMER_BACKGROUND_SMALL_BREAK_URI_PREFERENCE_KEY";
                defaultStyle = 15;
                break;
               
            case BIG_BREAK:
                styleKey = "TIMER_BACKGROUND_BIG_BREAK_PREFERENCE_KEY";
                uriKey = "TIMER_BACKGROUND_BIG_BREAK_URI_PREFERENCE_KEY";
                defaultStyle = 15;
                break;
                
            case WORK:
                styleKey = "TIMER_BACKGROUND_WORK_PREFERENCE_KEY";
                uriKey = "TIMER_BACKGROUND_WORK_URI_PREFERENCE_KEY";
                defaultStyle = 15;
                break;
        }
 
        // All phases share this one path; only the keys differ.
        applyBackground(styleKey, defaultStyle, uriKey, defaultUri);
    }

    // Uses the stored image if there is one, else the preset background of the style
    public final void applyBackground(String styleKey, int defaultStyle, String uriKey, String defaultUri)
    {
        // Any failure, including a ClassCastException from a drawable that is not a
        // BitmapDrawable, falls through to the preset background.
        try {
            String uri = getPreferences().getString(uriKey, defaultUri);
            // A null or empty path goes straight to the preset.
            if (uri != null && !uri.isEmpty()) {
                Drawable drawable = Drawable.createFromPath(uri);
                if (drawable != null) {
                    Drawable img = scaleBackground((BitmapDrawable) drawable);
                    mainLayout.setBackground(img);
                    return;
                }
            }
        }
        catch (Exception e) {  }

        // Reached when no path is stored, the file cannot be decoded or scaling fails.
        mainLayout.setBackgroundResource(resolveThemeStyle(styleKey, defaultStyle));
    }

    // Scales the image to the screen width, keeping its aspect ratio
    public Drawable scaleBackground(BitmapDrawable wallpaperBitmapDrawable)
    {
        // Only the screen width is read, so the output width matches the screen and the height
        // follows the image's proportions. For example, a 1080 px wide screen and a
        // 2000x3000 image give a ratio of 0.54 and a 1080x1620 result.
        double screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        double wallpaperHeight = wallpaperBitmapDrawable.getBitmap().getHeight();
        double wallpaperWidth = wallpaperBitmapDrawable.getBitmap().getWidth();
        double ratio = screenWidth / wallpaperWidth;
        double scaledHeight = ratio * wallpaperHeight;

        Resources resource = getResources();
        // scaleBitmap takes height before width.
        Bitmap map = scaleBitmap(wallpaperBitmapDrawable.getBitmap(), (int)scaledHeight, (int)screenWidth);
        // Wrapping with the activity's resources gives the drawable the screen's density.
        BitmapDrawable wallpaperBitmapDrawableScaled = new BitmapDrawable(resource, map);
        return wallpaperBitmapDrawableScaled;
    }

    public void saveStringPreference(String key, String value) {
        // The logged line includes the value, such as an image path or a session name.
        logMessage("Add key " + key + " = " + value);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // apply updates memory at once and notifies registered listeners such as this activity;
        // the disk write happens later.
        editor.apply();
    }

    public void saveIntPreference(String key, int value) {
        logMessage("Add key " + key + " = " + value);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        // Same apply behaviour as saveStringPreference, so a style index reaches applyTimerStyle
        // through the listener.
        editor.apply();
    }

    /**
     * Looks up the per-phase style index, or the general fallback, and maps it to a background
     * resource.
     */
    public final int resolveThemeStyle(String preferenceKey, int defaultThemeIndex) {
        // With no per-session key, a general theme style of 0 leaves the default index. For
        // example, style 3 gives index 3, and style 0 gives the default of 15. The result must be
        // a valid index into themeBackgroundIds.
        int themeIndex = defaultThemeIndex;
        if (!preferences.contains(preferenceKey)) {
            // falls back to the general theme style unless it is the default one
            int themeStyle = preferences.getInt("THEME_STYLE_PREFERENCE_KEY", defaultThemeIndex);
            if (themeStyle != 0) {
                themeIndex = themeStyle;
            }
        } else {
            themeIndex = preferences.getInt(preferenceKey, defaultThemeIndex);
        }
        // themeBackgroundIds maps the index to a drawable resource for setBackgroundResource.
        return PresetTables.themeBackgroundIds[themeIndex];
    }
    
    /**
     * Set in onRestoreInstanceState and read only there.
     */
    public boolean bottomSheetShown = false;

    @Override
    public void onPair(String focusName, String breakName) {
        // Empty names are replaced with defaults so the labels are never blank.
        String finalFocusName = focusName.equals("") ? "Focus" : focusName;
        String finalBreakName = breakName.equals("") ? "Break" : breakName;
        
        // Each save fires onSharedPreferenceChanged, which relabels the tag text for the current
        // phase.
        saveStringPreference("FOCUS_SESSION_NAME_KEY", finalFocusName);
        saveStringPreference("BREAK_SESSION_NAME_KEY", finalBreakName);
    }

    public void showSessionNameDialog() {
        EditSessionNameDialog dialog = EditSessionNameDialog.create(getContext());
        dialog.setFocusName(getPreferences().getString("FOCUS_SESSION_NAME_KEY", "Focus"));
        dialog.setBreakName(getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break"));
        // This activity is passed as the dialog's PairCallback, so onPair stores what it returns.
        dialog.setSessionSaver(this);
        dialog.show();
    }

    @Override
    public void onLocaleChosen(int locale) {
        // Dropping the reference stops onRestoreInstanceState from reattaching a finished dialog.
        localeDialog = null;

        // Example: index 1 selects the second code; an index past the end selects "en".
        String localeCode = getLocaleCode(getLocaleCodes(), locale);
        // Saved in PrefHelper's store, where AppInitializer reads the language, then applied.
        PrefHelper.getInstance().putString("THEME_LOCALE_CODE_PREFERENCE_KEY", localeCode);
        // recreate re-runs onCreate, where applySavedLocale applies the new code.
        recreate();
    }

    public void showLocaleDialog() {
        // The Action recreates the screen when AppInitializer runs it.
        AppInitializer.showLanguageDialog(this, new Action() {
            @Override
            public void run() {
                recreate();
            }
        });
    }

    public void openSettings()
    {
        Intent settingsActivity = new Intent(this, SettingsActivity.class);
        // The timer screen stays in the back stack; only the transition is changed.
        startActivity(settingsActivity);
        ActivityHelper.animate(this);
    }

    public void openStatistics()
    {
        Intent statisticsActivity = new Intent(this, StatisticsActivity.class);
        // Same as openSettings, for the statistics screen.
        startActivity(statisticsActivity);
        ActivityHelper.animate(this);
    }
}
