/*
 * Supplies the base preview activity with constant values for the small break screen: the image
 * folder, the background and style preference keys and defaults, the notice shown over the
 * preview, and a label resource.
 */
package com.galbedex.podomoro.features.preview;

import com.galbedex.podomoro.R;

import app.background.BackgroundPreviewActivity;

public class PreviewSmallBreakActivity extends BackgroundPreviewActivity {
    @Override
    public String getImageDirName() {
        return "small_break_bg";
    }

    @Override
    public String getBackgroundKey() {
        return "TIMER_BACKGROUND_SMALL_BREAK_URI_PREFERENCE_KEY";
    }

    @Override
    public String getBackgroundDefault() {
        return "";
    }

    @Override
    public int getDefaultStyle() {
        return 15;
    }

    /**
     * This key, like the URI key above, is distinct from the ones the big break and work previews
     * return.
     */
    @Override
    public String getStyleKey() {
        return "TIMER_BACKGROUND_SMALL_BREAK_PREFERENCE_KEY";
    }

    @Override
    public String getPreviewNoticeText() {
        return "Preview of 'Small Break' screen";
    }

    @Override
    public int getCurrentPeriodText() {
        return R.string.timer_text_break_time_text;
    }
}
