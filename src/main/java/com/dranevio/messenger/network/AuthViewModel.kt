/*
 * Drives the sign-in and sign-up screens through two Compose State values that the UI reads while
 * coroutines in viewModelScope write them. login and register each set Loading, call the server
 * through RetrofitClient, and then take one of two paths. On success they save the tokens via
 * tokenManager and publish Success with the access token. Otherwise they publish an Error message
 * picked from the HTTP status or the exception type. register follows a successful registration
 * with its own login call and, if given, an avatar upload. checkUsernameAvailability validates
 * locally, then runs a delayed server check, and each new call cancels the previous one.
 */
package com.dranevio.messenger.network

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.navigation.AppLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class AuthViewModel(private val tokenManager: TokenManager) : ViewModel() {

    /**
     * Starts as Idle; only this class writes it, and the UI observes it through the read-only view
     * below.
     */
    private val _state = mutableStateOf<AuthState>(AuthState.Idle)
    val state: State<AuthState> = _state

    private val _usernameAvailability = mutableStateOf<UsernameAvailabilityState>(UsernameAvailabilityState.Idle)
    val usernameAvailability: State<UsernameAvailabilityState> = _usernameAvailability

    /**
     * Holds the latest username check so the next call can cancel it; null until the first input
     * passes validation.
     */
    private var usernameCheckJob: Job? = null

    /**
     * Each call launches an independent coroutine; with two calls in flight, the one finishing
     * last decides state.
     */
    fun login(username: String, password: String) {
        viewModelScope.launch {
            _state.value = AuthState.Loading
            try {
                val response = RetrofitClient.instance.login(mapOf(
                    "username" to username,
                    "password" to password
                ))
                // A 2xx with a null body falls to the else branch, where 200 matches no case and
                // yields the generic message.
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    tokenManager.saveTokens(data.token, data.refreshToken)
                    _state.value = AuthState.Success(data.token)
                } else {
                    val code = response.code()
                    // For example, 401 and 403 share one message, and 503 falls in the 500..599
                    // range.
                    val errorMessage = when (code) {
                        401, 403 -> "Неверное имя пользователя или пароль"
                        404 -> "Пользователь не найден"
                        429 -> "Слишком много попыток. Попробуйте позже"
                        in 500..599 -> "Сервер временно недоступен. Попробуйте позже"
                        else -> "Не удалось войти. Попробуйте ещё раз"
                    }
                    _state.value = AuthState.Error(errorMessage)
                }
            } catch (e: java.net.UnknownHostException) {
                // The specific network exceptions are caught before the general Exception handler,
                // which would otherwise take them with its own message.
                _state.value = AuthState.Error("Нет соединения с интернетом")
            } catch (e: java.net.SocketTimeoutException) {
                _state.value = AuthState.Error("Сервер не отвечает. Проверьте соединение")
            } catch (e: Exception) {
                // Only this fallback path logs the exception; the two network cases above just set
                // a message.
                AppLogger.error("DranevioAuth", "Login failed", e)
                _state.value = AuthState.Error("Не удалось подключиться. Попробуйте позже")
            }
        }
    }

    fun checkUsernameAvailability(username: String) {
        // Cancelling first means an older request, even one still in its delay, cannot overwrite
        // the result for newer input; blank or invalid input also stops a pending check.
        usernameCheckJob?.cancel()
        // Trimming means " abc " is validated and sent as "abc".
        val normalized = username.trim()
        if (normalized.isBlank()) {
            _usernameAvailability.value = UsernameAvailabilityState.Idle
            return
        }
        // Accepts 3 to 32 ASCII letters, digits or underscores: "ab" becomes Invalid with no
        // server call, while "john_doe" goes on to the check.
        if (!normalized.matches(Regex("^[a-zA-Z0-9_]{3,32}$"))) {
            _usernameAvailability.value = UsernameAvailabilityState.Invalid
            return
        }
        usernameCheckJob = viewModelScope.launch {
            _usernameAvailability.value = UsernameAvailabilityState.Checking
            // Debounce before asking the server
            delay(350)
            try {
                val response = RetrofitClient.instance.checkUsernameAvailability(normalized)
                _usernameAvailability.value = when {
                    // A successful response whose available is false or whose body is missing
                    // counts as Taken; a 400 means Invalid; any other status resets to Idle.
                    response.isSuccessful && response.body()?.available == true -> UsernameAvailabilityState.Available
                    response.isSuccessful -> UsernameAvailabilityState.Taken
                    response.code() == 400 -> UsernameAvailabilityState.Invalid
                    else -> UsernameAvailabilityState.Idle
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer check ends the job instead of resetting
                // the state to Idle below.
                throw e
            } catch (_: Throwable) {
                // Any other failure, such as a network error, leaves no verdict shown.
                _usernameAvailability.value = UsernameAvailabilityState.Idle
            }
        }
    }

    /**
     * birthday is sent only when non-blank; avatarFile, when given, is deleted when the coroutine
     * finishes, whatever the outcome.
     */
    fun register(
        username: String,
        password: String,
        displayName: String,
        birthday: String? = null,
        avatarFile: File? = null
    ) {
        viewModelScope.launch {
            _state.value = AuthState.Loading
            try {
                val body = buildMap<String, String> {
                    put("username", username)
                    put("password", password)
                    put("display_name", displayName)
                    if (!birthday.isNullOrBlank()) put("birthday", birthday)
                }
                val response = RetrofitClient.instance.register(body)

                // Only the status is checked here; the register response body is not read.
                if (response.isSuccessful) {
                    // After successful registration, log in to get token
                    val loginResponse = RetrofitClient.instance.login(mapOf(
                        "username" to username,
                        "password" to password
                    ))
                    if (loginResponse.isSuccessful && loginResponse.body() != null) {
                        val data = loginResponse.body()!!
                        tokenManager.saveTokens(data.token, data.refreshToken)
                        // The avatar upload runs only after tokens are saved, and its result is
                        // not inspected; a thrown error is only logged, since the account and
                        // tokens already exist.
                        if (avatarFile != null) {
                            try {
                                uploadAvatarAfterRegister(data.token, avatarFile)
                            } catch (e: CancellationException) {
                                // Rethrown rather than being logged as an upload failure.
                                throw e
                            } catch (e: Exception) {
                                AppLogger.error("DranevioAuth", "Avatar upload failed", e)
                            }
                        }
                        _state.value = AuthState.Success(data.token)
                    } else {
                        // The account exists but no tokens were saved, since the follow-up login
                        // failed or returned no body.
                        _state.value = AuthState.Error("Регистрация прошла, но войти не удалось. Попробуйте ещё раз")
                    }
                } else {
                    val code = response.code()
                    val errorMessage = when (code) {
                        // For example, a 409 means the username is taken, even if the earlier
                        // availability check said Available.
                        409 -> "Имя пользователя уже занято"
                        400 -> "Проверьте введённые данные"
                        429 -> "Слишком много попыток. Попробуйте позже"
                        in 500..599 -> "Сервер временно недоступен. Попробуйте позже"
                        else -> "Не удалось зарегистрироваться. Попробуйте ещё раз"
                    }
                    _state.value = AuthState.Error(errorMessage)
                }
            } catch (e: java.net.UnknownHostException) {
                _state.value = AuthState.Error("Нет соединения с интернетом")
            } catch (e: java.net.SocketTimeoutException) {
                _state.value = AuthState.Error("Сервер не отвечает. Проверьте соединение")
            } catch (e: Exception) {
                AppLogger.error("DranevioAuth", "Register failed", e)
                _state.value = AuthState.Error("Не удалось подключиться. Попробуйте позже")
            } finally {
                // Delete the avatar file once done
                avatarFile?.delete()
            }
        }
    }

    private suspend fun uploadAvatarAfterRegister(token: String, avatarFile: File) {
        val ext = avatarFile.extension.lowercase()
        // Lowercasing first means "photo.PNG" maps to image/png; any other or missing extension is
        // sent as image/jpeg.
        val mime = when (ext) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            else -> "image/jpeg"
        }
        val mediaType = mime.toMediaTypeOrNull()
        val requestBody = avatarFile.asRequestBody(mediaType)
        // The form field is named "file" and carries the local file name.
        val part = MultipartBody.Part.createFormData("file", avatarFile.name, requestBody)
        // The token is passed in directly with the Bearer prefix rather than being read back from
        // tokenManager.
        RetrofitClient.instance.uploadAvatar("Bearer $token", part)
    }
}
