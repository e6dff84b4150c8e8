/*
 * Reads and writes one boolean, whether text can be selected, in a private shared-preferences
 * file; it reads as true until set.
 */
package app.department;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class TextSelectionPrefs {

    public static String PREFS_NAME = "evveVel";
    public static String KEY_TEXT_SELECTABLE = "isTextSelectable";

    public static boolean isTextSelectable(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_TEXT_SELECTABLE, true);
    }

    public static void setTextSelectable(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_TEXT_SELECTABLE, value);
        // commit() writes to disk on the calling thread, so the value is stored when this returns.
        editor.commit();
    }

}
