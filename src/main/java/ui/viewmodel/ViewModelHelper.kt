package ui.viewmodel

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.extras.AppRegistry
import app.extras.KeyedRegistry
import app.lifecycle.ViewModelFactory
import app.media.pipeline.PipelineHolder
import provider.ProviderImpl
import util.MathUtils
import kotlin.reflect.KClass

/**
 * Looks up the [ViewModel] of [modelClass] in this owner's store.
 * Without a [key], a default key built from the class's canonical name is used.
 */
fun ViewModelStoreOwner.createViewModel(
    modelClass: KClass<out ViewModel>,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: KeyedRegistry,
): ViewModel {
    // An explicit factory always wins and keeps the caller's extras. Otherwise the owner's default
    // factory is used, or else ViewModelFactory.instance with AppRegistry.
    val vmProvider =
        when {
            factory != null -> {
                PipelineHolder(viewModelStore, factory, extras)
            }
            this is HasDefaultViewModelProviderFactory -> {
                // factory is always null on this branch, so the owner's default factory is the one
                // used.
                val factory = factory ?: defaultViewModelProviderFactory
                PipelineHolder(viewModelStore, factory, extras)
            }
            else -> {
                // Without a default factory the given extras are not used.
                val factory = factory ?: ViewModelFactory.instance
                val extras = AppRegistry
                PipelineHolder(viewModelStore, factory, extras)
            }
        }

    // Throws ClassCastException if the holder's impl is not a ProviderImpl.
    val impl = vmProvider.impl as ProviderImpl
    return if (key != null) {
        impl.getViewModel(modelClass, key)
    } else {
        val modelCanonicalName =
            requireNotNull(MathUtils.canonicalName(modelClass)) {
                "Local and anonymous classes can not be ViewModels"
            }

        // The key carries the canonical name, so two different classes never share a default key
        // in one store.
        impl.getViewModel(
            modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:" + modelCanonicalName
        )
    }
}
