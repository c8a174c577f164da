package app.navigation

import androidx.navigation.NavHostController

/**
 * Navigation callback; index 5 takes registration back to the login screen beneath it, index 6
 * opens the settings from Home.
 */
class EmojiSelectAction(private val navController: NavHostController, private val index: Int) : () -> Unit {
    override fun invoke() {
        // Any other index does nothing.
        when (index) {
            // Pops one entry only.
            5 -> navController.popBackStack()
            6 -> navController.navigate("settings")
        }
    }
}
