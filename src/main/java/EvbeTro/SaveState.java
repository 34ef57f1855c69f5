/*
 * Reads and writes typed values in one private SharedPreferences file through static helpers, each
 * of which looks the file up again from the given context. Getters fall back to "default", 0 or
 * false when a key is absent. Setters write with commit, which blocks the calling thread until the
 * value is stored.
 */
package EvbeTro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SaveState
{

    public static SharedPreferences getPrefs(Context context)
    {
        return context.getSharedPreferences("Begasond", Context.MODE_PRIVATE);
    }

    public static String getMyStringPref(Context context, String key) {
        return getPrefs(context).getString(key, "default");
    }
    public static int getMyIntPref(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }
    public static boolean getMyBooleanPref(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setMyStringPref(Context context, String key, String value) {
        SharedPreferences pref=getPrefs(context);
        Editor editor=pref.edit();
        editor.putString(key, value).commit();
    }

    public static void setMyIntPref(Context context, String key, int value) {
        SharedPreferences pref=getPrefs(context);
        Editor editor=pref.edit();
        editor.putInt(key, value).commit();

    }
    /**
     * Passing a null Boolean throws NullPointerException when it is unboxed for putBoolean.
     */
    public static void setMyBooleanPref(Context context, String key, Boolean value) {
        SharedPreferences pref=getPrefs(context);
        Editor editor=pref.edit();
        editor.putBoolean(key, value).commit();

    }
}
