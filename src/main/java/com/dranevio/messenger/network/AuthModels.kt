package com.dranevio.messenger.network

data class LoginResponse(val token: String, val refreshToken: String, val user: User? = null)

data class RegisterResponse(val id: Int, val username: String)

data class UsernameAvailabilityResponse(val available: Boolean)

data class RefreshRequest(val refreshToken: String)

data class RefreshResponse(val token: String, val refreshToken: String)

/** The register and profile screens' live check of a chosen username. */
sealed class UsernameAvailabilityState {
    object Idle : UsernameAvailabilityState()
    object Checking : UsernameAvailabilityState()
    object Available : UsernameAvailabilityState()
    object Taken : UsernameAvailabilityState()
    object Invalid : UsernameAvailabilityState()
}
