/*
 * The int constants serve both as indexes into the lang array of display names and as ids passed
 * to updateLanguage. The constructor fills the array with localized names, one per constant from 0
 * to 17. updateLanguage maps an id to a Locale and applies it to the given context's resources.
 * The default id, and any id outside the known set, resolve to the device's system locale.
 */
package com.zoho.support.module.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.zoho.support.R;

import java.util.Locale;

/**
 * Handles supported languages in the App.
 */

public class LocaleLanguage {

    public static final int DEFAULTLAN = 0;
    public static final int ENGLISH = 1;
    public static final int BENGALI = 2;
    public static final int GERMAN = 3;
    public static final int SPANISH = 4;
    public static final int FRENCH = 5;
    public static final int HINDI = 6;
    public static final int ITALIAN = 7;
    public static final int JAPANESE = 8;
    public static final int MARATHI = 9;
    public static final int DUTCH = 10;
    public static final int PORTUGUESE_BRAZIL = 11;
    public static final int TURKISH = 12;
    public static final int RUSSIAN = 13;
    public static final int TAMIL = 14;
    public static final int TELUGU = 15;
    public static final int CHINESE = 16;
    public static final int DANISH = 17;


    /**
     * Sized 18 so that every constant from DEFAULTLAN (0) to DANISH (17) is a valid index; adding
     * a language needs a new constant, a larger array and a new case.
     */
    String[] lang = new String[18];

    /**
     * Names are read from string resources through the given context, so they follow the locale
     * that is active when the object is built.
     */
    LocaleLanguage(Context context)
    {
        lang[DEFAULTLAN] = context.getString(R.string.language_option_default);
        lang[ENGLISH] = context.getString(R.string.language_name_english);
        lang[BENGALI] = context.getString(R.string.language_name_bengali);
        lang[GERMAN] = context.getString(R.string.language_name_german);
        lang[SPANISH] = context.getString(R.string.language_name_spanish);
        lang[FRENCH] = context.getString(R.string.language_name_french);
        lang[HINDI] = context.getString(R.string.language_name_hindi);
        lang[ITALIAN] = context.getString(R.string.language_name_italian);
        lang[JAPANESE] = context.getString(R.string.language_name_japanese);
        lang[MARATHI] = context.getString(R.string.language_name_marathi);
        lang[DUTCH] = context.getString(R.string.language_name_dutch);
        lang[PORTUGUESE_BRAZIL] = context.getString(R.string.language_name_portuguese_brazil);
        lang[TURKISH] = context.getString(R.string.language_name_turkish);
        lang[RUSSIAN] = context.getString(R.string.language_name_russian);
        lang[TAMIL] = context.getString(R.string.language_name_tamil);
        lang[TELUGU] = context.getString(R.string.language_name_telugu);
        lang[CHINESE] = context.getString(R.string.language_name_chinese);
        lang[DANISH] = context.getString(R.string.language_name_danish);
    }


    public static void updateLanguage(int languageId, Context context) {
        // A fresh Configuration is built with only its locale set before it is applied.
        Configuration config = new Configuration();
        switch (languageId) {
            case ENGLISH:
                config.locale = new Locale("en");
                break;
            case BENGALI:
                config.locale = new Locale("bn");
                break;
            case FRENCH:
                config.locale = new Locale("fr");
                break;
            case GERMAN:
                config.locale = new Locale("de");
                break;
            case SPANISH:
                config.locale = new Locale("es");
                break;
            case HINDI:
                config.locale = new Locale("hi");
                break;
            case ITALIAN:
                config.locale = new Locale("it");
                break;
            case JAPANESE:
                config.locale = new Locale("ja");
                break;
            case MARATHI:
                config.locale = new Locale("mr");
                break;
            case DUTCH:
                config.locale = new Locale("nl");
                break;
            case PORTUGUESE_BRAZIL:
                // The only entry with a region: PORTUGUESE_BRAZIL (11) gives language pt with
                // country BR, while every other id gives a language-only locale, such as TAMIL
                // (14) giving ta.
                config.locale = new Locale("pt", "BR");
                break;
            case TURKISH:
                config.locale = new Locale("tr");
                break;
            case RUSSIAN:
                config.locale = new Locale("ru");
                break;
            case CHINESE:
                config.locale = new Locale("zh");
                break;
            case TAMIL:
                config.locale = new Locale("ta");
                break;
            case TELUGU:
                config.locale = new Locale("te");
                break;
            case DEFAULTLAN:
                config.locale = defaultLanguage();
                break;
            case DANISH:
                config.locale = new Locale("da");
                break;
            // An unknown id, such as 18 or -1, falls back to the system locale just like
            // DEFAULTLAN.
            default:
                config.locale = defaultLanguage();
                break;
        }
        // Changes the resources of the context passed in; already inflated views keep their text
        // until they are created again.
        context.getResources().updateConfiguration(config, null);
    }

    /**
     * Asks the system Resources, not the app's, so an app-level language change does not affect
     * the value returned.
     */
    private static Locale defaultLanguage()
    {
        // From Android N on, the locale list is used and its first, most preferred entry is taken;
        // older versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Resources.getSystem().getConfiguration().locale;
        }
    }
}
