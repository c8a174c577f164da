package app.chat.ui.locals

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.dranevio.messenger.network.DranevioController

/** The activity's real-time controller, provided at the composition root. */
val LocalDranevioController: ProvidableCompositionLocal<DranevioController> =
    staticCompositionLocalOf { error("LocalDranevioController: no DranevioController provided") }
