package com.dranevio.messenger.network

/**
 * Sealed, so a when over AuthState is exhaustive across Idle, Loading, Success and Error without
 * an else branch.
 */
sealed class AuthState {
    object Idle : AuthState()
    object Loading : AuthState()
    data class Success(val token: String) : AuthState()
    data class Error(val message: String) : AuthState()
    /** The register screen's "confirm your email" notice waits for this; the view model does not set it yet. */
    object RequiresEmailOtp : AuthState()
}
