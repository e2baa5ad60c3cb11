/*
 * Persists acceptance as one boolean in a private SharedPreferences file: accept writes true, and
 * needAgreement reads the flag back and inverts it.
 */
package com.bribenia.gnc_fitness.dal

import android.content.Context

class SharedPreferencesDal(private val context: Context): PreferencesDal {
    companion object {
        private var PREFERENCES_NAME = "PREFERENCES_NAME"
        private var AGREEMENT_PREFERENCE_KEY = "LICENSE_AGREEMENT_KEY"
    }


    override fun needAgreement(): Boolean {
        return !this.loadAgreement()
    }

    override fun accept() {
        val editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
        editor.putBoolean(AGREEMENT_PREFERENCE_KEY, true)
        // apply updates the in-memory value at once and writes to disk in the background.
        editor.apply()
    }

    /**
     * An absent key yields false, so a fresh install needs agreement.
     */
    fun loadAgreement(): Boolean {
        return context
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getBoolean(AGREEMENT_PREFERENCE_KEY, false)
    }
}
