/*
 * Re-types four option lambdas held by DeleteDialogContent as NavOptionsBuilder receivers, so
 * callers pass them straight to NavController.navigate as its builder argument.
 */
package app.navigation

import androidx.navigation.NavOptionsBuilder

/** The navigation-option builders of DeleteDialogContent, typed as the options NavController.navigate takes. */
@Suppress("UNCHECKED_CAST")
object NavActionLambda {
    /**
     * These casts are unchecked: only the erased function type is checked here.
     */
    val navigateLogin = DeleteDialogContent.navigateLogin as NavOptionsBuilder.() -> Unit
    val navigateLoginKeepState = DeleteDialogContent.navigateLoginKeepState as NavOptionsBuilder.() -> Unit
    val navigateHomeKeepState = DeleteDialogContent.navigateHomeKeepState as NavOptionsBuilder.() -> Unit
    val navigateWithStartOptions = DeleteDialogContent.navigateWithStartOptions as NavOptionsBuilder.() -> Unit
}
