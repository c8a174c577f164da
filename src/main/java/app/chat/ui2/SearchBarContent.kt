/*
 * Builds a one-line search row. A text field fills the space on the left, with a hint drawn under
 * it while the text is empty. A status text appears on the right once text is entered. The text is
 * owned by the caller: edits go out through onValueChange and come back as text. focusRequester is
 * attached to the field so the caller can focus it.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SearchBarContent(text: String, matchCount: Int, totalCount: Int, hintColor: Color, isEnabled: Boolean, textStyleColor: Color, cursorColor: Color, focusRequester: FocusRequester, onValueChange: (String) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the field whatever width the status text leaves.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            // The hint shares the Box with the field and starts at the same edge, so it sits under
            // the empty field. isEnabled only picks which hint string is shown; the field stays
            // editable either way.
            if (text.isEmpty()) {
                Text(text = stringResource(if (isEnabled) R.string.chat_search_hint else R.string.chat_search_hint_disabled), color = hintColor, fontSize = 17.sp)
            }
            BasicTextField(
                value = text,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                textStyle = TextStyle(color = textStyleColor, fontSize = 17.sp),
                singleLine = true,
                cursorBrush = SolidColor(cursorColor),
            )
        }
        if (text.isNotEmpty()) {
            // The position string gets totalCount as its first format argument and matchCount as
            // its second. A matchCount of 0 or less shows the no-matches string.
            val status = if (matchCount > 0) stringResource(R.string.chat_search_position, totalCount, matchCount) else stringResource(R.string.chat_search_no_matches)
            // maxLines = 1 keeps the status text to a single line, however long the translated
            // string is.
            Text(text = status, color = hintColor, fontSize = 13.sp, maxLines = 1)
        }
    }
}
