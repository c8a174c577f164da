/*
 * Three states: still loading, loaded with a User, or failed with a message.
 */
package com.dranevio.messenger.network

sealed class SettingsState {
    object Loading : SettingsState()
    data class Success(val user: User) : SettingsState()
    data class Error(val message: String) : SettingsState()
}
