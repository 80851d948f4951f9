/*
 * Wraps one private SharedPreferences file named by PREFS_NAME to store and read string and
 * boolean values by key. Writes use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.draroria.devocionmatutina.util

import android.content.Context
import android.content.SharedPreferences

class SharedPreference(val context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(KEY_NAME:String, date: String) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_NAME, date)
            .apply()
    }

    fun save(KEY_NAME:String, value: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(KEY_NAME, value)
            .apply()
    }

    fun get(KEY_NAME: String): String? {
        // A missing key reads as the string "no", not null.
        return sharedPreferences.getString(KEY_NAME, "no")
    }
    fun exist(KEY_NAME:String): String? {
        // Returns null when the key is absent, so callers can test whether it exists.
        return sharedPreferences.getString(KEY_NAME, null)
    }

    fun clearSharedPreference() {
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()
    }

    companion object {
        const val PREFS_NAME = "fetches"

        const val USER_PREMIUM = "user_premium"
    }
}
