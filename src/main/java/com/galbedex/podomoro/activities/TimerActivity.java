/*
 * Main timer screen that mirrors a TimerService's countdown. onCreate applies the theme and locale
 * indices stored in the default shared preferences before the layout is inflated. It then wires
 * the control buttons, a bottom sheet of timer styles and themes, and a side drawer. onStart binds
 * the service through a TimerServiceConnection. Updates arrive through onTimerUpdate and are
 * posted to the UI thread, where labels, button icons and the timer view are refreshed. Choices in
 * the sheet and dialogs are saved to the same preferences, and onSharedPreferenceChanged reacts by
 * recreating the activity or reapplying the affected setting.
 */
package com.galbedex.podomoro.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.base.TimerServiceConnection;
import com.galbedex.podomoro.features.statistics.StatisticsActivity;
import com.galbedex.podomoro.views.DynamicTimerView;

import app.callback.LocaleCallback;
import app.callback.PairCallback;
import app.dialogs.EditSessionNameDialog;
import app.dialogs.LocaleDialogFragment;
import app.pomodoro.core.OnTimerUpdateListener;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.TimerService;
import app.pomodoro.core.TimerServiceBridge;
import app.timer.BaseActivity;
import app.ui.adapter.ThemeStyleAdapter;

import java.util.Arrays;
import java.util.Locale;

