/*
 * Shows the localized video placeholder text from string resources in a Material 3 Text.
 */
package app.chat.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dranevio.messenger.R

@Composable
fun PlaceholderTextComposable() { Text(text = stringResource(R.string.chat_media_video_placeholder)) }
