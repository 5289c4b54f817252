/*
 * Holds the fixed option tables for timer settings. Each list of resource ids or type values has a
 * parallel array of display names matched by position, so one stored position picks both a label
 * and a resource. Sound and theme entries are raw, style, drawable and colour resource ids. The
 * static minute fields are mutable shared state, unlike the final tables.
 */
package app.pomodoro.core;

import android.media.AudioManager;

import com.galbedex.podomoro.R;

public class PresetTables {
    /**
     * Mutable static values shared by every reader in the process; writing one changes it for all.
     */
    public static int workMinutes = 10;
    public static int shortBreakMinutes = 10;
    public static int longBreakMinutes = 5;
    /**
     * A fixed limit of 5; nothing in this table enforces it.
     */
    public static final int MAX_NUMBER_FREE_TODOS_TAGS = 5;
    public enum SessionType {WORK, BREAK, BIG_BREAK}

    /**
     * The vibration type values are 0 through 7 and equal their own positions, so a type can index
     * vibrationTypeNames directly, e.g. 3 gives SOS.
     */
    public static final Integer[] vibrationTypes = {0,1,2,3,4,5,6,7};
    public static final String[] vibrationTypeNames = {"NONE", "SOFT", "STRONG","SOS", "HEARTBEAT", "WORK MORSE", "SHAVE", "BREAK MORSE"};

    //Audio stream types: notification, music, alarm
    public static final Integer[] streamTypes = {AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM};
    /**
     * Three names matching the three AudioManager stream constants in streamTypes by position.
     */
    public static final String[] streamTypeNames = {"NOTIFICATION", "MUSIC", "ALARM"};

    /**
     * Fourteen raw sound ids, paired by position with the fourteen entries of workSoundNames.
     * Adding a sound here needs a name at the same position there.
     */
    public static final Integer[] workSoundIds = {R.raw.bell_school, R.raw.bell_bicycle, R.raw.bell_christmas, R.raw.bell_cream, R.raw.bell_hand, R.raw.bell_magic,
            R.raw.animal_cat, R.raw.animal_frog, R.raw.animal_rooster,
            R.raw.effect_arpeggio, R.raw.effect_flash, R.raw.effect_lottery, R.raw.effect_ping, R.raw.effect_soft

    };
    public static final String[] workSoundNames = {"Bell School", "Bell Bicycle", "Bell Christmas", "Bell Cream", "Bell Hand", "Bell Magic",
            "Animal Cat", "Animal Frogs", "Animal Rooster",
            "Effect Arpeggio", "Effect Flash", "Effect Lottery", "Effect Ping", "Effect Soft"
    };
    //BREAK_RUNNING
    public static final Integer[] breakSoundIds = {R.raw.break_early_morning, R.raw.break_boat_lake, R.raw.break_night_ambience, R.raw.break_ocean_waves, R.raw.break_rain,
            R.raw.break_real_forest, R.raw.break_village_ambience

    };
    /**
     * Seven names for the seven breakSoundIds. SoundPlayer maps a stored break type n (one-based)
     * to breakSoundIds[n - 1], so type 1 plays the first sound, Early morning.
     */
    public static final String[] breakSoundNames = {"Early morning", "Boat lake", "Night ambience", "Ocean wave", "It's rain",
            "Real forest", "Village ambience"
    };

    //WORK_RUNNING
    public static final Integer[] tickingSoundIds = {R.raw.work_ticking_sound_1, R.raw.work_ticking_sound_2, R.raw.work_ticking_sound_3, R.raw.work_ticking_sound_4, R.raw.work_ticking_sound_5, R.raw.work_ticking_sound_6, R.raw.work_ticking_sound_7, R.raw.work_ticking_sound_8

    };
    /**
     * Eight names for the eight tickingSoundIds used while work runs, with the same one-based
     * stored type as the break table, so type 8 selects the last.
     */
    public static final String[] tickingSoundNames = {"Ticking Sound 1", "Ticking Sound 2", "Ticking Sound 3", "Ticking Sound 4", "Ticking Sound 5", "Ticking Sound 6",
            "Ticking Sound 7", "Ticking Sound 8"
    };

