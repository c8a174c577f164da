/*
 * Supplies reusable configuration blocks for Navigation calls. A single Function1 class picks a
 * body in invoke by actionId, casts the argument to a NavOptionsBuilder, PopUpToBuilder or
 * NavArgumentBuilder, and sets options on it. The companion object holds one shared instance for
 * each actionId from 0 to 29. Callers cast these instances to receiver lambdas such as
 * NavOptionsBuilder.() -> Unit and pass them to navigate. Several NavOptionsBuilder bodies pass
 * another companion instance to popUpTo as its PopUpToBuilder block, so one instance's effect
 * depends on another's body. An argument of the wrong builder type fails with a
 * ClassCastException.
 */
package app.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import kotlin.jvm.internal.Lambda

    // Shared builder lambdas for navigation calls; actionId selects which body runs.
    class DeleteDialogContent(arity: Int, val actionId: Int) : Lambda<Any?>(arity),
        Function1<Any?, Any?> {
        /**
         * The builder bodies return Unit, and only ids 27 and 28 return a value, an Int. The
         * argument must be of the type that the chosen branch casts to.
         */
        override fun invoke(action: Any?): Any? {
            when (actionId) {
                0 -> (action as PopUpToBuilder).inclusive = true
                // Pops back to destination id 0 with the actionId 0 block, which sets inclusive to
                // true, so that destination is removed as well.
                1 -> (action as NavOptionsBuilder).popUpTo(0, popUpToInclusive as PopUpToBuilder.() -> Unit)
                // No PopUpToBuilder block is passed, so inclusive keeps its default of false and
                // home stays on the stack. launchSingleTop stops a second copy of the target when
                // it is already on top.
                2 -> {
                    val navigateAction = action as NavOptionsBuilder
                    navigateAction.popUpTo("home")
                    navigateAction.launchSingleTop = true
                }
                3 -> (action as NavOptionsBuilder).launchSingleTop = true
                // Asks Navigation to save the state of the entries that get popped, so it can be
                // restored later.
                4 -> (action as PopUpToBuilder).saveState = true
                5 -> (action as PopUpToBuilder).inclusive = true
                // The actionId 5 body sets inclusive to true, so onboarding itself is popped along
                // with everything above it.
                6 -> (action as NavOptionsBuilder).popUpTo(
                    "onboarding",
                    popUpToNonInclusive as PopUpToBuilder.() -> Unit,
                )
                // Declares an Int argument with no default value, so the route has to supply it.
                7 -> (action as NavArgumentBuilder).type = NavType.IntType
                8 -> {
                    val navArgumentAction = action as NavArgumentBuilder
                    navArgumentAction.type = NavType.StringType
                    navArgumentAction.defaultValue = "Чат"
                }
                9 -> {
                    val navArgumentAction = action as NavArgumentBuilder
                    navArgumentAction.type = NavType.BoolType
                    navArgumentAction.defaultValue = false
                }
                10 -> {
                    val navArgumentAction = action as NavArgumentBuilder
                    navArgumentAction.type = NavType.BoolType
                    navArgumentAction.defaultValue = false
                }
                11 -> {
                    val navArgumentAction = action as NavArgumentBuilder
                    navArgumentAction.type = NavType.IntType
                    navArgumentAction.defaultValue = -1
                }
                12 -> {
                    val navArgumentAction = action as NavArgumentBuilder
                    navArgumentAction.type = NavType.StringType
                    navArgumentAction.defaultValue = ""
                }
                13 -> {
                    val navArgumentAction = action as NavArgumentBuilder
                    navArgumentAction.type = NavType.IntType
                    navArgumentAction.defaultValue = -1
                }
                14 -> (action as PopUpToBuilder).inclusive = true
                15 -> {
                    val navigateAction = action as NavOptionsBuilder
                    navigateAction.popUpTo("login", popUpToInclusiveLogin as PopUpToBuilder.() -> Unit)
                    navigateAction.launchSingleTop = true
                }
                16 -> {
                    val navArgumentAction = action as NavArgumentBuilder
                    navArgumentAction.type = NavType.BoolType
                    navArgumentAction.defaultValue = false
                }
                17 -> {
                    val navArgumentAction = action as NavArgumentBuilder
                    navArgumentAction.type = NavType.IntType
                    navArgumentAction.defaultValue = -1
                }
                // Unlike ids 14, 20, 22 and 25, this block keeps the popUpTo target on the stack.
                18 -> (action as PopUpToBuilder).inclusive = false
                19 -> {
                    val navigateAction = action as NavOptionsBuilder
                    // Pops to home through the actionId 18 block, so home stays and the new
                    // destination sits directly above it.
                    navigateAction.popUpTo("home", popUpToExclusiveHome as PopUpToBuilder.() -> Unit)
                    navigateAction.launchSingleTop = true
                }
                20 -> (action as PopUpToBuilder).inclusive = true
                21 -> {
                    val navigateAction = action as NavOptionsBuilder
                    // Same shape as id 15: login is popped inclusively through the actionId 20
                    // block, and the target then launches single-top.
                    navigateAction.popUpTo("login", popUpToInclusiveAlt as PopUpToBuilder.() -> Unit)
                    navigateAction.launchSingleTop = true
                }
                22 -> (action as PopUpToBuilder).inclusive = true
                23 -> (action as NavOptionsBuilder).popUpTo(0, popUpToInclusiveChats as PopUpToBuilder.() -> Unit)
                24 -> (action as NavArgumentBuilder).type = NavType.IntType
                25 -> (action as PopUpToBuilder).inclusive = true
                26 -> {
                    val navigateAction = action as NavOptionsBuilder
                    // Same pop as id 23, this time through the actionId 25 block, with
                    // launchSingleTop added.
                    navigateAction.popUpTo(0, popUpToInclusiveContacts as PopUpToBuilder.() -> Unit)
                    navigateAction.launchSingleTop = true
                }
                // Integer division truncates toward zero, so 10 gives 3 and -7 gives -2. Any
                // Number is accepted; a Double 7.9 becomes 7 first and then 2.
                27 -> return ((action as Number).toInt() / 3)
                28 -> return ((action as Number).toInt() / 3)
                else -> action as Boolean
            }
            // Builder bodies and the Boolean cast end here. For ids outside 0–28, a non-Boolean
            // argument throws ClassCastException before this line is reached.
            return Unit
        }

        /**
         * The instances hold no changing state, so one per actionId can be shared by all navigate
         * calls. References such as popUpToInclusive are read only when invoke runs, which is
         * after the companion has been initialized.
         */
        companion object {
            val popUpToInclusive = DeleteDialogContent(1, 0)
            val navigateWithStartOptions = DeleteDialogContent(1, 1)
            val navigateHome = DeleteDialogContent(1, 2)
            val navigateKeepState = DeleteDialogContent(1, 3)
            val popUpToKeepState = DeleteDialogContent(1, 4)
            val popUpToNonInclusive = DeleteDialogContent(1, 5)
            val navigateOnboarding = DeleteDialogContent(1, 6)
            val navArgumentUserType = DeleteDialogContent(1, 7)
            val navArgumentChatTitle = DeleteDialogContent(1, 8)
            val navArgumentFlagFalse = DeleteDialogContent(1, 9)
            val navArgumentFlagDefault = DeleteDialogContent(1, 10)
            val navArgumentIntMinusOne = DeleteDialogContent(1, 11)
            val navArgumentEmptyString = DeleteDialogContent(1, 12)
            val navArgumentIntMinusOneAlt = DeleteDialogContent(1, 13)
            val popUpToInclusiveLogin = DeleteDialogContent(1, 14)
            val navigateLogin = DeleteDialogContent(1, 15)
            val navArgumentFlagFalseAlt = DeleteDialogContent(1, 16)
            val navArgumentIntMinusOneB = DeleteDialogContent(1, 17)
            val popUpToExclusiveHome = DeleteDialogContent(1, 18)
            val navigateHomeKeepState = DeleteDialogContent(1, 19)
            val popUpToInclusiveAlt = DeleteDialogContent(1, 20)
            val navigateLoginKeepState = DeleteDialogContent(1, 21)
            val popUpToInclusiveChats = DeleteDialogContent(1, 22)
            val navigateStartClear = DeleteDialogContent(1, 23)
            val navArgumentTypeOnly = DeleteDialogContent(1, 24)
            val popUpToInclusiveContacts = DeleteDialogContent(1, 25)
            val navigateContactsClear = DeleteDialogContent(1, 26)
            val divideByThreeInt = DeleteDialogContent(1, 27)
            val divideByThreeIntAlt = DeleteDialogContent(1, 28)
            val ignoreBooleanResult = DeleteDialogContent(1, 29)
        }
    }
