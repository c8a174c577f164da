/*
 * Opens the app-wide private SharedPreferences file for notification settings from the application
 * context.
 */
package app.notify

import android.content.Context
import android.content.SharedPreferences

class PreferencesHolder(context: Context) {
    val prefs: SharedPreferences = context.applicationContext.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
}
