package com.galbedex.podomoro.features.timer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.google.android.material.navigation.NavigationView;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.preview.PreviewBigBreakActivity;
import com.galbedex.podomoro.features.preview.PreviewSmallBreakActivity;
import com.galbedex.podomoro.features.preview.PreviewWorkActivity;
import com.galbedex.podomoro.features.setting_f3.SettingV3Activity;
import com.galbedex.podomoro.features.statistic_f2.F2StatisticActivity;
import com.galbedex.podomoro.features.tag.TagActivity;
import com.galbedex.podomoro.features.tasker.TaskerActivity;
import com.galbedex.podomoro.features.todo.TodoActivity;
import com.galbedex.podomoro.features.upgrade.PaymentActivity;
import com.galbedex.podomoro.features.upgrade.UpgradeActivity;

import app.iap.IapManager;
import app.modules.helper.ActivityHelper;
import app.helper.UiHelper;
import app.callback.SessionTagCallback;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.ProfileApplier;
import app.todo.Todo;
import app.dialogs.SessionTagDialog;
import app.dto.ConfigItem;
import app.timer.presenter.TimerPresenter;
import app.timer.presenter.TimerPresenterImpl;
import app.timer.presenter.TodoView;
import app.timer.TimerScreenActivity;

public class MainTimerActivity extends TimerScreenActivity
        implements SessionTagCallback, TodoView, NavigationView.OnNavigationItemSelectedListener {

    public TimerPresenter todoPresenter;

    public ImageButton tagMarkButton, todoButton;
    public TextView todoNameText;
    public CoordinatorLayout timerLayout;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public NavigationView navigationView;

    public CardView tagCard, todoCard;

    @Override
    public void confirmStopCycle() {
        logMessage("onStopButtonClick");
        // Adds a warning step in front of the base stop behaviour, which is passed as the dialog's
        // action rather than called directly.
        UiHelper.showDialog(this, "Reset cycle confirmation!",
                "You should respect your commitment.\nIf you continue, the incomplete Pomodoro will be LOST!",
                () -> super.confirmStopCycle());
    }

    @Override
    public void showSessionNameDialog() {
        SessionTagDialog tagDialog = SessionTagDialog.create(getContext());
        tagDialog.setFocusTag(getPreferences().getString("FOCUS_SESSION_NAME_KEY", "Focus"));
        tagDialog.setBreakTag(getPreferences().getString("BREAK_SESSION_NAME_KEY", "Break"));
        tagDialog.setTodoId(getPreferences().getString("CURRENT_TODO_SESSION_KEY", ""));
        tagDialog.setProfileId(getPreferences().getString("LAST_PROFILE_PREFERENCE_KEY", ""));
        tagDialog.setSessionSaver(this);
        tagDialog.show();
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(this, SettingV3Activity.class);
        startActivity(intent);
        ActivityHelper.animate(this);
    }

    @Override
    public void openStatistics() {
        Intent intent = new Intent(this, F2StatisticActivity.class);
        startActivity(intent);
        ActivityHelper.animate(this);
    }

    public final int getDialogTheme() {
        // The dark-mode flag defaults to false, so the light dialog theme is used until dark mode
        // is turned on.
        return AppPreferences.getInstance().getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", false)
                ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }

    public final void openPaymentOrUpgrade() {
        // A completed purchase leads to the payment screen and anything else leads to the upgrade
        // screen.
        if (IapManager.requireInstance().isPurchased(this)) {
            startActivity(new Intent(this, PaymentActivity.class));
        }
        else {
            startActivity(new Intent(this, UpgradeActivity.class));
        }
        ActivityHelper.animate(this);
    }

    public final void openRateApp() {
        // Tries the store app's market scheme first and, if no app can handle it, opens the web
        // page in a browser instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.podomoro")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.podomoro")));
        }
    }

    public void openTasker() {
        Intent intent = new Intent(this, TaskerActivity.class);
        startActivity(intent);
        ActivityHelper.animate(this);
    }

    public void openTags() {
        Intent intent = new Intent(this, TagActivity.class);
        startActivity(intent);
        ActivityHelper.animate(this);
    }

    public void openTodos() {
        Intent intent = new Intent(this, TodoActivity.class);
        startActivity(intent);
        ActivityHelper.animate(this);
    }

    public void showBackgroundDialog() {
        AlertDialog.OnClickListener callback = (dialog, which) -> {
            Log.d("MainTimerActivity", "callback: " + which);
            // The positions must match the order of R.array.change_background_menu: 0 work, 1
            // small break, 2 big break. Any other position only dismisses the dialog.
            switch (which) {
                case 0:
                    ActivityHelper.openActivity(this, PreviewWorkActivity.class, false);
                    break;
                case 1:
                    ActivityHelper.openActivity(this, PreviewSmallBreakActivity.class, false);
                    break;
                case 2:
                    ActivityHelper.openActivity(this, PreviewBigBreakActivity.class, false);
                    break;
            }
            dialog.dismiss();
        };

        new AlertDialog.Builder(getContext(), getDialogTheme())
                .setTitle("What background should be changed?")
                .setItems(R.array.change_background_menu, callback)
                .show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imbtTodo:
            case R.id.tvTodoName:
                showSessionNameDialog();
                break;
            case R.id.imbtTodoTagMark:
                showMarkDoneDialog();
                break;

        }
    }

    public final void showMarkDoneDialog() {
        new AlertDialog.Builder(this, getDialogTheme())
                .setTitle(R.string.todo_confirm_mark_done_dialog_title)
                .setMessage(R.string.todo_confirm_mark_done_dialog_message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        logMessage("Yes");
                        if (!getPreferences().getString("CURRENT_TODO_SESSION_KEY", "").equals("")) {
                            todoPresenter.finishTodo(getPreferences().getString("CURRENT_TODO_SESSION_KEY", ""));
                            saveStringPreference("CURRENT_TODO_SESSION_KEY", "");
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        logMessage("No");
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that any override the base class calls during creation
        // already finds a presenter.
        todoPresenter = TimerPresenterImpl.getInstance(this);
        super.onCreate(savedInstanceState);

		// No setContentView appears here, so the layout must already be set when super.onCreate
		// returns, or these lookups return null.
		tagMarkButton = findViewById(R.id.imbtTodoTagMark);
		todoButton = findViewById(R.id.imbtTodo);

		tagCard = findViewById(R.id.cvTag);
		todoCard = findViewById(R.id.cvTodo);
		todoNameText = findViewById(R.id.tvTodoName);

		timerLayout = findViewById(R.id.cdntlTimer);
		drawerLayout = findViewById(R.id.drawer_layout);
		toolbar = findViewById(R.id.toolbar);
		navigationView = findViewById(R.id.nav_drawer);

		tagMarkButton.setOnClickListener(this);
		todoNameText.setOnClickListener(this);
		todoButton.setOnClickListener(this);

		if (!getPreferences().getString("CURRENT_TODO_SESSION_KEY", "").equals("")) {
			if (getPreferences().getString("CURRENT_TODO_SESSION_KEY", "").equals("")) {
				tagCard.setVisibility(View.VISIBLE);
				todoCard.setVisibility(View.INVISIBLE);
			} else {
				tagCard.setVisibility(View.INVISIBLE);
				todoCard.setVisibility(View.VISIBLE);
				todoPresenter.loadTodo(getPreferences().getString("CURRENT_TODO_SESSION_KEY", ""));
			}
		}

        // navigation drawer
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // The transparent scrim keeps the timer from being dimmed while the drawer is open. The
        // content is slid aside by the listener below.
        drawerLayout.setDrawerElevation(0);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.toggle_menu_open_desc, R.string.toggle_menu_close_desc);

        // This later value replaces the 0 set above and is the elevation that stays in effect.
        drawerLayout.setDrawerElevation(5);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Shift the content along with the opening drawer
                float xOffset = drawerView.getWidth() * slideOffset;
                // Example: with a 300 px drawer that is half open (slideOffset 0.5), the timer
                // layout shifts 150 px, so it stays next to the drawer's edge.
                timerLayout.setTranslationX(xOffset);
            }
        });
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle is added as a listener too, so the toolbar hamburger icon animates with the
        // drawer. syncState then matches the icon to the drawer's current state.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        drawerLayout.closeDrawers();
        onOptionsItemSelected(menuItem);
        // Returning false tells NavigationView not to mark the tapped item as selected. Drawer
        // entries act as one-shot actions.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here, so these actions are reached through the drawer, which
        // forwards its items to onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer is closed first, which also covers calls from onNavigationItemSelected.
        drawerLayout.closeDrawers();
        int id = item.getItemId();
        // The background and payment items return without calling super. The other items, and any
        // unknown id, also go through the base handler. The method always returns true.
        switch (id) {
            case R.id.menu_background:
                showBackgroundDialog();
                return true;
            case R.id.menu_manage_tag:
                openTags();
                break;
            case R.id.menu_manage_todo:
                openTodos();
                break;
            case R.id.menu_manage_tasker:
                openTasker();
                break;
            case R.id.menu_item_payment:
                openPaymentOrUpgrade();
                return true;
            case R.id.menu_rate_it:
                openRateApp();
                break;
        }
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        switch (key) {
            case "CURRENT_TODO_SESSION_KEY":
                if (getPreferences().getString("CURRENT_TODO_SESSION_KEY", "").equals("")) {
                    tagCard.setVisibility(View.VISIBLE);
                    todoCard.setVisibility(View.INVISIBLE);
                } else {
                    tagCard.setVisibility(View.INVISIBLE);
                    todoCard.setVisibility(View.VISIBLE);
                    todoPresenter.loadTodo(getPreferences().getString("CURRENT_TODO_SESSION_KEY", ""));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        if (getIntent() != null && getIntent().hasExtra("action_start")) {
           startPauseButton.performClick();
           getIntent().removeExtra("action_start");
        }
    }

    @Override
    public void onTodoLoaded(Todo task) {
        todoNameText.setText(task.getName());
    }

    @Override
    public void onTodoFinished(Todo task) {

    }

    @Override
    public void onResult(Todo todoToSave, String focusTag, String breakTag, ConfigItem config) {
        saveSessionTodo(todoToSave, focusTag, breakTag);
        ProfileApplier.importProfile(config);
        refreshState();
    }

    public void saveSessionTodo(Todo taskToSave, String focusTag, String breakTag) {
        if (taskToSave != null)
            saveStringPreference("CURRENT_TODO_SESSION_KEY", taskToSave.getId());
        else saveStringPreference("CURRENT_TODO_SESSION_KEY", "");

        onPair(focusTag, breakTag);
    }
}
