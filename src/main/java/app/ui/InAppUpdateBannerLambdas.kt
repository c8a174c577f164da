package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.dranevio.messenger.R

/** Slide offsets for the update banner: enter from half its height, leave by its full height. */
object AnimationLambdas {
    val intDivide2: (Int) -> Int = { it / 2 }
    val intIdentity2: (Int) -> Int = { it }
}

/** The update banner's button label. */
object InAppUpdateBannerLambdas {
    val lambda: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.update_install),
            color = MaterialTheme.colorScheme.onPrimary,
            fontWeight = FontWeight.Bold,
        )
    }
}
