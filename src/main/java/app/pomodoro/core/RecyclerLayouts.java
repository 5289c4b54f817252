/*
 * Builds a default LinearLayoutManager for a given context, for RecyclerViews that show a plain
 * list.
 */
package app.pomodoro.core;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Helpers for configuring RecyclerView layout managers.
 */
public class RecyclerLayouts {

    public static LinearLayoutManager createLinearLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }
}
