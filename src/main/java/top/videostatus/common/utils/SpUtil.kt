/*
 * Reads and writes SharedPreferences files in private mode. Each call opens the named file from
 * the given context; only getIsContainKey relies on the context stored by init, so init must run
 * before it.
 */
package top.videostatus.common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences by file name. getIsContainKey uses the context given to init.
 */
object SpUtil {
    /**
     * Application context kept by init; until then it is null.
     */
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun prefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getStringValue(context: Context, name: String, key: String, defValue: String): String =
        prefs(context, name).getString(key, defValue) ?: defValue

    @JvmStatic
    fun putStringValue(context: Context, name: String, key: String, value: String) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following read sees the new value.
        prefs(context, name).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getLongValue(context: Context, name: String, key: String, defValue: Long): Long =
        prefs(context, name).getLong(key, defValue)

    @JvmStatic
    fun putLongValue(context: Context, name: String, key: String, value: Long) {
        prefs(context, name).edit().putLong(key, value).apply()
    }


    @JvmStatic
    fun clearPreference(context: Context, name: String) {
        // Removes every key in that one preference file, and no other file.
        prefs(context, name).edit().clear().apply()
    }

    @JvmStatic
    fun getIsContainKey(name: String, key: String): Boolean {
        // Before init has run this returns false for every key.
        val context = appContext ?: return false
        return prefs(context, name).contains(key)
    }
}
