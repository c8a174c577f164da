/*
 * Hosts an Android text-field view inside Compose and animates its height toward the view's
 * measured content height. A remembered TextFieldState carries the latest text and focus callbacks
 * into the view. The factory, release and update objects are rebuilt only when their remember keys
 * change. contentHeightPx is handed to the factory and is the only measured height read here.
 */
package app.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import app.dispatch.CropCornerDrawFunction

@Composable
fun ComposerInput(
    text: String,
    onTextChanged: (String) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onCommitContent: (android.net.Uri, String) -> Unit,
    controller: KeyboardFocusHelper,
    placeholder: String,
    textColor: Color,
    hintColor: Color,
    cursorColor: Color,
    modifier: Modifier = Modifier,
    paddingStart: Float = 16F,
    textSize: Float = 17.64F,
    maxLines: Int = 5,
) {
    // The state object survives recomposition, and its defaults are overwritten just below on
    // every composition so the view calls the newest lambdas.
    val fts = remember {
        TextFieldState().apply {
            onValueChange = ComposerLambdas.defaultTextChanged
            onSubmit = ComposerLambdas.defaultFocusChanged
        }
    }
    fts.onValueChange = onTextChanged
    fts.onSubmit = onFocusChanged

    val density = LocalDensity.current
    val contentHeightPx = remember { mutableIntStateOf(0) }
    // The floor is 28 dp, and before any measurement (0 px) the field stays there. At density 3,
    // 84 px gives 28 dp and 120 px raises the target to 40 dp.
    var targetDp = Dp(28F)
    if (contentHeightPx.intValue > 0) {
        targetDp = androidx.compose.ui.unit.max(
            targetDp,
            with(density) { contentHeightPx.intValue.toDp() }
        ) as Dp
    }
    // Height changes ease over 140 ms instead of jumping as lines are added or removed.
    val animatedHeight = animateDpAsState(
        targetValue = targetDp,
        animationSpec = tween(140),
        label = "composerHeight"
    )

    // Because fts, the controller and the commit callback are keys, replacing any of them yields a
    // new factory object.
    val factory = remember(
        maxLines, paddingStart, textSize,
        fts, onCommitContent, controller
    ) {
        TextFieldFactory(
            paddingStart,
            maxLines,
            textSize,
            onCommitContent,
            controller,
            fts,
            contentHeightPx
        )
    }
    val release = remember(controller) {
        CropCornerDrawFunction(16, controller)
    }
    // Text is a key too, so each text change produces a new update object for AndroidView.
    val callback = remember(hintColor, textColor, placeholder, cursorColor, onCommitContent, text, fts) {
        CaptionEditTextInit(
            textColor, hintColor, placeholder, cursorColor,
            onCommitContent, text, fts)
    }
    AndroidView(
        factory = factory,
        modifier = modifier.height(animatedHeight.value),
        onRelease = release,
        update = callback
    )
}
