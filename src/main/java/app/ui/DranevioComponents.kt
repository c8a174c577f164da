package app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ui.dranevio.dranevioColors
import app.media.EasingCurves
import app.media.supportsAnimatedLayoutMotion
import androidx.compose.ui.unit.sp

/* ─────────────────────────────────────────────────────────────────────
 *  Shared primitives
 * ───────────────────────────────────────────────────────────────────── */

enum class CardKind { Compact, Comfy }

// Animation progress and opening direction of the enclosing popup, read by
// each DranevioMenuRow to stagger its entrance.
val MenuProgressLocal: ProvidableCompositionLocal<Float> = compositionLocalOf { 1f }
val MenuExpandedLocal: ProvidableCompositionLocal<Boolean> = compositionLocalOf { true }

/**
 * Primary action button: a full-width rounded row with a leading icon
 * and a label.
 */
@Composable
fun DranevioActionButton(
    text: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.dranevioColors.container,
    contentColor: Color = MaterialTheme.colorScheme.onSurface
) {
    // The outer padding is a margin outside the clipped background; the inner padding sits inside
    // the tap target.
    Row(
        modifier = modifier.fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(ButtonCornerRadius))
            .background(containerColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = contentColor)
        Spacer(Modifier.width(10.dp))
        Text(
            text = text,
            color = contentColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * Popup action menu listing [items] as menu rows. Width is pinned to
 * 220dp; the container is shadowed, clipped to a rounded shape and padded.
 */
@Composable
fun DranevioActionMenu(
    modifier: Modifier = Modifier,
    items: List<MenuItem>,
) {
    val shape = RoundedCornerShape(SurfaceCornerRadius)
    // shadow comes before clip so the shadow is drawn outside the rounded clip rather than cut off
    // by it.
    Column(
        modifier = modifier.width(220.dp)
            .shadow(24.dp, shape)
            .clip(shape)
            .background(MaterialTheme.dranevioColors.container)
            .padding(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The full list size is passed as count so every row computes its stagger against the same
        // total.
        items.forEachIndexed { index, it ->
            DranevioMenuRow(label = it.label, icon = it.icon, color = it.color, onClick = it.onClick, index = index, count = items.size)
        }
    }
}

/**
 * Rounded card surface for grouped info blocks. [CardKind.Comfy] adds
 * 16dp of inner padding; [CardKind.Compact] adds none.
 */
@Composable
fun DranevioCard(
    modifier: Modifier = Modifier,
    kind: CardKind = CardKind.Compact,
    content: @Composable ColumnScope.() -> Unit
) {
    // Light schemes and dark schemes with a set background both use the Dranevio surface; only an
    // unspecified dark background falls back to the Material surface.
    val cardColor = if (MaterialTheme.colorScheme.isLight) {
        MaterialTheme.dranevioColors.surface
    } else if (MaterialTheme.colorScheme.background == Color.Unspecified) {
        MaterialTheme.colorScheme.surface
    } else {
        MaterialTheme.dranevioColors.surface
    }
    Column(
        modifier = modifier.fillMaxWidth()
            .clip(RoundedCornerShape(SurfaceCornerRadius))
            .background(cardColor)
            .then(if (kind == CardKind.Comfy) Modifier.padding(16.dp) else Modifier),
        content = content
    )
}

/**
 * Label / value row as found inside [DranevioCard].
 *
 * When [onClick] or [onTrailingClick] is set the whole row becomes
 * clickable: a tap fires [onClick], a long press gives haptic feedback
 * and fires [onTrailingClick]. [trailingIcon] is an optional end
 * accessory. A divider is drawn below unless [showDivider] is true.
 */
@Composable
fun DranevioInfoRow(label: String, value: String, trailingIcon: ImageVector? = null, onClick: (() -> Unit)? = null, onTrailingClick: (() -> Unit)? = null, showDivider: Boolean = false) {
    val haptic = LocalHapticFeedback.current
    // With neither callback set no click handling is attached, so the row stays non-interactive
    // and gives no press feedback.
    val clickModifier = if (onClick == null && onTrailingClick == null) {
        Modifier
    } else {
        Modifier.combinedClickable(
            onLongClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onTrailingClick?.invoke()
            },
            onClick = { onClick?.invoke() }
        )
    }
    Column(modifier = Modifier.fillMaxWidth().then(clickModifier).padding(horizontal = 16.dp, vertical = 10.dp), horizontalAlignment = Alignment.Start) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            val colors = MaterialTheme.dranevioColors
            Column(Modifier.weight(1f)) {
                Text(text = label, color = colors.label, fontSize = 13.sp)
                Spacer(Modifier.height(2.dp))
                Text(text = value, color = colors.value, fontSize = 16.sp)
            }
            if (trailingIcon != null) {
                Icon(
                    imageVector = trailingIcon,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = colors.label.copy(alpha = 0.5f)
                )
            }
        }
        // The divider appears when showDivider is false, so passing true hides it.
        if (!showDivider) {
            Spacer(Modifier.height(10.dp))
            HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.dranevioColors.divider)
        }
    }
}

/**
 * Section header label with fixed padding (horizontal 16dp, vertical 8dp).
 */
