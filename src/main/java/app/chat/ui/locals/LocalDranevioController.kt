package app.chat.ui.locals

import androidx.compose.runtime.ProvidableCompositionLocal
import app.media.MotionLocals
import com.dranevio.messenger.network.DranevioController

/** The activity's real-time controller: the local the app root provides it in (MotionLocals.policyLocal). */
@Suppress("UNCHECKED_CAST")
val LocalDranevioController: ProvidableCompositionLocal<DranevioController> =
    MotionLocals.policyLocal as ProvidableCompositionLocal<DranevioController>
