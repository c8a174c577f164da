/*
 * Keeps one boolean in private SharedPreferences: it reads false until markOnboardingSeen stores
 * true, and hasSeenOnboarding reads it back across app starts.
 */
package com.dranevio.messenger.network

import android.content.Context

/** Whether the first-run introduction was shown; kept across starts. */
class OnboardingPreferences(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("dranevio_onboarding", Context.MODE_PRIVATE)

    fun hasSeenOnboarding(): Boolean = prefs.getBoolean(KEY_SEEN, false)

    fun markOnboardingSeen() {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putBoolean(KEY_SEEN, true).apply()
    }

    private companion object {
        const val KEY_SEEN = "seen"
    }
}
