/*
 * Sets up shared preferences and the app's language choice. initialize must run first: it prepares
 * PrefHelper and fills the static localeCodes array that the dialog depends on. The saved choice
 * is stored under one preference key and defaults to "en". applySavedLocale and the dialog both
 * read that key, and setLocale turns a code into a Locale and pushes it into the resource
 * configuration. The dialog applies and saves a language as soon as it is tapped, and OK then runs
 * the caller's action.
 */
package app.locale;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;

import com.galbedex.podomoro.R;

import app.helper.Action;
import app.helper.PrefHelper;

import java.util.ArrayList;
import java.util.Locale;

public class AppInitializer {
    public static String[] localeCodes;

    public static void initialize(Application application, String preferenceName) {
        PrefHelper.init(application, preferenceName);

        localeCodes = parseLocaleCodes(application);
    }

    /**
     * Takes the text between the first "-" and the last ")" of each entry, so an entry shaped like
     * "Name (-xx)" yields "xx". Entries without a "-" are skipped.
     */
    public static String[] parseLocaleCodes(Context context) {
        ArrayList<String> codes = new ArrayList<>();
        String entries[] = context.getResources().getStringArray(LocaleIds.locale_entries);
        for (String e : entries) {
            int start = e.indexOf("-");
            int end = e.lastIndexOf(")");
            if (start != -1) {
                codes.add(e.substring(start + 1, end));
            }
        }
        return codes.toArray(new String[codes.size()]);
    }


    public static void applySavedLocale(Context context) {
        String localeCode = PrefHelper.getInstance().getString("THEME_LOCALE_CODE_PREFERENCE_KEY", "en");
        setLocale(context, localeCode);
    }

    public static void showLanguageDialog(Context context, final Action action) {
        String currentLocaleCode = PrefHelper.getInstance().getString("THEME_LOCALE_CODE_PREFERENCE_KEY", "en");
        // If the saved code is not among the parsed codes, the first item is preselected.
        final int position = indexOfCode(localeCodes, currentLocaleCode, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getText(R.string.timer_dialog_change_language_title))
                .setSingleChoiceItems(LocaleIds.locale_entries, position, (dialog, which) -> {
                    // Selection takes effect and is persisted immediately, before OK or Cancel is
                    // pressed, so Cancel does not undo it.
                    String localeCode = codeAt(localeCodes, which);
                    AppInitializer.setLocale(context, localeCode);
                    PrefHelper.getInstance().putString("THEME_LOCALE_CODE_PREFERENCE_KEY", localeCode);
                })
                .setPositiveButton("OK", (dialog, id) -> {
                    dialog.dismiss();
                    action.run();
                })

                .setNegativeButton("Cancel", (dialog, id) -> {
                    dialog.dismiss();
                });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static void setLocale(Context context, String localeCode) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        Locale locale;
        // The two Chinese variants are matched case-insensitively to the China and Taiwan locales.
        // Any other code becomes a language-only Locale after lowercasing, so "DE" gives new
        // Locale("de").
        if ("S.CN".equalsIgnoreCase(localeCode)) {
            locale = Locale.CHINA;
        } else if("T.CN".equalsIgnoreCase(localeCode)) {
            locale = Locale.TAIWAN;
        } else {
            locale = new Locale(localeCode.toLowerCase());
        }
        // API 17 and later use setLocale, while older releases assign the public locale field
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        resources.updateConfiguration(conf, dm);
    }

    /**
     * Linear scan using equals that returns the first matching index. A code absent from the
     * array, including null, yields defaultValue.
     */
    public static int indexOfCode(String item[], String code, int defaultValue) {
        int index = 0;
        for (String s : item) {
            if (s.equals(code)) {
                return index;
            }
            index++;
        }
        return defaultValue;
    }

    /**
     * Any out-of-range index, negative or too large, returns "en" instead of throwing.
     */
    public static String codeAt(String[] codes, int index) {
        try {
            return codes[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            return "en";
        }
    }


}