@Composable
fun DranevioSectionHeader(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.dranevioColors.label,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * Animates popup content in and out and provides the progress and
 * direction to the menu rows inside it. [onGone] is called once the
 * popup has been dismissed.
 *
 * When animated layout motion isn't supported, the content is shown
 * statically at full progress until [dismissed] becomes true.
 */
@Composable
fun DranevioMenuPopupMotion(
    dismissed: Boolean,
    onGone: () -> Unit,
    scale: Float = 1f,
    offsetY: Float = 0f,
    itemCount: Int = 5,
    content: @Composable () -> Unit,
) {
    if (!supportsAnimatedLayoutMotion()) {
        // Static fallback: no animation, full progress.
        LaunchedEffect(dismissed) {
            if (dismissed) onGone()
        }
        if (!dismissed) {
            Box(modifier = Modifier) {
                CompositionLocalProvider(
                    MenuProgressLocal provides 1f,
                    MenuExpandedLocal provides (offsetY >= 0.5f),
                ) {
                    content()
                }
            }
        }
        return
    }
    var appeared: MutableState<Boolean> = remember { mutableStateOf(false) }
    val invokeEnd: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Flipping appeared after the first composition makes progress animate from 0 to 1 rather than
    // starting at its target.
    LaunchedEffect(Unit) {
        appeared.value = true
        invokeEnd.value = true
    }
    // Dismissal reverses both progress and alpha toward 0, which in turn triggers onGone through
    // the finished listener.
    LaunchedEffect(dismissed) { if (dismissed) appeared.value = false }

    // The slide direction follows offsetY: 0.5 or more starts 5dp below, anything less starts 5dp
    // above, easing to 0 as progress reaches 1.
    val slidePx = with(LocalDensity.current) { (if (offsetY >= 0.5f) 5 else -5).dp.toPx() }
    // Guards against zero or negative counts so the duration below is always at least 166ms.
    val itemCount = if (itemCount >= 1) itemCount else 1
    val targetFloat = if (appeared.value) 1f else 0f
    val spec = if (appeared.value) {
        // Entrance time grows by 16ms per item, capped at 8 items: 1 item gives 166ms, 8 or more
        // give 278ms.
        val totalMs = 150 + itemCount.coerceIn(1, 8) * 16
        tween<Float>(durationMillis = totalMs, delayMillis = 0, easing = EasingCurves.easeOutQuint)
    } else {
        tween<Float>(durationMillis = 220, delayMillis = 0, easing = EasingCurves.easeIn)
    }
    val animFloat by animateFloatAsState(
        targetValue = targetFloat,
        animationSpec = spec,
        label = "popupProgress",
        finishedListener = {
            if (!appeared.value && invokeEnd.value) onGone()
        },
    )
    val menuAlphaTarget = if (appeared.value) 1f else 0f
    val menuAlphaSpec = if (appeared.value) {
        tween<Float>(durationMillis = 200, delayMillis = 0, easing = EasingCurves.easeOut)
    } else {
        tween<Float>(durationMillis = 160, delayMillis = 0, easing = EasingCurves.easeIn)
    }
    val animAlpha by animateFloatAsState(
        targetValue = menuAlphaTarget,
        animationSpec = menuAlphaSpec,
        label = "popupAlpha",
    )
    Box(
        modifier = Modifier
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                // Scale is applied as given and is never animated; only the slide and alpha follow
                // the animations.
                translationY = slidePx * (1f - animFloat)
                alpha = animAlpha
            }
    ) {
        CompositionLocalProvider(
            MenuProgressLocal provides animFloat,
            MenuExpandedLocal provides (offsetY >= 0.5f),
        ) {
            content()
        }
    }
}

/**
 * Menu row — label + trailing icon, clickable, fixed padding
 * (horizontal 14dp / vertical 11dp) so rows keep the same rhythm.
 *
 * [color] overrides label and icon color; [Color.Unspecified] uses
 * onSurface with a dimmed icon, and the error color is replaced by the
 * theme's destructive color. [index] and [count] stagger the entrance
 * against the enclosing popup's progress.
 */
@Composable
fun DranevioMenuRow(label: String, icon: ImageVector, color: Color = Color.Unspecified, onClick: () -> Unit, index: Int = 0, count: Int = 1) {
    val isDefaultColor = color == Color.Unspecified
    val col = if (isDefaultColor) {
        MaterialTheme.colorScheme.onSurface
    } else if (color == MaterialTheme.colorScheme.error || color == MaterialTheme.dranevioColors.destructive) {
        MaterialTheme.dranevioColors.destructive
    } else {
        color
    }
    val animFloat = MenuProgressLocal.current
    val expanded = MenuExpandedLocal.current
    val density = LocalDensity.current.run { (-6.dp).toPx() }
    // When expanded, rows enter from the bottom up (the last index has no delay); otherwise they
    // enter from the top down.
    val staggerDelay = if (expanded) count - 1 - index else index
    // Row progress ramps over a window of 4 units of popup progress, offset by its stagger slot.
    // Example with count 3 and index 0, not expanded: at animFloat 0.5 the value is (0.5*7 - 0)/4
    // = 0.875; the last row (index 2) gets (3.5 - 2)/4 = 0.375. The "+ 4" makes the last row reach
    // 1 exactly when animFloat reaches 1.
    val local = ((animFloat * (count + 4) - staggerDelay) / 4f).coerceIn(0f, 1f)
    // Rows start 6dp above their resting place and settle to 0 as local reaches 1.
    val translationY = (1f - local) * density

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(MenuRowCornerRadius))
            .graphicsLayer { this.alpha = local; this.translationY = translationY }
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, modifier = Modifier.weight(1f), color = col, fontSize = 15.sp)
        Icon(
            imageVector = icon, contentDescription = null, modifier = Modifier.size(MenuIconSize),
            tint = if (isDefaultColor) col.copy(alpha = 0.7f) else col
        )
    }
}
