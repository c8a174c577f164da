package ui.viewmodel

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlin.reflect.KClass

/**
 * Returns the [ViewModel] of type [VM] from the store of [viewModelStoreOwner].
 *
 * @param viewModelStoreOwner owner of the store; defaults to the one provided via [LocalViewModelStoreOwner].
 *
 * @param key identify key of [ViewModel]. It can be ignored
 *  if only one view model of this type is fetched.
 *
 * @param factory the [ViewModelProvider.Factory] that creates the view model.
 *
 * @param extras the context of creating process.
 */
@Composable
inline fun <reified VM : ViewModel> viewModel(
    viewModelStoreOwner: ViewModelStoreOwner =
        LocalViewModelStoreOwner.current ?: throw IllegalStateException(
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        ),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras =
        if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            // Owners with a default factory supply their own creation extras.
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            // Any other owner gets CreationExtras.Empty, which createViewModel also substitutes on that
            // path.
            CreationExtras.Empty
        }
): VM {
    // The reified VM supplies the class, so callers pass only the type argument.
    return viewModel(VM::class, viewModelStoreOwner, key, factory, extras)
}

/**
 * Fetches the view model of [modelClass] from the store of [viewModelStoreOwner].
 *
 * @param modelClass vm kotlin class
 *
 * @param key identify key of [ViewModel]. It can be ignored if only one view model of this type is fetched.
 *
 * @param extras the context of creating process.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <VM : ViewModel> viewModel(
    modelClass: KClass<VM>,
    viewModelStoreOwner: ViewModelStoreOwner =
        LocalViewModelStoreOwner.current ?: throw IllegalStateException(
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        ),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras =
        if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
): VM {
    // VM is erased to ViewModel at runtime, so this cast does not check the concrete subtype.
    return viewModelStoreOwner.createViewModel(modelClass, key, factory, extras) as VM
}

/**
 * No extras parameter here, so the delegated call falls back to the owner-based default extras.
 */
@Composable
inline fun <reified VM : ViewModel> viewModel(
    viewModelStoreOwner: ViewModelStoreOwner =
        LocalViewModelStoreOwner.current ?: throw IllegalStateException(
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        ),
    key: String? = null,
    noinline initializer: CreationExtras.() -> VM
): VM {
    // Wraps the initializer in a factory that builds the view model from the creation extras.
    val factory =
        object : ViewModelProvider.Factory {
            // The initializer's result is assumed to be T; modelClass is not consulted.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                initializer(extras) as T
        }
    // factory is never null here, so createViewModel always takes its first branch and passes the
    // default extras on with it.
    return viewModel(VM::class, viewModelStoreOwner, key, factory)
}
