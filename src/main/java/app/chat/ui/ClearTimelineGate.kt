/*
 * Closes a timeline opening gate if it is still set after a fixed 2500 ms wait.
 */
package app.chat.ui

import com.dranevio.messenger.network.ChatViewModel
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Checks the gate again after the delay, so the counters reset and the leave call happen only if
 * nothing cleared it meanwhile.
 */
suspend fun clearTimelineGate(viewModel: ChatViewModel, timelineGate: MutableState<TimelineOpeningGate?>, progress: MutableIntState, pixels: MutableIntState) { if (timelineGate.value == null) return; delay(2500); if (timelineGate.value != null) { timelineGate.value = null; progress.intValue = 0; pixels.intValue = 0; viewModel.leaveTimelineEventGate() } }