    /**
     * Forty theme styles, matched by position with the forty themeBackgroundIds and
     * themeBackgroundNames. Several positions, including the first and the last three, reuse the
     * same Amoled style, so one style can back different backgrounds.
     */
    public static final int[] themeStyles = new int[]{R.style.TimerActivityAmoled, R.style.TimerActivityAmber, R.style.TimerActivityBrown, R.style.TimerActivityGreen,
            R.style.TimerActivityPurple, R.style.TimerActivityRed, R.style.passionate_bed , R.style.plum_plate , R.style.happy_fisher , R.style.warm_flame , R.style.lady_lips ,
            R.style.juicy_peach , R.style.shifter , R.style.pink_flavour , R.style.TimerActivityGray , R.style.TimerActivityAmoled ,
            R.style.pantone_2000 , R.style.pantone_2001 , R.style.pantone_2002 , R.style.pantone_2003 , R.style.pantone_2004 , R.style.pantone_2005
            , R.style.pantone_2006 , R.style.pantone_2007 , R.style.pantone_2008 , R.style.pantone_2009 , R.style.pantone_2010 , R.style.pantone_2011
            , R.style.pantone_2012 , R.style.pantone_2013 , R.style.pantone_2014 , R.style.pantone_2015 , R.style.pantone_2016 , R.style.pantone_2017 , R.style.pantone_2018 ,R.style.pantone_2019 , R.style.pantone_2020, R.style.TimerActivityAmoled, R.style.TimerActivityAmoled, R.style.TimerActivityAmoled};
    /**
     * Backgrounds mix drawable and colour resource ids, so code that applies one must handle both
     * kinds. Position 0 pairs with the Custom Image entry.
     */
    public static final Integer[] themeBackgroundIds = {R.drawable.ic_use_custom_background, R.drawable.drawable_amber_gradient, R.drawable.drawable_brown_gradient, R.drawable.drawable_green_gradient,
            R.drawable.drawable_purple_gradient, R.drawable.drawable_red_gradient, R.drawable.drawable_passionate_bed_gradient, R.drawable.drawable_plum_plate_gradient, R.drawable.drawable_happy_fisher_gradient,
            R.drawable.drawable_warm_flame_gradient, R.drawable.drawable_lady_lips_gradient, R.drawable.drawable_juicy_peach_gradient, R.drawable.drawable_shifter_gradient, R.drawable.drawable_pink_flavour_gradient,
            R.color.colorDarkGrey, R.color.md_black_1000, R.color.pantone_2000, R.color.pantone_2001, R.color.pantone_2002, R.color.pantone_2003, R.color.pantone_2004, R.color.pantone_2005, R.color.pantone_2006,
            R.color.pantone_2007, R.color.pantone_2008, R.color.pantone_2009, R.color.pantone_2010, R.color.pantone_2011, R.color.pantone_2012, R.color.pantone_2013, R.color.pantone_2014, R.color.pantone_2015, R.color.pantone_2016, R.color.pantone_2017, R.color.pantone_2018, R.color.pantone_2019, R.color.pantone_2020,
            R.drawable.drawable_pomodoro_lite_focus_gradient, R.drawable.drawable_pomodoro_lite_break_gradient, R.drawable.flag_romania
    };
    /**
     * Forty names in the same order; reordering any one of the three theme arrays without the
     * others would mislabel themes.
     */
    public static final String[] themeBackgroundNames = {"Custom Image...", "AmberGradient", "BrownGradient", "GreenGradient", "PurpleGradient", "RedGradient", "Passionate Bed", "Plum Plate", "Happy Fisher", "Warm Flame", "Lady Lips",
            "Juicy Peach", "Shifter", "Pink Flavour", "GraySolid", "TrueBlackSolid"
            , "ColorOf2000", "ColorOf2001", "ColorOf2002", "ColorOf2003", "ColorOf2004", "ColorOf2005", "ColorOf2006", "ColorOf2007", "ColorOf2008", "ColorOf2009", "ColorOf2010", "ColorOf2011", "ColorOf2012", "ColorOf2013", "ColorOf2014", "ColorOf2015", "ColorOf2016", "ColorOf2017", "ColorOf2018", "ColorOf2019", "ColorOf2020",
            "ClassicFocus", "ClassicBreak", "FlagRomania"};
}
