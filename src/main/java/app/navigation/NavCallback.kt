package app.navigation

import androidx.navigation.NavHostController

/** Plain navigation callback; index 3 opens registration from login, the others go back. */
class NavCallback(private val navController: NavHostController, private val index: Int) : () -> Unit {
    override fun invoke() {
        // Every index but 3 pops one back-stack entry.
        when (index) {
            3 -> navController.navigate("register")
            else -> navController.popBackStack()
        }
    }
}