public class TimerActivity extends BaseActivity
    implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
    PairCallback, LocaleCallback, OnTimerUpdateListener {

  /**
   * Written by onSaveInstanceState only while the bottom sheet is expanded, and read back in
   * onRestoreInstanceState.
   */
  private static final String IS_SHOWING_BOTTOM_SHEET_SAVEINSTANCESTATE_KEY =
      "isBottomSheetShowing";
  /**
   * Read by the click handlers and by every refresh method below.
   */
  public TimerService timerService;
  /**
   * Last state applied to the buttons. Together with sessionCount it lets updateTimerState skip
   * calls that would change nothing; it starts null, so the first call is always applied.
   */
  public TimerService.State timerPhase;
  /**
   * Phase last shown in the labels. It starts null, so the first updateSessionLabels call always
   * fills them.
   */
  public TimerService.Phase sessionType;
  public int sessionCount;
  public SharedPreferences prefs;
  public Button defaultStyleButton;
  public Button pulseStyleButton;
  public DynamicTimerView timerView;
  public ImageButton startPauseButton;
  public ImageButton stopButton;
  public ImageButton skipButton;
  public ImageView editTagView;
  public TextView currentPeriodText;
  public TextView currentTagText;

  public RecyclerView themeRecyclerView;

  public DrawerLayout drawerLayout;
  public ConstraintLayout mainLayout;
  public Toolbar toolbar;

  /**
   * Taken from bottomSheetLayout's CoordinatorLayout params in onCreate. It is toggled by the
   * style menu item and collapsed by a tap on mainLayout.
   */
  public BottomSheetBehavior bottomSheet;
  public ConstraintLayout bottomSheetLayout;
  /**
   * Set only from saved state in onRestoreInstanceState.
   */
  public boolean bottomSheetShowing = false;
  public TextView bigBreakText;
  public Button miuiStyleButton;
  /**
   * Menu inflated by onCreateOptionsMenu; onCreate sets it before the options menu is built.
   */
  public int menuRes;

  /**
   * Opens the locale picker with the stored locale index preselected. The "locale_dialog" tag lets
   * onRestoreInstanceState find the dialog again after the activity is recreated.
   */
  public void showLocaleDialog() {
    localeDialog = new LocaleDialogFragment();
    localeDialog.setLocaleListener(this);
    localeDialog.currentLocale = getLocalePreference();

    localeDialog.show(getSupportFragmentManager(), "locale_dialog");
  }

  /**
   * Maps the state's ordinal to the button icons: 0 shows pause and the stop button, 1 shows play,
   * and 2 shows play and hides stop when no cycle is counted. Another ordinal changes no icon but
   * is still cached.
   */
  public void updateTimerState(TimerService.State newPhase, int newSessionCount) {
    if (timerPhase == newPhase && sessionCount == newSessionCount) {
      return;
    }

    switch (newPhase.ordinal()) {
      case 0: // running
        startPauseButton.setImageResource(R.drawable.ic_pause_black_24dp);
        stopButton.setVisibility(View.VISIBLE);
        break;
      case 1: // paused
        startPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        break;
      case 2: // stopped
        startPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        // Example: stopping with newSessionCount 0 makes stop INVISIBLE, which keeps its space in
        // the layout; with a count of 1 or more it stays visible.
        stopButton.setVisibility(newSessionCount < 1 ? View.INVISIBLE : View.VISIBLE);
    }

    timerPhase = newPhase;
    sessionCount = newSessionCount;
  }

  /**
   * Labels are refreshed first so they match the service's current phase before the tapped view is
   * handled.
   */
  @Override public void onClick(View v) {
    updateSessionLabels();

    if (v == startPauseButton) {
      // From Android O, onStart only binds the service, so the service is started here as a
      // foreground service on each start/pause tap.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(new Intent(this, TimerServiceBridge.getTimerServiceClass()));
      }
      timerService.toggleRunning();
    } else if (v == stopButton) {
      // Stop and reset run on a worker thread, so their effects reach the screen through
      // onTimerUpdate, which hops back to the UI thread. resetTimer() stops only a timer that is
      // not stopped, so startTimer() comes first.
      new Thread(new Runnable() {
        @Override public void run() {
          timerService.startTimer();
          timerService.resetTimer();
        }
      }).start();
    } else if (v == skipButton) {
      timerService.cancelAndSkip();
    } else if (v == editTagView) {
      // The dialog is prefilled with the stored names, and its result comes back through onPair.
      Context context = getContext();
      EditSessionNameDialog timerTagDialog = EditSessionNameDialog.create(context);
      // These defaults match the ones written by onPair for empty names.
      timerTagDialog.setFocusName(getPreferences().getString("FOCUS_SESSION_NAME_KEY", "Focus"));
      timerTagDialog.setBreakName(getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break"));
      timerTagDialog.setSessionSaver(this);
      timerTagDialog.show();
    }
  }

  /**
   * Created in onCreate, bound in onStart and unbound in onStop.
   */
  public ServiceConnection serviceConnection;
  /**
   * The open locale dialog, or null. onLocaleChosen clears it, and onRestoreInstanceState relinks
   * it after recreation.
   */
  public LocaleDialogFragment localeDialog;

  /**
   * Theme and locale must be set before super.onCreate and setContentView, or the inflated views
   * would not pick them up.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    serviceConnection = new TimerServiceConnection(this);

    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

    // A stored index outside themeStyles, negative included, leaves the TimerActivityLight
    // default.
    final int theme_id = preferences.getInt("THEME_STYLE_PREFERENCE_KEY", 0);
    int themeRes = R.style.TimerActivityLight;
    try {
      themeRes = PresetTables.themeStyles[theme_id];
    } catch (ArrayIndexOutOfBoundsException ignored) {

    }

    setTheme(themeRes);

    // Same fallback for the locale: an out-of-range index keeps "en". For example, index 1 picks
    // the second entry of R.array.locale_codes.
    int locale_id = preferences.getInt("THEME_LOCALE_PREFERENCE_KEY", 0);
    final Resources aResource = getResources();
    final String[] localeCodes = aResource.getStringArray(R.array.locale_codes);
    String localeCode = "en";

    try {
      localeCode = localeCodes[locale_id];
    } catch (ArrayIndexOutOfBoundsException ignored) {

    }

    DisplayMetrics dm = aResource.getDisplayMetrics();
    Configuration conf = aResource.getConfiguration();
    // setLocale is used from JELLY_BEAN_MR1 on; older versions write the locale field directly.
    // updateConfiguration then makes later resource lookups use that language.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      conf.setLocale(new Locale(localeCode.toLowerCase()));
    } else {
      conf.locale = new Locale(localeCode.toLowerCase());
    }
    aResource.updateConfiguration(conf, dm);

    // Registering here routes every save made by this activity into onSharedPreferenceChanged; the
    // listener is removed again in onDestroy.
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefs.registerOnSharedPreferenceChangeListener(this);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_timer_activity_layout);

    // Throws unless bottom_sheet sits directly under a CoordinatorLayout with a
    // BottomSheetBehavior; the cast below relies on both checks.
    bottomSheetLayout = findViewById(R.id.bottom_sheet);
    ViewGroup.LayoutParams p = bottomSheetLayout.getLayoutParams();
    if (!(p instanceof CoordinatorLayout.LayoutParams)) {
      throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
    }
    CoordinatorLayout.Behavior behavior =
        ((CoordinatorLayout.LayoutParams) p).getBehavior();
    if (!(behavior instanceof BottomSheetBehavior)) {
      throw new IllegalArgumentException(
          "The view is not associated with BottomSheetBehavior");
    }
    bottomSheet = (BottomSheetBehavior) behavior;

    //for timer style settings
    defaultStyleButton = findViewById(R.id.buttonDefault);
    miuiStyleButton = findViewById(R.id.buttonMiui);
    pulseStyleButton = findViewById(R.id.buttonPulse);
    themeRecyclerView = findViewById(R.id.rcThemeStyle);

    // Items follow the order of the PresetTables arrays, so a tapped position is the same index
    // onCreate later looks up in themeStyles. Saving it triggers recreate through the preference
    // listener.
    final ThemeStyleAdapter adapterThemes = new ThemeStyleAdapter(this);
    adapterThemes.names = Arrays.asList(PresetTables.themeBackgroundNames);
    adapterThemes.iconResIds = Arrays.asList(PresetTables.themeBackgroundIds);
    adapterThemes.listener = new ThemeStyleAdapter.OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        saveIntPreference("THEME_STYLE_PREFERENCE_KEY", position);
      }
    };

    themeRecyclerView.setAdapter(adapterThemes);

    // Each style button stores its index in TIMER_STYLE_PREFERENCE_KEY, and the change listener
    // then runs applyTimerStyle with the new value.
    defaultStyleButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 0);
      }
    });

    miuiStyleButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 1);
      }
    });

    pulseStyleButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        saveIntPreference("TIMER_STYLE_PREFERENCE_KEY", 3);
      }
    });
    //end for timer styles

    drawerLayout = findViewById(R.id.drawer_layout);
    mainLayout = findViewById(R.id.mainLayout);
    toolbar = findViewById(R.id.toolbar);

    startPauseButton = findViewById(R.id.startPauseButton);
    stopButton = findViewById(R.id.stopButton);
    skipButton = findViewById(R.id.skipButton);
    timerView = findViewById(R.id.timerView);
    editTagView = findViewById(R.id.ibtEditTag);
    currentTagText = findViewById(R.id.tvCurrentTag);
    currentPeriodText = findViewById(R.id.currentPeriodTextView);
    bigBreakText = findViewById(R.id.periodsUntilBigBreakTextView);

    menuRes = R.menu.main_dark;

    stopButton.setImageResource(R.drawable.ic_stop_black_24dp);
    skipButton.setImageResource(R.drawable.ic_skip_next_black_24dp);

    // Both settings are read once here; later changes arrive through onSharedPreferenceChanged.
    applyTimerStyle();

    applyKeepScreenOn();

    startPauseButton.setOnClickListener(this);
    stopButton.setOnClickListener(this);
    skipButton.setOnClickListener(this);
    editTagView.setOnClickListener(this);

    //work with drawer
    drawerLayout.setScrimColor(Color.TRANSPARENT);
    drawerLayout.setDrawerElevation(0);

    setSupportActionBar(toolbar);
    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      float scaleDivisor = 4;

      // Example: a 300px drawer half open (offset 0.5) shifts mainLayout by -150px and scales it
      // to 1 - 0.5/4 = 0.875. Fully open, it shifts by -300px and scales to 0.75.
      @Override public void onDrawerSlide(View view, float slideOffset) {
        super.onDrawerSlide(view, slideOffset);
        float width = view.getWidth();
        float xPosition = width * slideOffset;
        mainLayout.setTranslationX(-xPosition);
        mainLayout.setScaleX(1 - (slideOffset / scaleDivisor));
        mainLayout.setScaleY(1 - (slideOffset / scaleDivisor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          // Elevation is set on every slide event from Lollipop on and is never reset here.
          mainLayout.setElevation(30);
        }
      }
    });

    mainLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
      }
    });

    setTitle("");
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    Intent act;
    switch (item.getItemId()) {
      case R.id.settings_menu:
        act = new Intent(this, SettingsActivity.class);
        startActivity(act);
        overridePendingTransition(R.anim.animate_zoom_enter, R.anim.animate_zoom_exit);
        return true;
      case R.id.chart_menu:
        act = new Intent(this, StatisticsActivity.class);
        startActivity(act);
        overridePendingTransition(R.anim.animate_zoom_enter, R.anim.animate_zoom_exit);
        return true;
      case R.id.menu_item_locale:
        showLocaleDialog();
        return true;
      case R.id.menu_rate_it:
        // The market scheme is tried first; if no app handles it, ActivityNotFoundException falls
        // back to the web page.
        try {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("market://details?id=com.example.podomoro")));
        } catch (ActivityNotFoundException anfe) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
              "https://play.google.com/store/apps/details?id=com.example.podomoro")));
        }
        return true;
      case R.id.menu_item_share:
        // Any failure while sharing is swallowed, and the item still counts as handled.
        try {
          Intent sendIntent = new Intent();
          sendIntent.setAction(Intent.ACTION_SEND);
          sendIntent.setType("text/plain");
          sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
          sendIntent.putExtra(Intent.EXTRA_TEXT, "\nThat is better Pomodoro Timer. I am using it!\n"
              + "\n" + "https://play.google.com/store/apps/details?id="
              + "com.example.podomoro"
              + "\n\n");
          startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
        }
        return true;
      case R.id.menu_style:
        toggleBottomSheet();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    //find dialog
    localeDialog = (LocaleDialogFragment) getSupportFragmentManager().findFragmentByTag("locale_dialog");
    // getBoolean returns false when the key is absent, which is the case whenever the sheet was
    // not expanded at save time.
    bottomSheetShowing = savedInstanceState.getBoolean(IS_SHOWING_BOTTOM_SHEET_SAVEINSTANCESTATE_KEY);

    // Reattaches this activity as the listener of a dialog restored by the fragment manager.
    if (localeDialog != null) localeDialog.setLocaleListener(this);

    if (bottomSheetShowing) {
      bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }

  /**
   * Reads the phase from the service and does nothing if it equals the cached sessionType.
   * Otherwise it sets the period label from a string resource and the name label from preferences;
   * a big break shows the break name. For example, going WORK to BREAK shows the break text and
   * the stored break name, or "Break" if none is stored.
   */
  public final void updateSessionLabels() {
    TimerService.Phase newSessionType = timerService.getPhase();

    if (sessionType == newSessionType) {
      return;
    }

    String tag = "";
    String sessionName = "";

    switch (newSessionType) {
      case WORK:
        tag = getString(R.string.timer_text_work_time_text);
        sessionName = getPreferences().getString("FOCUS_SESSION_NAME_KEY", "Focus");
        break;
      case BREAK:
        tag = getString(R.string.timer_text_break_time_text);
        sessionName = getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break");
        break;
      case BIG_BREAK:
        tag = getString(R.string.timer_text_big_break_text);
        sessionName = getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break");
        break;
    }

    currentPeriodText.setText(tag);
    currentTagText.setText(sessionName);

    sessionType = newSessionType;
  }

  /**
   * Any state other than expanded, such as dragging or settling, counts as not expanded and leads
   * to expanding.
   */
  public void toggleBottomSheet() {
    int newState = bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED
        ? BottomSheetBehavior.STATE_COLLAPSED
        : BottomSheetBehavior.STATE_EXPANDED;
    bottomSheet.setState(newState);
  }

  /**
   * The saved index reaches onSharedPreferenceChanged, which recreates the activity so onCreate
   * applies the new locale.
   */
  @Override public void onLocaleChosen(int position) {
    localeDialog = null;
    saveIntPreference("THEME_LOCALE_PREFERENCE_KEY", position);
  }

  /**
   * Can be called off the UI thread (the stop button drives the service from a worker thread), so
   * all view work is posted with runOnUiThread. The cycle count is read from the service when the
   * post runs.
   */
  @Override public void onTimerUpdate(final int millisUntilFinished, final int totalMillis,
      final TimerService.State phase) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        updateBigBreakText();
        updateSessionLabels();
        updateTimerState(phase, timerService.getCycleCount());
        updateTimerView(phase, millisUntilFinished, totalMillis);
      }
    });
  }

  /**
   * Uses the same ordinal mapping as updateTimerState; any ordinal above 2 falls to showDefault.
   */
  public final void updateTimerView(TimerService.State timerPhase, int millisUntilFinished,
      int totalMillis) {
    switch (timerPhase.ordinal()) {
      case 0:
        timerView.showStarted(millisUntilFinished, totalMillis);
        break;
      case 1:
        timerView.showPaused(millisUntilFinished, totalMillis);
        break;
      case 2:
        timerView.showStopped(millisUntilFinished, totalMillis);
        break;
      default:
        timerView.showDefault(millisUntilFinished, totalMillis);
    }
  }

  /**
   * apply updates the in-memory preferences at once and writes to disk in the background.
   * Registered listeners, this activity included, are then notified.
   */
  public void saveIntPreference(String key, int value) {
    String s = "Add key " + key + " = " + value;
    logMessage(s);
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putInt(key, value);
    editor.apply();
  }

  /**
   * Empty names fall back to the defaults. Saving both keys fires onSharedPreferenceChanged, which
   * updates the name label.
   */
  @Override public void onPair(String focus, String rest) {
    if (focus.equals("")) focus = "Focus";
    if (rest.equals("")) rest = "Break";

    saveStringPreference("FOCUS_SESSION_NAME_KEY", focus);
    saveStringPreference("BREAK_SESSION_NAME_KEY", rest);
  }

  public void saveStringPreference(String key, String value) {
    String s = "Add key " + key + " = " + value;
    logMessage(s);
    SharedPreferences.Editor editor = getPreferences().edit();
    editor.putString(key, value);
    editor.apply();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(menuRes, menu);
    return true;
  }

  /**
   * Pairs with the registration in onCreate.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    prefs.unregisterOnSharedPreferenceChangeListener(this);
  }

  /**
   * Coming back from the stopped state, the view is reset and state, display, labels and break
   * text are pulled again from the service. Any exception is swallowed, leaving the screen as it
   * was.
   */
  @Override public void onRestart() {
    super.onRestart();

    try {
      timerView.resetTimerView();
      updateTimerState(timerService.getState(), timerService.getCycleCount());
      refreshTimerDisplay();
      updateSessionLabels();
      updateBigBreakText();
    } catch (Exception e) {
    }
  }

  /**
   * The key is written only while expanded; its absence reads back as false.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
      outState.putBoolean(IS_SHOWING_BOTTOM_SHEET_SAVEINSTANCESTATE_KEY, true);
    }
  }

  /**
   * Theme and locale are applied only in onCreate, so they need recreate(). Name changes set the
   * label directly because updateSessionLabels skips when the phase has not changed.
   */
  @Override public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    if (key.equals("THEME_STYLE_PREFERENCE_KEY") || key.equals("THEME_LOCALE_PREFERENCE_KEY")) {
      recreate();
    }

    if (key.equals("THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY")) {
      applyKeepScreenOn();
    }

    if (key.equals("TIMER_STYLE_PREFERENCE_KEY")) {
      applyTimerStyle();
    }

    if (key.equals("FOCUS_SESSION_NAME_KEY")
        || key.equals("BREAK_SESSION_NAME_KEY")) {
      String tag = "";
      switch (timerService.getPhase()) {
        case WORK:
          tag = getPreferences().getString("FOCUS_SESSION_NAME_KEY", "Focus");
          break;
        case BREAK:
        case BIG_BREAK:
          tag = getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break");
          break;
      }

      currentTagText.setText(tag);
    }
  }

  /**
   * Below O the service is started explicitly before binding; BIND_AUTO_CREATE creates it if it is
   * not yet running.
   */
  @Override public void onStart() {
    super.onStart();

    // Make sure the TimerService is started. We'll take care of binding to it later.
    Intent timerServiceIntent = new Intent(this, TimerServiceBridge.getTimerServiceClass());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    } else {
      startService(timerServiceIntent);
    }

    // Bind to the TimerService.

    bindService(timerServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Undoes the bind made in onStart.
   */
  @Override public void onStop() {
    super.onStop();
    unbindService(serviceConnection);
  }

  @Override public Context getContext() {
    return this;
  }

  /**
   * Returns the preferences stored in onCreate; this is null before that assignment.
   */
  @Override public SharedPreferences getPreferences() {
    return prefs;
  }

  public int getLocalePreference() {
    return getPreferences().getInt("THEME_LOCALE_PREFERENCE_KEY", 0);
  }

  /**
   * Reads the stored style, 0 by default, and hands it to the view. The view is then reinitialised
   * and invalidated so the next draw uses the new algorithm.
   */
  public final void applyTimerStyle() {
    int timerStyle = prefs.getInt("TIMER_STYLE_PREFERENCE_KEY", 0);
    timerView.setWatchDrawAlgorithm(timerStyle);
    timerView.initWatchDrawAlgorithm();
    timerView.invalidate();

    String s = timerStyle + " initing timer style";
    logMessage(s);
  }

  /**
   * Redraws the timer view from the service's current state and display times.
   */
  public void refreshTimerDisplay() {
    updateTimerView(timerService.getState(), timerService.getDisplayMillis(),
        timerService.getDisplayTotalMillis());
  }

  /**
   * Example: 0 sessions left clears the text, 1 shows the singular string, and 3 fills the plural
   * format with 3.
   */
  public final void updateBigBreakText() {
    short sessionsUntilBreak = timerService.getSessionsLeft();
    if (sessionsUntilBreak == 0) {
      bigBreakText.setText("");
    } else if (sessionsUntilBreak == 1) {
      bigBreakText.setText(R.string.timer_text_one_session_until_big_break_text);
    } else {
      bigBreakText.setText(String.format(getString(R.string.timer_text_sessions_until_big_break_text),
          sessionsUntilBreak));
    }
  }
}
