/*
 * Looks up localized strings from asset files named like fr_resourcefile.txt, loaded into two
 * Properties tables: one for the chosen language and one for English. initializeI18NValues fills
 * both tables, and each lookup tries the chosen language first, then English, and finally returns
 * the key itself. The single-argument getString(key, arg) reloads the language table from the
 * device locale on every call before looking up the key. The class also serves the app lock
 * library through getI18NString.
 */
package com.zoho.support.util;

import android.app.Application;
import android.content.Context;

import com.zoho.applock.AppLockI18NManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

public class I18NUtil implements AppLockI18NManager {

    private static final Properties I18N = new Properties();
    private static final Properties I18N_DEFAULT = new Properties();
    private static final String SINGLE_VALUE_PLACE_HOLDER = "{0}";
    private static final String RESOURCE_FILE_ENCODING = "UTF-8";
    private static final String DEFAULT_LANGUAGE = "en";
    private static final String RESOURCE_FILE_NAME = "_resourcefile.txt";

    /**
     * A null language falls back to English, and the code is lowercased with Locale.US so the file
     * name does not depend on the device locale's case rules.
     */
    public static void initializeI18NValues(Application application, String language) {
        if (language == null) {
            language = DEFAULT_LANGUAGE;
        }
        language = language.toLowerCase(Locale.US);
        loadResourceFile(application, I18N, language);
        loadResourceFile(application, I18N_DEFAULT, DEFAULT_LANGUAGE);
    }

    private static void loadResourceFile(Context context, Properties props, String language) {
        // The table is cleared first, so if both the file and its fallback are missing the table
        // stays empty and lookups fall through to the English table.
        props.clear();
        try (InputStream inputStream = context.getResources().getAssets().open(getLocalizationFileName(language));
             InputStreamReader reader = new InputStreamReader(inputStream, RESOURCE_FILE_ENCODING)) {
            props.load(reader);
        } catch (FileNotFoundException e) {
            // fall back to the base language when a region specific file is missing
            String [] langApp = language.split("_");
            // Example: fr_ca has no file, so fr_resourcefile.txt is tried instead; a code without
            // an underscore gets no second attempt.
            if (langApp.length > 1) {
                try (InputStream inputStream = context.getResources().getAssets().open(getLocalizationFileName(langApp[0]));
                     InputStreamReader reader = new InputStreamReader(inputStream, RESOURCE_FILE_ENCODING)) {
                    props.load(reader);
                } catch (IOException ex) {
                    e.printStackTrace();
                }

            }
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String getLocalizationFileName(String language) {
        // Example: de gives de_resourcefile.txt inside the app's assets.
        return new StringBuilder(language).append(RESOURCE_FILE_NAME).toString();
    }

    public static String getString(String key, String arg) {
        // Reloads the language table from the current locale's language code on every call, so the
        // result follows the device language at call time.
        I18NUtil.loadResourceFile(AppConstants.appContext, I18N, AppConstants.appContext.getResources().getConfiguration().locale.getLanguage());
        String content = getI18NValue(key);
        if (content == null) {
            return key;
        } else {
            // Replaces every {0} with arg; a null arg makes String.replace throw
            // NullPointerException.
            return content.replace(SINGLE_VALUE_PLACE_HOLDER, arg);
        }
    }

    private static String getI18NValue(String key) {
        String value = I18N.getProperty(key);
        if (value == null) {
            value = I18N_DEFAULT.getProperty(key);
        }
        return value;
    }

    /**
     * Replaces {i} with args[i] for each index; for example, {0} of {1} with 3 and 5 gives 3 of 5.
     * A null args array or a null element throws NullPointerException, and placeholders without a
     * matching argument are left as they are.
     */
    public static String getString(String key, String[] args) {
        String content = getI18NValue(key);
        if (content == null) {
            return key;
        }
        int len = args.length;
        for (int i = 0; i < len; i++) {
            String obj = args[i];
            content = content.replace("{" + i + "}", obj);
        }
        return content;
    }


    @Override
    public String getI18NString(String key) {
        return getString(key);
    }
    public static String getString(String key) {
        String content = getI18NValue(key);
        if (content == null) {
            return key;
        } else {
            return content;
        }
    }


}
