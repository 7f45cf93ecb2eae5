/*
 * Wraps the private "autoclickersharedpreference" file with typed save, read and remove helpers,
 * and each write commits synchronously. A per-day ad-click counter lives in a separate
 * "Preferences" file, keyed by MULTIPLE_NUMBER_CLICK_ADS_PER_DAYS plus Utils.currentDate. Each
 * date therefore starts its own count at 0. onRemoveYesterdayNumberClickAdsKey deletes the
 * previous date's counter and records the current key.
 */
package com.fendetra.autoclick.commons

import android.content.Context
import android.content.SharedPreferences

class SharedPreference(val context: Context) {
    private val PREFS_NAME = "autoclickersharedpreference"
    val sharedPref: SharedPreferences

    init {
        sharedPref = context.getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE
        )
    }

    /**
     * commit writes to disk before returning. Its success result is not checked here.
     */
    fun save(KEY_NAME: String, text: String) {
        val editor = sharedPref.edit()
        editor.putString(KEY_NAME, text)
        editor.commit()
    }

    fun save(KEY_NAME: String, value: Int) {
        val editor = sharedPref.edit()
        editor.putInt(KEY_NAME, value)
        editor.commit()
    }

    fun save(KEY_NAME: String, status: Boolean) {
        val editor = sharedPref.edit()
        editor.putBoolean(KEY_NAME, status)
        editor.commit()
    }

    /**
     * Returns null when the key was never saved.
     */
    fun getValueString(KEY_NAME: String): String? {
        return sharedPref.getString(KEY_NAME, null)
    }

    fun getValueInt(KEY_NAME: String, defaultValue: Int): Int {
        return sharedPref.getInt(KEY_NAME, defaultValue)
    }

    fun getValueBoolean(
        KEY_NAME: String,
        defaultValue: Boolean
    ): Boolean {
        return sharedPref.getBoolean(KEY_NAME, defaultValue)
    }

    /**
     * Clears only this class's own file. The "Preferences" counters are kept.
     */
    fun clearSharedPreference() {
        val editor = sharedPref.edit()
        editor!!.clear()
        editor.commit()
    }

    fun removeValue(KEY_NAME: String) {
        val editor = sharedPref.edit()
        editor.remove(KEY_NAME)
        editor.commit()
    }

    /**
     * Increments by reading the current count through get_AUTO_CLICKER_NUMBER_CLICK_ADS and
     * writing it back plus one, so a stored 4 becomes 5.
     */
    fun onSAVE_AUTO_CLICKER_NUMBER_CLICK_ADS(context: Context) {
        val sharedPreferences = context.getSharedPreferences(
            "Preferences", Context.MODE_MULTI_PROCESS
        )
        val editor = sharedPreferences.edit()
        editor.putInt(
            MULTIPLE_NUMBER_CLICK_ADS_PER_DAYS + Utils.currentDate,
            get_AUTO_CLICKER_NUMBER_CLICK_ADS(context) + 1
        )
        editor.commit()
    }

    /**
     * Returns 0 when nothing has been recorded for the current date yet.
     */
    fun get_AUTO_CLICKER_NUMBER_CLICK_ADS(context: Context): Int {
        val sharedPreferences = context.getSharedPreferences(
            "Preferences", Context.MODE_MULTI_PROCESS
        )
        return sharedPreferences.getInt(
            MULTIPLE_NUMBER_CLICK_ADS_PER_DAYS + Utils.currentDate, 0
        )
    }

    /**
     * The key for the earlier day is removed from the "Preferences" file, where the counters are
     * written; the current key itself is recorded in sharedPref.
     */
    fun onRemoveYesterdayNumberClickAdsKey() {
        try {
            val currentNumberClickAdsKey = MULTIPLE_NUMBER_CLICK_ADS_PER_DAYS + Utils.currentDate
            val yesterdayNumberClickAdsKey =
                getValueString(MULTIPLE_YESTERDAY_NUMBER_CLICK_ADS_KEY)
            // On the first run the stored key is null, so nothing is removed. Later calls on the
            // same day only save the same key again.
            if (yesterdayNumberClickAdsKey != null
                && !yesterdayNumberClickAdsKey.equals(currentNumberClickAdsKey)
            ) {
                val editor = context.getSharedPreferences("Preferences", Context.MODE_MULTI_PROCESS).edit()
                editor.remove(yesterdayNumberClickAdsKey)
                editor.commit()
            }
            save(MULTIPLE_YESTERDAY_NUMBER_CLICK_ADS_KEY, currentNumberClickAdsKey)
        } catch (e: Exception) {
            // If an exception occurs, it is printed and the stored key is left as it was.
            e.printStackTrace()
        }
    }
}
