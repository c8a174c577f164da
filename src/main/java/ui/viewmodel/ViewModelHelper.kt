package ui.viewmodel

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.lifecycle.ViewModelFactory
import kotlin.reflect.KClass

/**
 * Looks up the [ViewModel] of [modelClass] in this owner's store.
 * Without a [key], a default key built from the class's canonical name is used.
 */
fun ViewModelStoreOwner.createViewModel(
    modelClass: KClass<out ViewModel>,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: CreationExtras,
): ViewModel {
    // An explicit factory always wins and keeps the caller's extras. Otherwise the owner's default
    // factory is used, or else ViewModelFactory with CreationExtras.Empty.
    val vmProvider =
        when {
            factory != null -> {
                ViewModelProvider(viewModelStore, factory, extras)
            }
            this is HasDefaultViewModelProviderFactory -> {
                // factory is always null on this branch, so the owner's default factory is the one
                // used.
                val factory = factory ?: defaultViewModelProviderFactory
                ViewModelProvider(viewModelStore, factory, extras)
            }
            else -> {
                // Without a default factory the given extras are not used.
                val factory = factory ?: ViewModelFactory
                val extras = CreationExtras.Empty
                ViewModelProvider(viewModelStore, factory, extras)
            }
        }

    val impl = vmProvider
    return if (key != null) {
        impl.get(key, modelClass)
    } else {
        val modelCanonicalName =
            requireNotNull(modelClass.java.canonicalName) {
                "Local and anonymous classes can not be ViewModels"
            }

        // The key carries the canonical name, so two different classes never share a default key
        // in one store.
        impl.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelCanonicalName,
            modelClass
        )
    }
}
