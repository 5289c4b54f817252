/*
 * Shows the about screen by filling the content area with an AboutFragment. It treats the action
 * bar's up arrow like the back key, and both ways out leave with no transition animation.
 */
package com.galbedex.podomoro.activities;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.MenuItem;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.fragments.AboutFragment;
import com.galbedex.podomoro.helpers.ThemeHelper;

public class AboutActivity extends AppCompatActivity {
  @Override public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(0, 0);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    ThemeHelper themeHelper = new ThemeHelper(this);
    themeHelper.darkTheme = R.style.AppThemeDark;
    themeHelper.lightTheme = R.style.AppThemeLight;
    // The theme is applied before super.onCreate so the window and the fragment are built with it.
    themeHelper.apply();
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new AboutFragment())
        .commit();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
