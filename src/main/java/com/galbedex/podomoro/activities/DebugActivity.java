package com.galbedex.podomoro.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galbedex.podomoro.R;

public class DebugActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        findViewById(R.id.btTest).setOnClickListener(view -> {
            setTodoManagerProperty();
        });

        findViewById(R.id.btUnTest).setOnClickListener(view -> {
            onUnTestClick();
        });
    }

    public final void onUnTestClick() {
        // Intentionally empty.
    }

    public final void setTodoManagerProperty() {
        // The property is set to the same fixed string on every tap, so repeated taps send an
        // identical value.
        FirebaseAnalytics.getInstance(this)
                .setUserProperty("todo_manager",
                        "todoist");
    }
}
