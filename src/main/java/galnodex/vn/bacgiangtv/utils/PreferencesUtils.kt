/*
 * Reads and writes single string values in the default SharedPreferences of whatever context is
 * passed.
 */
package galnodex.vn.bacgiangtv.utils

import android.content.Context
import android.preference.PreferenceManager

/**
 * Strings in the app's default shared preferences.
 */
object PreferencesUtils {

    fun getString(context: Context, key: String, defaultValue: String?): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue)
    }

    fun putString(context: Context, key: String, value: String?) {
        // apply updates memory at once and writes to disk later, so a following getString already
        // sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply()
    }
}
