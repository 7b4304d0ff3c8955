/*
 * Keeps the app's small persistent values in one private SharedPreferences file named "app". Each
 * getter returns its default when the key is absent. Each put goes through edit().apply(), so the
 * new value can be read at once while the disk write happens in the background.
 */
package app.book.source

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value storage, on SharedPreferences. init must run before any other call.
 */
object KeyValueStore {

    /**
     * Assigned only in init; touching it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getString(key: String, defaultValue: String? = null): String? {
        return preferences.getString(key, defaultValue)
    }

    /**
     * A null value removes the key, which is how SharedPreferences.Editor treats putString(key,
     * null); putStringSet behaves the same way.
     */
    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getStringSet(key: String, defaultValue: Set<String>? = null): Set<String>? {
        return preferences.getStringSet(key, defaultValue)
    }

    fun putStringSet(key: String, value: Set<String>?) {
        preferences.edit().putStringSet(key, value).apply()
    }
}
