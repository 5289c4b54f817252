/*
 * Turns millisecond counts and timestamps into short display strings, with small text and number
 * helpers alongside. The duration formatters drop leading zero units and show "0" for anything
 * under one second.
 */
package app.pomodoro.core;

import android.annotation.SuppressLint;

import org.joda.time.format.DateTimeFormat;

import java.util.concurrent.TimeUnit;

/**
 * Formats durations and timestamps for UI and exports.
 */
public class TimeFormatter {

    /**
     * Rounds to whole milliseconds, then splits the value into hours, the minutes left over and
     * the seconds left over; e.g. 3725000 gives 01h02m05s, 45000 gives 45s and 999 gives 0.
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(float num) {
        long millis = Math.round(num);

        long hour = TimeUnit.MILLISECONDS.toHours(millis);
        long min = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hour);
        long sec = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.HOURS.toSeconds(hour) - TimeUnit.MINUTES.toSeconds(min);
        StringBuilder stringBuilder = new StringBuilder();

        if (hour > 0) {
            stringBuilder.append(String.format("%02dh%02dm%02ds", hour, min, sec));
        } else if (min > 0) {
            stringBuilder.append(String.format("%02dm%02ds", min, sec));
        } else if (sec > 0) {
            stringBuilder.append(String.format("%02ds", sec));
        } else {
            stringBuilder.append("0");
        }

        return stringBuilder.toString();
    }

    /**
     * Same split, but seconds are dropped once hours are present, so 3725000 gives 01h02m.
     */
    @SuppressLint("DefaultLocale")
    public static String formatDurationShort(float num) {
        long millis = Math.round(num);

        long hour = TimeUnit.MILLISECONDS.toHours(millis);
        long min = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(hour);
        long sec = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.HOURS.toSeconds(hour) - TimeUnit.MINUTES.toSeconds(min);
        StringBuilder stringBuilder = new StringBuilder();

        if (hour > 0) {
            stringBuilder.append(String.format("%02dh%02dm", hour, min));
        } else if (min > 0) {
            stringBuilder.append(String.format("%02dm%02ds", min, sec));
        } else if (sec > 0) {
            stringBuilder.append(String.format("%02ds", sec));
        } else {
            stringBuilder.append("0");
        }

        return stringBuilder.toString();
    }

    /**
     * Cuts the text to maxLength characters and appends three dots, so the result can be up to
     * maxLength plus 3 long; a null text throws.
     */
    public static String truncate(String text, int maxLength) {
        if (text.length() > maxLength) {
            return text.substring(0, maxLength) + "...";
        }
        return text;
    }

    /**
     * Prints epoch milliseconds in the default time zone with dashes throughout; the CSV export
     * uses it for its At column.
     */
    public static String formatTimestamp(long createtime) {
        return DateTimeFormat.forPattern("yyyy-MM-dd-HH-mm").print(createtime);
    }

    public static float toFloat(int num) {
        return (float) num;
    }
}
