package app.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.ui.util.UiUtils
import kotlin.reflect.KClass

object ViewModelFactory : ViewModelProvider.Factory {
    /**
     * Creation extras are ignored, so every model comes from UiUtils with only its Java class.
     */
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return UiUtils.createViewModel(modelClass.java)
    }
}
