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
 * Returns the [ViewModel] held in the store of [viewModelStoreOwner].
 *
 * @param key An optional key to use, if no key is provided the class name will be used as the
 * default key.
 * @param factory An optional [ViewModelProvider.Factory] that creates the view model.
 */
@Deprecated("Use the overload that also takes extras")
@Composable
inline fun <reified VM : ViewModel> viewModel(
    viewModelStoreOwner: ViewModelStoreOwner =
        LocalViewModelStoreOwner.current ?: throw IllegalStateException(
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        ),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null
): VM {
    // Passes the Java class to the Class-based overload, which picks the extras from the owner.
    return viewModel(VM::class.java, viewModelStoreOwner, key, factory)
}

/**
 * Variant without a type parameter; [modelClass] is treated as a [ViewModel] class.
 */
@Deprecated("Use the overload that also takes extras")
@Suppress("UNCHECKED_CAST")
@Composable
fun viewModel(
    modelClass: Class<*>,
    viewModelStoreOwner: ViewModelStoreOwner =
        LocalViewModelStoreOwner.current ?: throw IllegalStateException(
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        ),
    key: String? = null,
    factory: ViewModelProvider.Factory? = null
): ViewModel {
    // This cast is unchecked, so nothing here verifies that modelClass really extends ViewModel.
    val modelClass: KClass<out ViewModel> = (modelClass as Class<out ViewModel>).kotlin

    // This overload takes no extras, so they are chosen inline by the same rule as the default
    // parameters.
    return viewModelStoreOwner.createViewModel(
        modelClass,
        key,
        factory,
        if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    )
}

/**
 * main vm creating func.
 *
 * @param modelClass vm class.
 * @param viewModelStoreOwner owner of the store the vm is kept in.
 * @param key vm key. if only one vm using, key can be ignored. otherwise must be provided.
 * @param factory tool of creating vm.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <VM : ViewModel> viewModel(
    modelClass: Class<VM>,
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
    // Converting to a KClass means the same default key is built whether a caller passes a Class
    // or a KClass.
    return viewModelStoreOwner.createViewModel(
        modelClass.kotlin,
        key,
        factory,
        extras
    ) as VM
}
