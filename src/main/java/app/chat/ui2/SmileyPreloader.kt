/*
 * Preloads smileys on the IO dispatcher only while the flag is false and then sets it, so the
 * preload runs once per flag.
 */
package app.chat.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.media.ChatItem
import app.smileys.SmileyPreloaderHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SmileyPreloader(context: Context, hasShownDialog: MutableState<Boolean>, selectedCategory: MutableState<ChatItem>) {
    if (!hasShownDialog.value) {
        withContext(Dispatchers.IO) {
            SmileyPreloaderHelper.preloadAsync(context)
        }
        hasShownDialog.value = true
    }

    // Проверка наличия смайликов
    val smileys = SmileyPreloaderHelper.listSmileys(context)
    if (smileys.isEmpty()) {
        selectedCategory.value = ChatItem.SMILEYS
    }
}
