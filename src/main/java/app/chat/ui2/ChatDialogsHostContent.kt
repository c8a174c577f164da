/*
 * Holds every argument of one ChatDialogsHost call, so the call can be run again later with only a
 * Composer supplied. The values are captured when the object is built and never change. Each
 * invoke passes them unchanged to ChatDialogsHost, together with the given composer and recomputed
 * change-flag words.
 */
package app.chat.ui2

import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.Composer

import android.net.Uri
import com.dranevio.messenger.network.Message

class ChatDialogsHostContent(
    private val query: String,
    private val hint: String,
    private val expanded: Boolean,
    private val dialogs: List<*>,
    private val selectedId: String?,
    private val onDialogSelect: Function1<*, *>,
    private val onDialogLongPress: Function2<*, *, *>,
    private val onSearchClose: Function0<*>,
    private val onQueryChange: Function1<*, *>,
    private val onAction: Function2<*, *, *>,
    private val onSearchOpen: Function0<*>,
    private val onBack: Function0<*>,
    private val avatarUri: Uri?,
    private val avatarName: String?,
    private val onAvatarClick: Function1<*, *>,
    private val onRefresh: Function0<*>,
    private val onMessageSent: Function4<*, *, *, *, *>,
    private val isLoading: Boolean,
    private val latestMessage: Message?,
    private val onMessageClick: Function1<*, *>,
    private val onDismiss: Function0<*>,
    private val changedBits: Int,
    private val changedBits2: Int,
    private val changedBits3: Int,
    private val changedBits4: Int
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Повторный вызов при рекомпозиции с обновлёнными флагами изменений.
        val updatedBits = updateChangedFlags(changedBits or 0b0001)
        val updatedBits2 = updateChangedFlags(changedBits2)
        val updatedBits3 = updateChangedFlags(changedBits3)
        ChatDialogsHost(
            query, hint, expanded, dialogs, selectedId,
            onDialogSelect, onDialogLongPress, onSearchClose,
            onQueryChange, onAction, onSearchOpen, onBack,
            avatarUri, avatarName, onAvatarClick, onRefresh, onMessageSent,
            isLoading, latestMessage, onMessageClick, onDismiss,
            composer,
            updatedBits, updatedBits2, updatedBits3,
            this.changedBits4
        )
    }
}
