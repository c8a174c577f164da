package app.chat.ui2

import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Wraps the launch as a plain function so it can be passed where a click handler is expected.
 */
class GalleryAccessRequester(
    private val launcher: ManagedActivityResultLauncher<Array<String>, *>,
    private val permissions: Array<String>
) : () -> Unit {

    override fun invoke() {
        // It launches the permission launcher with the required permissions.
        launcher.launch(permissions)
    }
}
