/*
 * Packs several unrelated callbacks into one function object. Its six untyped slots are cast back
 * to concrete types inside invoke, chosen by variant. The secondary constructors fix the slot
 * order for variants 1 and 2. Variant 0 relies on the primary constructor, as
 * SharedTransitionContent calls it, to place the onboarding preferences, the activity result
 * launcher, the activity, the nav controller, the context and the settings view model in that
 * order. A slot of the wrong type fails with a ClassCastException only when invoke runs, not at
 * construction.
 */
package app.navigation

import android.content.Context
import android.os.Handler
import android.provider.MediaStore
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Placeable
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.chat.ui.BlockedUserItem
import androidx.compose.runtime.currentComposer
import com.dranevio.messenger.network.BlockedUser
import app.chat.ui2.MediaAccess
import app.chat.ui2.SettingsObserver
import com.dranevio.messenger.MainActivity
import com.dranevio.messenger.network.OnboardingPreferences
import com.dranevio.messenger.network.SettingsViewModel
import com.dranevio.messenger.network.TokenManager

/**
 * Several one-argument lambdas sharing one class; [variant] selects which one runs:
 * 0 builds the navigation graph, 1 fills the blocked users list, 2 sets up the media
 * store observer, any other value places the children of a box layout.
 */
internal class ScreenContentLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val variant: Int,
) : (Any?) -> Any? {

    /**
     * Slot order for variant 1: blocked list state, scope, token manager, primaryText, context,
     * secondaryText, so primaryText and context swap places relative to the parameter list.
     */
    constructor(
        blockedUsers: MutableState<*>,
        scope: kotlinx.coroutines.CoroutineScope,
        tokenManager: TokenManager,
        context: Context,
        primaryText: String,
        secondaryText: String,
    ) : this(blockedUsers, scope, tokenManager, primaryText, context, secondaryText, 1)

    /**
     * Slot order for variant 2: media access, state, extraState, otherState, context,
     * otherExtraState, so context again lands in fifth.
     */
    constructor(
        mediaAccess: MediaAccess,
        context: Context,
        state: MutableState<*>,
        extraState: androidx.compose.runtime.MutableIntState,
        otherState: MutableState<*>,
        otherExtraState: androidx.compose.runtime.MutableIntState,
    ) : this(mediaAccess, state, extraState, otherState, context, otherExtraState, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (variant) {
            0 -> {
                // Slot casts happen here in invoke, so a wrong slot type fails while the graph is
                // being built, before any route is shown.
                val builder = arg as NavGraphBuilder
                val onboardingPreferences = first as OnboardingPreferences
                val appState = second as androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>
                val mainActivity = third as MainActivity
                val navController = fourth as androidx.navigation.NavHostController
                // Each route content gets the AnimatedContentScope and the NavBackStackEntry,
                // forwarded as (this, it) to a route object built from the shared dependencies.
                builder.composable("onboarding") {
                    OnboardingRoute(
                        onboardingPreferences,
                        appState,
                        mainActivity,
                        navController,
                    )(this, it)
                }
                val context = fifth as Context
                builder.composable("login") {
                    LoginRoute(
                        navController,
                        mainActivity,
                        context,
                        appState,
                    )(this, it)
                }
                builder.composable("register") {
                    AuthRoute(
                        navController,
                        mainActivity,
                        context,
                        appState,
                    )(this, it)
                }
                builder.composable("home") {
                    HomeRoute(
                        navController,
                        mainActivity,
                    )(this, it)
                }
                builder.composable("contacts") {
                    ContactsRoute(
                        navController,
                        mainActivity,
                    )(this, it)
                }
                val settingsViewModel = sixth as SettingsViewModel
                builder.composable("settings") {
                    SettingsRoute(
                        settingsViewModel,
                        navController,
                        mainActivity,
                        context,
                    )(this, it)
                }
                builder.composable("posts") {
                    PostsRoute(
                        navController,
                    )(this, it)
                }
                // postId is a required path segment with no default, so a comments URL without it
                // does not match this route.
                val listOf = listOf(
                    navArgument("postId") { type = NavType.StringType },
                )
                builder.composable(
                    route = "comments/{postId}",
                    arguments = listOf,
                ) {
                    CommentsRoute(
                        navController,
                    )(this, it)
                }
                builder.composable("profile-edit") {
                    ProfileEditContent(
                        settingsViewModel,
                        navController,
                    )(this, it)
                }
                builder.composable("blocked-users") {
                    BlockedUsersRoute(
                        navController,
                        mainActivity,
                    )(this, it)
                }
                builder.composable("notification-settings") {
                    NotificationSettingsRoute(
                        context,
                        navController,
                    )(this, it)
                }
                // Only chatId is required. Every query argument has a default, so navigating to
                // chat/42 alone gives an empty title, isChannel, isGroup and isSelf false,
                // memberCount 0, and null otherUserId, avatarUrl and targetMessageId.
                val listOf2 = listOf(
                    navArgument("chatId") { type = NavType.StringType },
                    navArgument("title") {
                        type = NavType.StringType
                        defaultValue = ""
                    },
                    navArgument("isChannel") {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("isGroup") {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("otherUserId") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                    navArgument("avatarUrl") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                    navArgument("memberCount") {
                        type = NavType.IntType
                        defaultValue = 0
                    },
                    navArgument("isSelf") {
                        type = NavType.BoolType
                        defaultValue = false
                    },
                    navArgument("targetMessageId") {
                        type = NavType.StringType
                        nullable = true
                        defaultValue = null
                    },
                )
                // BoolType and IntType parse the query text, so isChannel=true or memberCount=3
                // reach the screen as typed values.
                builder.composable(
                    route = "chat/{chatId}?title={title}&isChannel={isChannel}&isGroup={isGroup}&otherUserId={otherUserId}&avatarUrl={avatarUrl}&memberCount={memberCount}&isSelf={isSelf}&targetMessageId={targetMessageId}",
                    arguments = listOf2,
                ) {
                    ChatMessagesRoute(
                        settingsViewModel,
                        navController,
                        mainActivity,
                    )(this, it)
                }
                // The function type must return a value; registering routes on the builder is the
                // only effect.
                Unit
            }

            1 -> {
                // The list is read once per invocation, so the item count, the keys and the list
                // handed to each row all come from the same value of blockedState.
                val listScope = arg as LazyListScope
                val blockedState = first as MutableState<*>
                val blocked = blockedState.value as List<*>
                val context = fifth as Context
                // Keys are user ids, and lazy lists require keys to be unique, so a duplicate id
                // would throw. The constant content type lets every row share one reuse pool.
                listScope.items(
                    blocked.size,
                    { index -> (blocked[index] as BlockedUser).id },  // ListItemContentType kind 0 (app/chat/ui, merged, not in the build)
                    { _ -> "blocked-user" },  // ListItemContentType kind 1
                ) { index ->
                    BlockedUserItem(
                        blocked as List<BlockedUser>,
                        second as kotlinx.coroutines.CoroutineScope,
                        third as TokenManager,
                        context,
                        fourth as String,
                        sixth as String,
                        blockedState as MutableState<List<BlockedUser>>,
                    )(this,
                        index, currentComposer, 0)
                }
                Unit
            }

            2 -> {
                // With no media access, nothing is registered and an EmptyDisposable comes back
                // instead.
                if (first as MediaAccess == MediaAccess.NONE) {
                    EmptyDisposable(1)
                } else {
                    val context = fifth as Context
                    // The Handler on the main looper makes the observer's callbacks run on the
                    // main thread.
                    val handler = Handler(context.mainLooper)
                    val settingsObserver = SettingsObserver(
                        second as MutableState<*>,
                        third as androidx.compose.runtime.MutableIntState,
                        fourth as MutableState<*>,
                        sixth as androidx.compose.runtime.MutableIntState,
                        handler,
                    )
                    // notifyForDescendants is true, so a change to any media item under the
                    // external volume's Files URI reaches the observer.
                    context.contentResolver
                        .registerContentObserver(
                            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
                            true,
                            settingsObserver,
                        )
                    ContextDisposeResult(context, 6, settingsObserver)
                }
            }

            // The remaining variant placed a Box's children through the library's internal
            // placeInBox and BoxMeasurePolicy (merged in by R8; no app code builds it).
            else -> throw IllegalStateException("ScreenContentLambda variant $variant")
        }
    }
}
