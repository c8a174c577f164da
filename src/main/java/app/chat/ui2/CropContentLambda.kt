/*
 * Builds the bottom panel of a photo preview in Compose, with two layouts chosen by the expanded
 * flag: a crop editor or a caption row with tool buttons and a send button. The class is built
 * with plain values read during composition and with MutableState holders that it hands to action
 * objects. Those objects therefore write to the same state the caller reads. The editor's title
 * and apply taps both set sizeState to false, and only the apply tap reports a result, and only
 * when boundsState holds a request.
 */
package app.chat.ui2

import com.dranevio.messenger.R

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import app.chat.ui.IntCallbackAction
import app.chat.ui.OpenCropAction
import app.chat.ui.ValueChangeAction
import app.ui.icons.AppIcons
import app.ui.PreviewCaptionField
import app.ui.PreviewIcons
import app.ui.tapClickable
import ui.dranevio.dranevioColors
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize

/**
 * The plain values (rotation, zoom, mode, colours, caption, enabled) are read once per
 * composition. The MutableState fields are passed on unchanged, so every chip action shares one
 * rotation, offset, scale and flip state.
 */
class CropContentLambda(
    private val rotation: Float,
    private val zoom: Float,
    private val mode: Int,
    private val accentColor: Long,
    private val textColor: Long,
    private val rotationState: MutableState<CropTransformState>,
    private val sizeState: MutableState<Boolean>,
    private val offsetState: MutableState<Size>,
    private val scaleState: MutableState<Size>,
    private val boundsState: MutableState<CropRequest?>,
    private val flipState: MutableState<IntSize>,
    private val onClick: () -> Unit,
    private val onCaptionChanged: (String) -> Unit,
    private val onRotationChanged: (Int) -> Unit,
    private val onAspectRatioChanged: (Int, CropRequest) -> Unit,
    private val cropRect: Rect,
    private val cropState: CoroutineScope,
    private val caption: String,
    private val enabled: Boolean,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, expanded: Boolean) {
        if (expanded) {
            // The editor has three rows of controls and then a slider row, with spacers of 12, 10
            // and 10 dp between them.
            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Tapping the title sets sizeState to false without touching boundsState, so
                    // it leaves the editor without reporting a crop. The lambda is remembered with
                    // no keys, so the first composition's instance is kept.
                    Text(
                        text = stringResource(R.string.settings_photo_crop_title),
                        modifier = Modifier.tapClickable(onClick = remember { { sizeState.value = false } }),
                        color = Color.White,
                    )
                    // The handler is rebuilt only when one of the listed keys changes. Its final
                    // argument is 1, and it also gets offsetState and scaleState.
                    Text(
                        text = stringResource(R.string.settings_photo_crop_hint),
                        modifier = Modifier.tapClickable(onClick = remember(cropState, rotation, rotationState, zoom, accentColor, cropRect) { StateUpdateHandler(cropState, rotation, rotationState, zoom, accentColor, cropRect, offsetState, scaleState, 1) }),
                        color = Color.White.copy(alpha = 0.85f),
                    )
                    // Apply calls onAspectRatioChanged with the current mode only when boundsState
                    // is non-null, passing a request made by cropRequestOf. It sets sizeState to
                    // false in either case.
                    Text(
                        text = stringResource(R.string.media_crop_apply),
                        modifier = Modifier.tapClickable(onClick = remember(onAspectRatioChanged, mode) { { boundsState.value?.let { onAspectRatioChanged(mode, cropRequestOf(it)) }; sizeState.value = false } }),
                        color = Color(textColor),
                        fontWeight = FontWeight.Medium,
                    )
                }
                Spacer(Modifier.height(12.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The two rotate chips differ only in the last argument, 0 for the
                    // counter-clockwise arrow label and 1 for the clockwise one.
                    CropActionChip("\u21ba 90\u00b0", remember(cropState, rotation, rotationState) { RotateArrowAction(cropState, rotation, rotationState, 0) })
                    CropActionChip("\u21bb 90\u00b0", remember(cropState, rotation, rotationState) { RotateArrowAction(cropState, rotation, rotationState, 1) })
                    // The chip labelled with the flip string is wired to ResetStateAction with
                    // rotationState and enabled.
                    CropActionChip(stringResource(R.string.settings_photo_crop_flip), remember(rotationState, enabled) { ResetStateAction(rotationState, enabled) })
                }
                Spacer(Modifier.height(10.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Only the free-form chip gets flipState, and flipState is also one of its
                    // remember keys.
                    CropActionChip(stringResource(R.string.settings_photo_crop_free), remember(cropState, cropRect, zoom, accentColor, rotationState, flipState) { PainterDrawAction(cropRect, flipState, offsetState, scaleState, cropState, zoom, accentColor, rotationState) })
                    // The ratio chips pass index 0, 1 and 2 in label order, 1:1, 4:5 and 16:9. All
                    // other arguments are the same.
                    CropActionChip("1:1", remember(cropState, cropRect, zoom, accentColor, rotationState) { AspectRatioDrawAction(offsetState, scaleState, cropState, cropRect, zoom, accentColor, rotationState, 0) })
                    CropActionChip("4:5", remember(cropState, cropRect, zoom, accentColor, rotationState) { AspectRatioDrawAction(offsetState, scaleState, cropState, cropRect, zoom, accentColor, rotationState, 1) })
                    CropActionChip("16:9", remember(cropState, cropRect, zoom, accentColor, rotationState) { AspectRatioDrawAction(offsetState, scaleState, cropState, cropRect, zoom, accentColor, rotationState, 2) })
                }
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.settings_photo_zoom),
                        color = Color.White.copy(alpha = 0.72f),
                        fontSize = 13.sp,
                    )
                    Spacer(Modifier.width(12.dp))
                    // The slider shows rotation within -180 to 180. Its change handler is
                    // remembered on rotationState only and carries the fixed argument 27.
                    Slider(
                        value = rotation,
                        onValueChange = remember(rotationState) { ValueChangeAction(rotationState, 27) },
                        modifier = Modifier.weight(1f),
                        valueRange = -180f..180f,
                    )
                    // Shows the rounded value with a degree sign, so 12.6 becomes "13°" and -0.4
                    // becomes "0°". The fixed 42 dp width keeps the slider's width steady as the
                    // digits change.
                    Text(
                        text = rotation.roundToInt().toString() + "\u00b0",
                        modifier = Modifier.width(42.dp),
                        color = Color.White,
                        fontSize = 13.sp,
                    )
                }
            }
            return
        }
        // The collapsed layout is the caption field above a row of tool buttons, with the send
        // button at the far end.
        Column {
            PreviewCaptionField(caption, onCaptionChanged)
            Row(modifier = Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                val icon = PreviewIcons.rotate()
                val stringResource = stringResource(R.string.settings_photo_crop_rotate)
                val chatTextSecondary = MaterialTheme.dranevioColors.chatTextSecondary
                // The rotate button passes mode and the constant 1 with the callback, and it is
                // rebuilt when either the callback or mode changes.
                PreviewToolButton(imageVector = icon, contentDescription = stringResource, tint = chatTextSecondary, onClick = remember(onRotationChanged, mode) { IntCallbackAction(mode, 1, onRotationChanged) })
                Spacer(Modifier.width(6.dp))
                // The crop icon is built on first use and cached afterwards
                var cropIcon = AppIcons.cropIconCache
                // The vector is built at most once while the cache is null. Later compositions
                // reuse the stored instance instead of rebuilding the paths.
                if (cropIcon == null) {
                    cropIcon = ImageVector.Builder(
                        name = "Crop",
                        defaultWidth = 24.dp,
                        defaultHeight = 24.dp,
                        viewportWidth = 24f,
                        viewportHeight = 24f,
                    ).apply {
                        path(
                            fill = null,
                            stroke = SolidColor(Color(0xFF000000)),
                            strokeLineWidth = 2f,
                            strokeLineCap = StrokeCap.Round,
                            strokeLineJoin = StrokeJoin.Round,
                            strokeLineMiter = 1f,
                        ) {
                            // First stroke in the 24×24 viewport: from (6,2) down to (6,16), a
                            // radius-2 arc to (8,18), then right to (22,18).
                            moveTo(6f, 2f)
                            verticalLineToRelative(14f)
                            arcToRelative(2f, 2f, 0f, false, false, 2f, 2f)
                            horizontalLineToRelative(14f)
                        }
                        path(
                            fill = null,
                            stroke = SolidColor(Color(0xFF000000)),
                            strokeLineWidth = 2f,
                            strokeLineCap = StrokeCap.Round,
                            strokeLineJoin = StrokeJoin.Round,
                            strokeLineMiter = 1f,
                        ) {
                            // Second stroke: from (18,22) up to (18,8), an arc to (16,6), then
                            // left to (2,6). Together the two strokes form two opposing corners.
                            moveTo(18f, 22f)
                            verticalLineTo(8f)
                            arcToRelative(2f, 2f, 0f, false, false, -2f, -2f)
                            horizontalLineTo(2f)
                        }
                    }.build()
                    // Stored so that later compositions take the non-null path above.
                    AppIcons.cropIconCache = cropIcon
                }
                // Unlike the rotate button, no tint is passed here. OpenCropAction gets the flip,
                // rotation, offset, scale and size states but is remembered only on flipState and
                // rotationState.
                PreviewToolButton(imageVector = cropIcon, contentDescription = stringResource(R.string.settings_photo_crop_button), onClick = remember(flipState, rotationState) { OpenCropAction(flipState, rotationState, offsetState, scaleState, sizeState) })
                // The weighted spacer takes the remaining width and pushes the send button to the
                // end of the row.
                Spacer(Modifier.weight(1f))
                // A 58 dp circle filled with textColor. A tap calls the constructor's onClick
                // directly, without a remember wrapper.
                Box(
                    modifier = Modifier.size(58.dp).clip(CircleShape).background(Color(textColor)).tapClickable(onClick = onClick),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(imageVector = AppIcons.send(), contentDescription = stringResource(R.string.send), tint = Color.White)
                }
            }
        }
    }
}
