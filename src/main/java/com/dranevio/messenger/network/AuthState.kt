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
}
