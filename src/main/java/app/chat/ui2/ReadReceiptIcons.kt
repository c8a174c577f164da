package app.chat.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/** The read receipt's double tick (16 x 12 dp in MessageMetaPills.ReadReceiptIcon). */
object ReadIconSet {
    /**
     * AnimatedIconLambda draws this at 16 x 12 dp, the size given for the static branch; a new
     * icon shows in both swaps.
     */
    fun read(): ImageVector = Icons.Filled.DoneAll
}

/** The sent receipt's single tick (12 x 12 dp). */
object SentIconSet {
    /**
     * Drawn at 12 x 12 dp by AnimatedIconLambda, so changing it changes the animated receipt as
     * well.
     */
    fun sent(): ImageVector = Icons.Filled.Done
}

/**
 * AnimatedContent body of ReadReceiptIcon: the icon of the target state, sized as the static
 * branch sizes it, so the animated and the instant swap show the same thing.
 */
fun AnimatedIconLambda(tint: Color): @Composable AnimatedContentScope.(Boolean) -> Unit = { isRead ->
    Icon(
        imageVector = if (isRead) ReadIconSet.read() else SentIconSet.sent(),
        contentDescription = null,
        modifier = Modifier.size(width = if (isRead) 16.dp else 12.dp, height = 12.dp),
        tint = tint,
    )
}
