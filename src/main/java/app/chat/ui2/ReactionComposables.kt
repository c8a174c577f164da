/*
 * Renders message reactions as animated chips and a strip of quick-pick emoji buttons. ReactionRow
 * sorts the reactions by count and copies them into a state map of shown items. It then works out
 * a display order that keeps the earlier slots in place and lays out one ReactionChip per key in a
 * LazyRow. Each chip picks its colours from onAccent and mine, and shows one avatar, stacked
 * avatars or a count. Colour, count-bump and item-placement animations run only when
 * supportsAnimatedLayoutMotion returns true, while the own-reaction emoji pop always runs.
 */
package app.chat.ui2

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.DranevioEmojiText
import app.media.EmojiData
import app.media.supportsAnimatedLayoutMotion
import app.ui.DranevioAvatar
import app.ui.theme.ReactionEmojis
import com.dranevio.messenger.network.MessageReaction
import com.dranevio.messenger.network.ReactionUser
import app.ui.pressClickable

/**
 * The clickable area includes the 6dp padding, and the button shrinks to 0.82 scale while pressed.
 */
@Composable
internal fun QuickPickerEmojiButton(emoji: String, onClick: () -> Unit) {
    // Emoji size stays the same whatever the system font scale is.
    val fontSize = (26f / LocalDensity.current.fontScale).sp
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .pressClickable(onClick = onClick, pressedScale = 0.82f)
            .padding(6.dp),
        contentAlignment = Alignment.Center,
    ) {
        DranevioEmojiText(text = emoji, fontSize = fontSize)
    }
}

/**
 * On an accent background, the own reaction gets a white fill with accent text, and other
 * reactions get translucent white with white text. Elsewhere the own reaction gets an accent fill
 * with white text, and others get an accent tint at 0.156 alpha with accent text.
 */
