package app.chat.ui2

import androidx.compose.runtime.MutableState
import app.dispatch.CropCornerDrawFunction

class StateCollector(val source: StateSource, val mutableState: MutableState<Any>) : suspend (o1.C_2) -> Unit {
	override suspend fun invoke(scope: o1.C_2) {
		val startHandler = CropCornerDrawFunction(24, source)
		val stateUpdater = SearchStateUpdater(mutableState, 11)
		// Hands the start handler and a state updater to one call, so each result collected in
		// this scope is written into mutableState.
		m0.s1_2.e(scope, startHandler, null, null, stateUpdater, 6)
	}
}
