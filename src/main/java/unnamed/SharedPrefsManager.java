package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the app's preferences file, the package-named file AppHelper uses too. A missing
 * key reads as "". The framework keeps one SharedPreferences per file, so every instance sees the
 * same values.
 */
public class SharedPrefsManager {
    private final SharedPreferences preferences;

    private SharedPrefsManager(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static SharedPrefsManager getInstance(Context context) {
        return new SharedPrefsManager(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
