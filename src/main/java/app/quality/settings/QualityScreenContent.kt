/*
 * Builds a full-screen black editor where the user pinches and drags a video behind a square crop
 * of side cropSize, then saves or goes back. Scale, offset, canvas, viewport, crop and video sizes
 * live in remembered states that invoke hands to VideoQuality and reads back through the companion
 * helpers. Every gesture passes through computeScale, which gives the lowest zoom at which the
 * fitted video still covers the crop, and through computeVideoOffset, which clamps the pan to what
 * that zoom allows. A LaunchedEffect reapplies both clamps whenever a size changes, and Save hands
 * the current canvas size to onChange.
 */
package app.quality.settings

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranevio.messenger.R
import app.media.PreferredRefreshRateEffect
import app.chat.ui.AppIcons

class QualityScreenContent(
    private val onBack: () -> Unit,
    private val onChange: (Float?) -> Unit,
    private val videoUri: Uri
) {

    @Composable
    operator fun invoke() {
        PreferredRefreshRateEffect()

        // scale holds 1 only until the first effect run replaces it with the minimum cover scale;
        // offset starts centred at zero.
        val scale = remember { mutableStateOf(1f) }
        val offset = remember { mutableStateOf(Offset.Zero) }
        // Stays null until something writes a canvas size, so Save can report null to onChange.
        val canvasSize = remember { mutableStateOf<Float?>(null) }
        val viewportSize = remember { mutableStateOf(IntSize.Zero) }
        val cropSize = remember { mutableStateOf(0f) }
        val videoSize = remember { mutableStateOf(IntSize.Zero) }

        // Zoom never drops below the scale at which the video still covers the crop area
        val transformState = rememberTransformableState { zoomChange, panChange, _ ->
            val newScale = (scale.value * zoomChange)
                .coerceAtLeast(computeScale(viewportSize, videoSize, cropSize))
            // The clamped scale is stored first and the offset is then bounded against that same
            // scale, so zooming out pulls the pan back inside the new limits; the rotation
            // argument is ignored.
            scale.value = newScale
            offset.value = computeVideoOffset(viewportSize, videoSize, cropSize, offset.value + panChange, newScale)
        }

        // Not an effect key, so setting it inside the effect does not restart the effect.
        val isInitialized = remember { mutableStateOf(false) }

        // Keyed on the current values of the three sizes, so it reruns whenever any of them
        // changes, such as when the viewport first gets a size.
        LaunchedEffect(readRawSize(videoSize), readFloatValue(cropSize), readSize(viewportSize)) {
            val minScale = computeScale(viewportSize, videoSize, cropSize)
            // The first run resets zoom to the minimum, so the video starts just covering the
            // crop; later runs keep the user's zoom and only raise it when a size change made it
            // too small.
            scale.value = if (isInitialized.value) scale.value.coerceAtLeast(minScale) else minScale
            isInitialized.value = true
            // Runs after the scale update so the offset is bounded for the final scale.
            offset.value = computeVideoOffset(viewportSize, videoSize, cropSize, offset.value, scale.value)
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black, RectangleShape)
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Pushes the top bar below the status bar; the bottom row does the same for the
                // navigation bar through windowInsetsPadding.
                Spacer(
                    modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars)
                )

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(64.dp)
                        .padding(horizontal = 16.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clickable(onClick = onBack),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = AppIcons.backArrow(),
                            contentDescription = null,
                            modifier = Modifier.size(25.dp),
                            tint = Color.White
                        )
                    }

                    Text(
                        text = stringResource(R.string.quality_title),
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    // Passes whatever canvasSize holds at tap time, which may still be null.
                    Text(
                        text = stringResource(R.string.save_),
                        modifier = Modifier.clickable { onChange(canvasSize.value) },
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // weight(1f) gives the video area all the height left between the top bar and the
                // hint row.
                BoxWithConstraints(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // Receives the same state objects the gesture handler and effect use, so any
                    // write to them is seen by both.
                    VideoQuality(
                        transformState = transformState,
                        videoUri = videoUri,
                        viewportSize = viewportSize,
                        cropSize = cropSize,
                        scale = scale,
                        offset = offset,
                        canvasSize = canvasSize,
                        videoSize = videoSize
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .padding(horizontal = 24.dp, vertical = 18.dp)
                ) {
                    Text(
                        text = stringResource(R.string.move_fingers_),
                        color = Color.White.copy(alpha = 0.68f),
                        fontSize = 14.sp
                    )

                    // Built on first use and kept in the companion, so later compositions and
                    // other instances reuse it.
                    Icon(
                        imageVector = Companion.zoomInIcon
                            ?: buildZoomInIcon().also { icon -> Companion.zoomInIcon = icon },
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = Color.White.copy(alpha = 0.78f)
                    )
                }
            }
        }
    }

    companion object {

        /**
         * Cache for the zoom icon shared by every instance; null until first built.
         */
        private var zoomInIcon: ImageVector? = null

        private fun buildZoomInIcon(): ImageVector {
            val builder = ImageVector.Builder(
                name = "ZoomIn",
                defaultWidth = 24.dp,
                defaultHeight = 24.dp,
                viewportWidth = 24f,
                viewportHeight = 24f
            )
            // The black stroke is recoloured at draw time by the tint given to Icon.
            builder.path(
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 1f
            ) {
                // Three arcs of radius 8 trace a full circle centred at (11, 11): a quarter to
                // (11, 19), another to (3, 11), then a half back to the start.
                moveTo(19f, 11f)
                arcTo(8f, 8f, 0f, isMoreThanHalf = false, isPositiveArc = true, 11f, 19f)
                arcTo(8f, 8f, 0f, isMoreThanHalf = false, isPositiveArc = true, 3f, 11f)
                arcTo(8f, 8f, 0f, isMoreThanHalf = false, isPositiveArc = true, 19f, 11f)
                close()
            }
            builder.path(
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 1f
            ) {
                // Handle of the magnifier, running from the bottom-right corner toward the lens.
                moveTo(21f, 21f)
                lineTo(16.65f, 16.65f)
            }
            builder.path(
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 1f
            ) {
                // This vertical stroke and the horizontal one below, each 6 units long, form the
                // plus sign at the lens centre.
                moveTo(11f, 8f)
                lineTo(11f, 14f)
            }
            builder.path(
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 2f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 1f
            ) {
                moveTo(8f, 11f)
                lineTo(14f, 11f)
            }
            return builder.build()
        }

        // Smallest scale at which the video, fitted into the viewport, still covers the crop area
        fun computeScale(
            viewportSize: MutableState<IntSize>,
            videoSize: MutableState<IntSize>,
            cropSize: MutableState<Float>
        ): Float {
            val containerWidth = readSize(viewportSize).width.toFloat()
            val containerHeight = viewportSize.value.height.toFloat()

            // Any non-positive video or viewport dimension, or a crop size of zero or less,
            // returns 1, which also keeps the divisions below from dividing by zero.
            if (readRawSize(videoSize).width > 0 && videoSize.value.height > 0 &&
                containerWidth > 0f && containerHeight > 0f && readFloatValue(cropSize) > 0f
            ) {
                // scaleFactor fits the whole video inside the viewport. Example: viewport
                // 1080x1920, video 1920x1080, crop 1000 gives scaleFactor min(0.5625, 1.78) =
                // 0.5625, fitted size 1080x607.5, and result max(0.926, 1.646) = 1.646.
                val scaleFactor = minOf(
                    containerWidth / videoSize.value.width,
                    containerHeight / videoSize.value.height
                )
                val fittedWidth = videoSize.value.width * scaleFactor
                val fittedHeight = videoSize.value.height * scaleFactor
                // Taking the larger ratio makes the shorter fitted side reach the crop side, here
                // 607.5 x 1.646 ≈ 1000.
                return maxOf(cropSize.value / fittedWidth, cropSize.value / fittedHeight)
            }
            return 1f
        }

        // Clamps the pan offset so the scaled video never leaves the crop area uncovered
        fun computeVideoOffset(
            viewportSize: MutableState<IntSize>,
            videoSize: MutableState<IntSize>,
            cropSize: MutableState<Float>,
            offset: Offset,
            scale: Float
        ): Offset {
            val containerWidth = readSize(viewportSize).width.toFloat()
            val containerHeight = viewportSize.value.height.toFloat()

            // Each bound is half the amount by which the scaled fitted video overhangs the crop on
            // that axis, since the video is centred and may shift that far either way.
            val bounds = if (readRawSize(videoSize).width > 0 && videoSize.value.height > 0 &&
                containerWidth > 0f && containerHeight > 0f && readFloatValue(cropSize) > 0f
            ) {
                val scaleFactor = minOf(
                    containerWidth / videoSize.value.width,
                    containerHeight / videoSize.value.height
                )
                val fittedWidth = videoSize.value.width * scaleFactor
                val fittedHeight = videoSize.value.height * scaleFactor
                // With the example sizes at scale 2, the x bound is (2160 - 1000) / 2 = 580 and
                // the y bound is (1215 - 1000) / 2 = 107.5. coerceAtLeast(0f) keeps a bound from
                // going negative when the video is smaller than the crop, because coerceIn throws
                // when its minimum exceeds its maximum.
                Offset(
                    ((fittedWidth * scale - cropSize.value) / 2f).coerceAtLeast(0f),
                    ((scale * fittedHeight - cropSize.value) / 2f).coerceAtLeast(0f)
                )
            } else {
                // Without usable sizes both bounds are zero, so any offset collapses to
                // Offset.Zero.
                Offset.Zero
            }

            // Each axis is clamped on its own; for example, (700, -50) becomes (580, -50) with the
            // bounds above.
            return Offset(
                offset.x.coerceIn(-bounds.x, bounds.x),
                offset.y.coerceIn(-bounds.y, bounds.y)
            )
        }

        /**
         * These readers only return the given state's current value; the helpers above use them
         * interchangeably with direct .value reads.
         */
        fun readFloat(scale: MutableState<Float>): Float =
            scale.value

        fun readSize(viewportSize: MutableState<IntSize>): IntSize =
            viewportSize.value

        fun readOffset(offset: MutableState<Offset>): Offset =
            offset.value

        fun readFloatValue(cropSize: MutableState<Float>): Float =
            cropSize.value

        fun readRawSize(videoSize: MutableState<IntSize>): IntSize =
            videoSize.value
    }
}