@Composable
private fun ReactionChip(
    reaction: MessageReaction,
    accent: Color,
    onAccent: Boolean,
    onClick: () -> Unit,
) {
    val mine = reaction.mine
    var bg: Color
    var fg: Color
    if (onAccent) {
        bg = if (mine) Color.White else Color.White.copy(alpha = 0.2f)
        fg = if (!mine) Color.White else accent
    } else {
        bg = if (mine) accent else accent.copy(alpha = 0.156f)
        fg = if (mine) Color.White else accent
    }
    val animate = supportsAnimatedLayoutMotion()
    // When animation is on, the plain colours become targets that ease over 220 ms, which is why
    // bg and fg are vars.
    if (animate) {
        bg = animateColorAsState(bg, tween(220), label = "chipBg").value
    }
    if (animate) {
        fg = animateColorAsState(fg, tween(220), label = "chipFg").value
    }
    // Whole chip bumps when the count changes after the first composition.
    val countScale = if (animate) {
        val bump = remember { Animatable(1f) }
        val countSeen = remember { mutableStateOf(false) }
        // The effect restarts on each count change, but its first run only sets countSeen, so a
        // freshly shown chip does not bump. For example, when the count goes from 2 to 3, the
        // scale runs 1 → 1.15 → 1 with the default spring.
        LaunchedEffect(reaction.count) {
            if (countSeen.value) {
                bump.animateTo(1.15f)
                bump.animateTo(1f)
            }
            countSeen.value = true
        }
        bump.value
    } else {
        1f
    }
    // Emoji pops when the own reaction gets added.
    val emojiPop = remember { Animatable(1f) }
    // lastMine starts at the current value, so a chip that is already the user's own does not pop.
    // Only a change from false to true pops, and a change from true to false is just recorded.
    val lastMine = remember { mutableStateOf(mine) }
    LaunchedEffect(mine) {
        if (mine && !lastMine.value) {
            emojiPop.animateTo(1.3f)
            emojiPop.animateTo(1f)
        }
        lastMine.value = mine
    }
    // Uses the same font-scale compensation as the picker button: 14sp divided by fontScale.
    val emojiSize = (14f / LocalDensity.current.fontScale).sp
    Row(
        modifier = Modifier
            .graphicsLayer {
                // Scaling in graphicsLayer leaves the measured size unchanged, so neighbouring
                // chips do not shift during the bump.
                scaleX = countScale
                scaleY = countScale
            }
            .heightIn(min = 26.dp)
            .clip(RoundedCornerShape(50))
            .background(bg)
            .pressClickable(onClick = onClick, pressedScale = 0.92f)
            .padding(horizontal = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Normalisation is cached and runs again only when the emoji string changes.
        val emoji = remember(reaction.emoji) { EmojiData.normalize(reaction.emoji) }
        DranevioEmojiText(
            text = emoji,
            modifier = Modifier.graphicsLayer {
                scaleX = emojiPop.value
                scaleY = emojiPop.value
            },
            fontSize = emojiSize,
        )
        Spacer(Modifier.width(6.dp))
        // A null user list is treated as empty.
        val users = reaction.users ?: emptyList()
        // A count of 1 with exactly one user shows that avatar with no number. Any users with a
        // count of 3 or less shows up to three stacked avatars with no number. Otherwise the chip
        // shows the first avatar, if there is one, plus the count. For example, count 5 with users
        // shows one avatar and "5", and count 2 with no users shows "2".
        if (reaction.count == 1 && users.size == 1) {
            ReactionMiniAvatar(users.first(), bg, bordered = false)
        } else if (users.isNotEmpty() && reaction.count <= 3) {
            StackedAvatars(users.take(3), bg)
        } else {
            if (users.isNotEmpty()) {
                ReactionMiniAvatar(users.first(), bg, bordered = false)
                Spacer(Modifier.width(4.dp))
            }
            if (animate) {
                // A rising count slides the new number up from below while the old one leaves
                // upward, and a falling count does the reverse.
                AnimatedContent(
                    targetState = reaction.count,
                    transitionSpec = {
                        if (targetState > initialState) {
                            (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it } + fadeOut())
                        } else {
                            (slideInVertically { -it } + fadeIn()) togetherWith (slideOutVertically { it } + fadeOut())
                        }
                    },
                    label = "reactionCountScroll",
                ) { count ->
                    Text(
                        text = count.toString(),
                        color = fg,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            } else {
                Text(
                    text = reaction.count.toString(),
                    color = fg,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * The box is always 20dp. Bordered avatars are drawn at 17dp (20 − 1.5 × 2) over ringColor, which
 * leaves a 1.5dp ring that separates overlapping avatars. A null name falls back to "?".
 */
@Composable
private fun ReactionMiniAvatar(u: ReactionUser, ringColor: Color, bordered: Boolean = false) {
    val size = 20
    // A bordered avatar is drawn smaller on top of a circle in the ring colour.
    val avatarSize = size - (if (bordered) 1.5f else 0f) * 2
    Box(
        modifier = Modifier
            .size(size.dp)
            .clip(CircleShape)
            .then(if (bordered) Modifier.background(ringColor) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        DranevioAvatar(
            name = u.display_name ?: "?",
            avatarPath = u.avatar_url,
            size = avatarSize.dp,
        )
    }
}

/**
 * The box width is (n − 1) × 12 + 20 dp, so three users give 44dp. The coerceAtLeast keeps an
 * empty list at 20dp instead of 8dp.
 */
@Composable
private fun StackedAvatars(users: List<ReactionUser>, ringColor: Color) {
    val size = 20
    val overlap = 12
    Box(
        modifier = Modifier.size(
            width = ((users.size - 1).coerceAtLeast(0) * overlap + size).dp,
            height = size.dp,
        ),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The offsets are 0, 12 and 24dp, so each avatar covers the previous one by 8dp. Later
        // avatars draw on top because Box draws its children in order.
        users.forEachIndexed { i, u ->
            // Each avatar is shifted right by less than its size so that consecutive ones overlap.
            val shift = (i * overlap).dp
            Box(modifier = Modifier.offset(x = shift)) {
                ReactionMiniAvatar(u, ringColor, bordered = true)
            }
        }
    }
}

@Composable
fun ReactionQuickPicker(visible: Boolean, onPick: (String) -> Unit, modifier: Modifier = Modifier) {
    // The enter spring with damping 0.55 overshoots while scaling up from 0.6 with a fade, and
    // exit only fades.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = scaleIn(spring(dampingRatio = 0.55f, stiffness = 400f), initialScale = 0.6f) + fadeIn(),
        exit = fadeOut(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ReactionEmojis.list.forEach { emoji ->
                QuickPickerEmojiButton(emoji) { onPick(emoji) }
            }
        }
    }
}

@Composable
fun ReactionRow(
    reactions: List<MessageReaction>,
    onAccent: Boolean,
    accent: Color,
    onToggle: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The map outlives changes to reactions and is filled only by the effect below, which runs
    // after composition. On the first composition it is empty, so nothing renders until the effect
    // has run.
    val shown = remember { mutableStateMapOf<String, ReactionItem>() }
    // sortedByDescending is stable, so reactions with equal counts keep their input order.
    val model = remember(reactions) {
        ReactionItems(
            reactions.sortedByDescending { it.count }
                .mapIndexed { index, reaction -> ReactionItem(reaction.emoji, reaction, index) },
        )
    }
    LaunchedEffect(model) {
        // If two reactions share an emoji, associateBy keeps the last one.
        val current = model.items.associateBy { it.emoji }
        // Emojis that are gone are dropped, new ones are added, and existing ones are replaced
        // with fresh reaction data.
        shown.keys.retainAll(current.keys)
        shown.putAll(current)
    }
    if (shown.isEmpty()) return
    // Holds the order from the previous computation, so the next one can keep its slots.
    val lastOrder = remember { mutableStateOf(emptyList<String>()) }
    val animate = supportsAnimatedLayoutMotion()
    val keys = model.keys
    val shownKeys = shown.keys
    // The key set is snapshotted into a list, so adding or removing shown keys changes the
    // remember key below.
    val shownKeyList = shownKeys.toList()
    // Keeps the slots of the previous order stable while chips come and go.
    val order = remember(keys, shownKeyList) {
        val result = ArrayList<String>()
        val previous = lastOrder.value
        // With no earlier order, the model keys come first, then any shown keys the model lacks.
        if (previous.isEmpty()) {
            result.addAll(keys)
            for (key in shownKeys) {
                if (!result.contains(key)) {
                    result.add(key)
                }
            }
        } else {
            // Each earlier slot that is still shown and in the model takes the next unplaced model
            // key, so those slots refill in model order. A shown key that has left the model keeps
            // its slot until the effect removes it. For example, previous [A, C, B] with model [A,
            // B] and C still shown gives [A, C, B]. Previous [A, B] with model [B, A, C] gives [B,
            // A, C].
            var next = 0
            for (key in previous) {
                if (shown.containsKey(key)) {
                    if (keys.contains(key)) {
                        while (next < keys.size && result.contains(keys[next])) {
                            next++
                        }
                        if (next < keys.size) {
                            result.add(keys[next])
                            next++
                        }
                    } else {
                        result.add(key)
                    }
                }
            }
            // New model keys go at the end.
            for (key in keys) {
                if (!result.contains(key)) {
                    result.add(key)
                }
            }
        }
        lastOrder.value = result
        result
    }
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Keying items by emoji keeps their identity, so animateItem can animate moves. A key that
        // is not yet in shown renders nothing for now.
        items(order, key = { it }) { key ->
            val item = shown[key] ?: return@items
            Box(if (animate) Modifier.animateItem() else Modifier) {
                // The chip passes its emoji key to onToggle.
                ReactionChip(item.reaction, accent, onAccent) { onToggle(key) }
            }
        }
    }
}
