package app.chat.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Kinds 1 and 2 (ServiceCallRoutine, LoadCoroutine) show the message as the other two do.
// Launches the follow-up selected by actionType when an operation fails with a message.
class ActionDispatchLambda(
    val scope: CoroutineScope,
    val viewModel: SnackbarHostState,
    val actionType: Int,
) : Function2<Boolean, String?, Unit> { override fun invoke(booleanValue: Boolean, s: String?) { when (actionType) { 0 -> if (!booleanValue && s != null) scope.launch { StoreSyncJob(viewModel, s) }; 1 -> if (!booleanValue && s != null) scope.launch { viewModel.showSnackbar(s) }; 2 -> if (!booleanValue && s != null) scope.launch { viewModel.showSnackbar(s) }; else -> if (!booleanValue && s != null) scope.launch { StoreResetJob(viewModel, s) } } } }
