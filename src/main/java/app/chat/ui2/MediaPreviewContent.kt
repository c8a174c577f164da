/*
 * Full-screen preview that pages through a list of media URIs and keeps a separate crop transform
 * for each one. A page index state, changed by horizontal swipes and shared with the thumbnail
 * row, is clamped to pick the current URI and its transform state. That transform feeds the crop
 * image area, the header's done action and the bottom panel. The isShowingBackButton flag acts as
 * crop mode: it hides the thumbnails and avatar, turns off swiping, and makes back leave crop mode
 * before it offers the exit dialog. The companion holds small state readers and
 * startCropAnimation, which runs BounceAnimation in a caller-supplied scope.
 */
package app.chat.ui2

import com.dranevio.messenger.R
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.PreferredRefreshRateEffect
import app.ui.DranevioAvatar
import app.ui.EdgeToEdgeDialogEffect
import app.ui.MediaPreviewBottomPanel

/**
 * Content of the media preview: header with title and avatar, the image area,
 * the thumbnail row, the bottom panel and the confirmation dialog.
 */
class MediaPreviewContent(
    val uris: List<Uri>,
    val dialogVisible: MutableState<Boolean>,
    val onPageSelected: (Uri, Int) -> Unit,
    val onDismiss: () -> Unit,
    val title: String,
    val avatarUrl: String,
    val showAvatar: Boolean,
    val onPageClick: (targetPage: Int, crop: CropRequest) -> Unit,
    val footerText: String,
    val onItemClick: (String) -> Unit,
    val onPageIndexChange: (Int) -> Unit,
    val onConfirm: () -> Unit,
    val onClose: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        EdgeToEdgeDialogEffect()
        PreferredRefreshRateEffect()
        val primaryColor = MaterialTheme.colorScheme.primary
        // The status bar height becomes the top spacer of the column, so the header sits below the
        // status bar on the black background.
        val statusBarPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
        // Starts at 0, but the LaunchedEffect below moves it to the last page on first
        // composition.
        val contentPageIndex = remember { mutableIntStateOf(0) }
        // Runs again whenever the number of URIs changes, so adding media jumps to the newest
        // page; with 3 URIs the index becomes 2.
        LaunchedEffect(uris.size) { contentPageIndex.intValue = uris.lastIndex.coerceAtLeast(0) }
        // Keeps the index inside the list even if it is stale: with 2 URIs and an index of 4, the
        // result is 1.
        val safePageIndex = contentPageIndex.intValue.coerceIn(0, uris.lastIndex.coerceAtLeast(0))
        val currentUri = uris[safePageIndex]
        // One transform state per URI, in list order, rebuilt with defaults whenever the uris list
        // changes, which resets every page's crop edits.
        val transformStates = remember(uris) {
            uris.map { mutableStateOf(CropTransformState()) }
        }
        // Valid because transformStates always has the same size as uris, and safePageIndex is
        // clamped to it.
        val transformState = transformStates[safePageIndex]
        val scale = transformState.value.scale
        val offset = transformState.value.offset
        val cropRect = transformState.value.cropRect
        val rotation = transformState.value.rotation
        val flipHorizontal = transformState.value.flipHorizontal
        // Crop mode flag: true while the current page is being cropped.
        val isShowingBackButton = remember { mutableStateOf(false) }
        // System back first leaves crop mode; only outside crop mode does it open the discard
        // confirmation dialog.
        BackHandler {
            if (isShowingBackButton.value) isShowingBackButton.value = false else dialogVisible.value = true
        }
        // Holds a pending CropRequest shared between the crop image content and the bottom panel.
        val pageOrder = remember { mutableStateOf<CropRequest?>(null) }
        // Keyed on currentUri, so the measured image size goes back to zero on each page change
        // until the new image reports its size.
        val imageSize = remember(currentUri) { mutableStateOf(IntSize.Zero) }
        // Container and header sizes are shared by every page and are passed to the crop image,
        // the done action and the bottom panel for their frame calculations.
        val containerSize = remember { mutableStateOf(Size.Zero) }
        val headerSize = remember { mutableStateOf(Size.Zero) }
        // Scope for the crop animations started from click handlers, which cannot suspend
        // themselves.
        val coroutineScope = rememberCoroutineScope()
        // Springs the horizontal scale between 1 and -1 when flipHorizontal toggles, so a flip is
        // animated rather than instant.
        val animatedScaleX = animateFloatAsState(
            targetValue = if (flipHorizontal) -1f else 1f,
            animationSpec = spring(dampingRatio = 0.85f, stiffness = 1500f),
            label = "cropFlipX",
        )
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            Column(modifier = Modifier.fillMaxSize()) {
                Spacer(modifier = Modifier.height(statusBarPadding))
                Row(
                    modifier = Modifier.fillMaxWidth().height(72.dp).padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.size(44.dp).clickable {
                            // Same order as the back handler: leave crop mode first, otherwise ask
                            // before closing.
                            if (isShowingBackButton.value) isShowingBackButton.value = false else dialogVisible.value = true
                        },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(id = R.string.media_preview_back),
                            modifier = Modifier.size(26.dp),
                            tint = Color.White,
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // In crop mode the title is the crop caption; with several URIs it is a
                    // 1-based counter, so index 1 of 3 gives arguments 2 and 3; with a single URI
                    // it is the given title.
                    val headerTitle = when {
                        isShowingBackButton.value -> stringResource(id = R.string.media_crop_title)
                        uris.size > 1 -> stringResource(id = R.string.media_preview_page_counter, safePageIndex + 1, uris.size)
                        else -> title
                    }
                    Text(
                        text = headerTitle,
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Outside crop mode the avatar is shown, and showAvatar adds the check icon
                    // and a primary-coloured ring; in crop mode a done label replaces it.
                    if (!isShowingBackButton.value) {
                        DranevioAvatar(
                            name = title,
                            avatarPath = avatarUrl.takeIf { it.isNotBlank() },
                            size = 48.dp,
                            tint = Color.Black,
                            icon = if (showAvatar) Icons.Filled.CheckCircle else null,
                            ringColor = if (showAvatar) MaterialTheme.colorScheme.primary else null,
                        )
                    } else {
                        val backText = stringResource(id = R.string.media_crop_done)
                        // The done label's click confirms the crop with the current page's
                        // transform values and the shared sizes.
                        Text(
                            text = backText,
                            modifier = Modifier.clickable(
                                onClick = CropConfirmClick(
                                    coroutineScope, rotation, transformState, scale, offset, cropRect,
                                    containerSize, headerSize, 0,
                                ),
                            ),
                            color = Color.White.copy(alpha = 0.88f),
                        )
                    }
                }
                // Horizontal drag distance of the current swipe between pages
                val swipeOffset = remember(currentUri) { mutableFloatStateOf(0f) }
                // The pointerInput key includes crop mode, list size and page index, so the drag
                // detector restarts with fresh values whenever any of them changes.
                BoxWithConstraints(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .pointerInput(isShowingBackButton.value, uris.size, contentPageIndex.intValue) {
                            // In crop mode no swipe detector is installed, leaving horizontal
                            // drags to the crop gestures.
                            if (isShowingBackButton.value) return@pointerInput
                            // The page changes only when the drag ends, and only the sign of the
                            // total distance counts: any leftward drag moves forward, any
                            // rightward drag moves back.
                            detectHorizontalDragGestures(
                                onDragEnd = {
                                    if (swipeOffset.floatValue < 0f) {
                                        // Clamped at the last page; with 3 URIs on index 2, a left
                                        // swipe stays on 2.
                                        contentPageIndex.intValue = (contentPageIndex.intValue + 1).coerceAtMost(uris.lastIndex)
                                    } else if (swipeOffset.floatValue > 0f) {
                                        // Clamped at the first page, so a right swipe on index 0
                                        // does nothing.
                                        contentPageIndex.intValue = (contentPageIndex.intValue - 1).coerceAtLeast(0)
                                    }
                                    swipeOffset.floatValue = 0f
                                },
                                onHorizontalDrag = { _, dragAmount -> swipeOffset.floatValue += dragAmount },
                            )
                        },
                    contentAlignment = Alignment.Center,
                    content = CropImageContent(
                        currentUri, imageSize, transformState, cropRect, scale, offset, rotation,
                        containerSize, headerSize, isShowingBackButton, animatedScaleX, flipHorizontal, pageOrder,
                    ),
                )
                // The thumbnail row is hidden in crop mode and receives the same page index state
                // that the swipe changes.
                if (!isShowingBackButton.value) {
                    val paddingModifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)
                    LazyRow(
                        modifier = paddingModifier,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        content = ThumbnailRowContent(uris, primaryColor, onPageSelected, contentPageIndex, onDismiss),
                    )
                }
                // The bottom panel gets the current page's transform values and state along with
                // the shared sizes, the crop-mode flag and the outer callbacks.
                MediaPreviewBottomPanel(
                    modifier = Modifier.fillMaxWidth(),
                    content = BottomPanelContent(
                        rotation, scale, safePageIndex, offset, primaryColor, isShowingBackButton, transformState,
                        containerSize, headerSize, pageOrder, imageSize, onConfirm, onItemClick, onPageIndexChange,
                        onPageClick, cropRect, coroutineScope, footerText, flipHorizontal,
                    ),
                )
            }
        }
        // The dialog shows while dialogVisible is true; dismissing it clears the flag, and its
        // confirm button is built with onClose.
        if (dialogVisible.value) {
            AlertDialog(
                onDismissRequest = { dialogVisible.value = false },
                confirmButton = MediaPreviewConfirmButton(onClose),
                dismissButton = MediaPreviewDismissButton(dialogVisible),
                title = MediaPreviewDialogTexts.title,
                text = MediaPreviewDialogTexts.text,
            )
        }
    }

    companion object {
        /** State reads in the form the crop presets (AspectRatioDrawAction, PainterDrawAction) call. */
        fun getSizeValue(state: MutableState<IntSize>): IntSize = state.value
        /**
         * Plain reads of the state's current value, like getSizeValue above.
         */
        fun getOffsetValue(state: MutableState<Size>): Size = state.value
        fun getPressOffsetValue(state: MutableState<Size>): Size = state.value

        /**
         * A preset's frame: BounceAnimation moves the page's crop frame from painter to the centred
         * frame of the given pixel aspect (turned into the viewport's normalized units), zoom and
         * offset following so the photo keeps covering it. strokeWidth is the current zoom, color the
         * packed offset, unused the page's state, startScale x startOffset the viewport, endOffset the
         * fitted photo.
         */
        fun startCropAnimation(
            scope: CoroutineScope, painter: Rect, strokeWidth: Float, color: Long, unused: MutableState<CropTransformState>,
            aspect: Float, startScale: Float, startOffset: Float, endOffset: Size,
        ) {
            // The animation is launched in the given scope, so the call returns at once and the
            // animation continues in that scope.
            scope.launch {
                // The first argument converts the pixel aspect into viewport units: aspect 1.5
                // with a 1000 by 2000 viewport gives 1.5 * 2000 / 1000 = 3. The divisor is held at
                // 1 or more, so a zero width divides by 1. endOffset is passed as its packed Long.
                BounceAnimation(aspect * startOffset / startScale.coerceAtLeast(1f), painter, startScale, startOffset, endOffset.packedValue, strokeWidth, color, unused)
            }
        }
    }
}
