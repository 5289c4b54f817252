/*
 * Fills in the base preview activity's hooks with fixed values for the work screen: image folder,
 * background and style preference keys with their defaults, notice text and label resource.
 */
package com.galbedex.podomoro.features.preview;

import com.galbedex.podomoro.R;

import app.background.BackgroundPreviewActivity;

public class PreviewWorkActivity extends BackgroundPreviewActivity {
    @Override
    public String getImageDirName() {
        return "work_bg";
    }

    @Override
    public String getBackgroundKey() {
        return "TIMER_BACKGROUND_WORK_URI_PREFERENCE_KEY";
    }

    @Override
    public String getBackgroundDefault() {
        return "";
    }

    @Override
    public int getDefaultStyle() {
        return 15;
    }

    @Override
    public String getStyleKey() {
        return "TIMER_BACKGROUND_WORK_PREFERENCE_KEY";
    }

    @Override
    public String getPreviewNoticeText() {
        // The notice calls this the 'Focus' screen, while the folder, keys and label resource use
        // the work name.
        return "Preview of 'Focus' screen";
    }

    @Override
    public int getCurrentPeriodText() {
        return R.string.timer_text_work_time_text;
    }
}
