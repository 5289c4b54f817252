/*
 * Answers the base preview activity's hooks with fixed values for the big break screen: an image
 * folder name, background and style preference keys with their defaults, a notice line and the
 * period label.
 */
package com.galbedex.podomoro.features.preview;

import com.galbedex.podomoro.R;

import app.background.BackgroundPreviewActivity;

public class PreviewBigBreakActivity extends BackgroundPreviewActivity {
    @Override
    public String getImageDirName() {
        return "big_break_bg";
    }

    @Override
    public String getBackgroundKey() {
        return "TIMER_BACKGROUND_BIG_BREAK_URI_PREFERENCE_KEY";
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
        return "TIMER_BACKGROUND_BIG_BREAK_PREFERENCE_KEY";
    }

    @Override
    public String getPreviewNoticeText() {
        return "Preview of 'Big Break' screen";
    }

    /**
     * Returns a string resource ID rather than literal text, hence the int type.
     */
    @Override
    public int getCurrentPeriodText() {
        return R.string.timer_text_big_break_text;
    }
}
