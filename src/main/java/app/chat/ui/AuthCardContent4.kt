/*
 * Renders two labelled input fields in a column, each bound both ways to its own MutableState. The
 * shown value is read from the state, and edits go back through a setter object remembered in the
 * composition. Compose invokes the instance with the column scope, the current composer and change
 * flags, and the whole body is skipped when those flags allow it.
 */
package app.chat.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import app.auth.ui.AuthField
import com.dranevio.messenger.R

class AuthCardContent4(
    val groupChat: MutableState<String>,
    val email: MutableState<String>
) : (ColumnScope, Composer, Int) -> Unit {
    override fun invoke(
        p1: ColumnScope,
        p2: Composer,
        p3: Int
    ) {
        // Skips only when the flags masked with 17 equal 16 (bit 16 set, bit 1 clear) and the
        // composer reports that it may skip. Otherwise both fields are emitted again.
        if (p3 and 17 == 16 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            val label = stringResource(R.string.chat_login_tab_email, p2, 0)
            val value = groupChat.value
            val placeholder = stringResource(R.string.chat_login_email_hint, p2, 0)
            p2.startReplaceGroup(1022353875)
            // No key is checked, so the setter is built on first composition only. The same object
            // then goes to AuthField on every later pass, so the field never receives a new
            // callback.
            var onValueChange = p2.rememberedValue()
            if (onValueChange == Composer.Empty) {
                onValueChange = StateValueSetter(groupChat, 17)
                p2.updateRememberedValue(onValueChange)
            }
            p2.endReplaceGroup()
            AuthField(
                label,
                value,
                onValueChange as (String) -> Unit,
                true,
                null,
                placeholder,
                false,
                false,
                false,
                null,
                null,
                null,
                p2,
                3456,
                0,
                4048
            )
            val label2 = stringResource(R.string.chat_spam_key, p2, 0)
            val value2 = email.value
            val placeholder2 = stringResource(R.string.chat_photo_no_search_results, p2, 0)
            // Same pattern as the first field, but with its own group key so that each setter
            // keeps its own remembered slot.
            p2.startReplaceGroup(1022354256)
            var onValueChange2 = p2.rememberedValue()
            if (onValueChange2 == Composer.Empty) {
                onValueChange2 = StateValueSetter(email, 18)
                p2.updateRememberedValue(onValueChange2)
            }
            p2.endReplaceGroup()
            AuthField(
                label2,
                value2,
                onValueChange2 as (String) -> Unit,
                true,
                null,
                placeholder2,
                true,
                false,
                false,
                null,
                null,
                null,
                p2,
                1576320,
                0,
                3984
            )
        }
    }
}
