package com.dranevio.messenger.network

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The app store's flexible in-app update: asks the store whether an update is available, starts
 * the download, and reports its state; once [InstallState.Downloaded] the app shows the banner,
 * whose button calls [completeUpdate] (the store installs and restarts the app).
 */
class InAppUpdateManager(activity: ComponentActivity, private val appUpdateManager: AppUpdateManager) {
    /**
     * What the app shows of the store's update; the UI reads it through installState and only this
     * class writes it.
     */
    sealed interface InstallState {
        data object Idle : InstallState
        /**
         * A PENDING status from the store also lands here, before any bytes have moved.
         */
        data class Downloading(val bytes: Long, val totalBytes: Long) : InstallState
        data object Downloaded : InstallState
        data object Failed : InstallState
    }

    private val _installState = MutableStateFlow<InstallState>(InstallState.Idle)
    val installState: StateFlow<InstallState> = _installState.asStateFlow()

    private val listener = InAppUpdateManagerHolder(this)
    /**
     * registerForActivityResult must be called before the activity is started, so this manager has
     * to be created while the activity is being set up.
     */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        // The user declined or the flow failed: nothing is downloading.
        if (result.resultCode != android.app.Activity.RESULT_OK) _installState.value = InstallState.Idle
    }

    /** Asks the store for an update and starts a flexible download when one is offered. */
    fun checkForUpdate() {
        // Registered before the check, so progress of a download the flow starts is heard;
        // unregister() removes it.
        appUpdateManager.registerListener(listener)
        appUpdateManager.appUpdateInfo.addOnSuccessListener(InAppUpdateCallback(0) { info: AppUpdateInfo ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                // A download finished earlier shows the banner at once, without asking the user
                // again.
                _installState.value = InstallState.Downloaded
            } else if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                // The store shows its own consent screen; the user's answer comes back through
                // launcher.
                appUpdateManager.startUpdateFlowForResult(info, launcher, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
            }
        })
    }

    /** On return to the app: an update downloaded meanwhile shows the banner again. */
    fun onResume() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener(InAppUpdateCallback(1) { info: AppUpdateInfo ->
            if (info.installStatus() == InstallStatus.DOWNLOADED) _installState.value = InstallState.Downloaded
        })
    }

    /** Installs the downloaded update (the store restarts the app). */
    fun completeUpdate() {
        appUpdateManager.completeUpdate()
    }

    /**
     * Call when the activity goes away, so the store stops reporting to this manager.
     */
    fun unregister() {
        appUpdateManager.unregisterListener(listener)
    }

    /** Download progress reported by the store. */
    fun onStateUpdate(state: com.google.android.play.core.install.InstallState) {
        // Any status not listed keeps the current state rather than resetting it.
        _installState.value = when (state.installStatus()) {
            InstallStatus.DOWNLOADING, InstallStatus.PENDING -> InstallState.Downloading(state.bytesDownloaded(), state.totalBytesToDownload())
            InstallStatus.DOWNLOADED -> InstallState.Downloaded
            InstallStatus.FAILED -> InstallState.Failed
            InstallStatus.INSTALLED, InstallStatus.CANCELED -> InstallState.Idle
            else -> _installState.value
        }
    }

    companion object {
        /** The store client; tests put the library's FakeAppUpdateManager (no update) here. */
        @JvmStatic
        var storeFactory: (Context) -> AppUpdateManager = { AppUpdateManagerFactory.create(it) }

        @JvmStatic
        fun create(activity: ComponentActivity): InAppUpdateManager =
            InAppUpdateManager(activity, storeFactory(activity.applicationContext))

        /** The store's answer to the first check. */
        @JvmStatic
        fun onListenerResult(target: Function1<Any?, Any?>, value: Any?) {
            target.invoke(value)
        }

        /** The store's answer to the check on resume. */
        @JvmStatic
        fun onSecondaryListenerResult(target: Function1<Any?, Any?>, value: Any?) {
            target.invoke(value)
        }
    }
}
