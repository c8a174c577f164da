/*
 * Runs one of the fixed pairs of writes to two Compose states, chosen by action: codes 0 to 26
 * each have a branch, and any other value falls to the last one. Most branches write constant
 * values, some through helper objects. A few branches read primaryState first and write only when
 * it holds a given value, so the wrong value type there makes the cast throw.
 */
package app.chat.ui

import androidx.compose.runtime.MutableState
import app.navigation.AppLogger
import app.chat.ui2.TopBarContent
import app.chat.ui2.MediaPreviewContent
import com.dranevio.messenger.network.User

// Shared state-reset callbacks; [action] selects which one runs.
class DismissLambda(
	val primaryState: MutableState<Any?>,
	val secondaryState: MutableState<Any?>,
	val action: Int
) : () -> Unit {

	override fun invoke() {
		when (action) {
		    0 -> {
		        primaryState.value = null
		        PrivateAttachmentOptionsSheet.setBooleanValue(secondaryState, false)
		    }
		    1 -> {
		        primaryState.value = false
		        secondaryState.value = false
		    }
		    2 -> {
		        primaryState.value = emptyList<Any?>()
		        secondaryState.value = ""
		    }
		    3 -> {
		        primaryState.value = null
		        secondaryState.value = ""
		    }
		    4 -> {
		        // Copies the current set from primary into secondary; the cast throws if primary
		        // is null or holds anything but a Set.
		        secondaryState.value = primaryState.value as Set<*>
		    }
		    5 -> {
		        // The mode is logged before the reset below overwrites it with EmojiMode.NONE, so
		        // the log shows the mode being left.
		        AppLogger.log(
		            "AcmeTag",
		            "back emoji mode=${primaryState.value as EmojiMode}"
		        )
		        secondaryState.value = null
		        primaryState.value = EmojiMode.NONE
		    }
		    6 -> {
		        primaryState.value = false
		        ChatSheetState.setBooleanValue(secondaryState, false)
		    }
		    7 -> {
		        primaryState.value = null
		        secondaryState.value = ""
		    }
		    8 -> {
		        primaryState.value = true
		        ChatFlagState.setFlagValue(secondaryState, false)
		    }
		    9 -> {
		        primaryState.value = false
		        ChatFlagState.setFlagValue(secondaryState, false)
		    }
		    10 -> {
		        primaryState.value = true
		        secondaryState.value = false
		    }
		    11 -> {
		        primaryState.value = false
		        secondaryState.value = false
		    }
		    12 -> {
		        // Secondary becomes true only while primary is still null; a non-Int value in
		        // primary makes this cast throw.
		        if (primaryState.value as Int? == null) {
		            secondaryState.value = true
		        }
		    }
		    13 -> {
		        primaryState.value = false
		        ChatPanelState.setStateValue(secondaryState, false)
		    }
		    14 -> {
		        primaryState.value = true
		        secondaryState.value = false
		    }
		    15 -> {
		        primaryState.value = false
		        secondaryState.value = false
		    }
		    16 -> {
		        // Primary must hold a User here, and null fails the !! check; secondary becomes
		        // true only for a non-blank avatar_url.
		        val user = (primaryState.value as User?)!!
		        val avatarUrl = user.avatar_url
		        if (avatarUrl != null && !avatarUrl.isBlank()) {
		            secondaryState.value = true
		        }
		    }
		    17 -> {
		        primaryState.value = true
		        secondaryState.value = false
		    }
		    18 -> {
		        primaryState.value = false
		        secondaryState.value = false
		    }
		    19 -> {
		        primaryState.value = true
		        secondaryState.value = true
		    }
		    20 -> {
		        // If MediaPreviewContent.isVisible reports true for primary, only primary is set
		        // false; otherwise only secondary is set true.
		        if (MediaPreviewContent.isVisible(primaryState)) {
		            primaryState.value = false
		        } else {
		            secondaryState.value = true
		        }
		    }
		    21 -> {
		        if (MediaPreviewContent.isVisible(primaryState)) {
		            primaryState.value = false
		        } else {
		            secondaryState.value = true
		        }
		    }
		    22 -> {
		        primaryState.value = true
		        TopBarContent.setBooleanState(secondaryState, false)
		    }
		    23 -> {
		        primaryState.value = false
		        TopBarContent.setBooleanState(secondaryState, false)
		    }
		    24 -> {
		        primaryState.value = null
		        secondaryState.value = emptyList<Any?>()
		    }
		    25 -> {
		        // Secondary is set only while primary is false; a null primary makes the Boolean
		        // cast throw.
		        if (!(primaryState.value as Boolean)) {
		            secondaryState.value = true
		        }
		    }
		    26 -> {
		        if (!(primaryState.value as Boolean)) {
		            secondaryState.value = true
		        }
		    }
		    else -> {
		        // Toggles secondary only while primary is false: with primary false and secondary
		        // true, secondary becomes false; with primary true nothing changes.
		        if (!(primaryState.value as Boolean)) {
		            secondaryState.value = !(secondaryState.value as Boolean)
		        }
		    }
		}
	}
}
