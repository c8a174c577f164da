/*
 * One class serves two composables. Each constructor stores its own arguments in shared untyped
 * fields and fixes kind. invoke then casts those fields back to the types that kind implies.
 */
package app.chat.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dranevio.messenger.network.SearchResult
import kotlin.jvm.functions.Function2

// Restarts one of two composables, chosen by kind
class DeferredComposable : Function2<Composer?, Int, Unit> {
  private val text: String

  private val kind: Int

  /**
   * For kind 0 this holds the friends list, and for kind 1 it holds the setting value string.
   */
  private val value: Any

  /**
   * For kind 0 this holds the toggle callback, and for kind 1 it holds the slider change callback.
   */
  private val content: Function1<*, Unit>

  private val flags: Int

  private val size: Float

  /**
   * For kind 0 this holds the selected ids, and for kind 1 it holds the slider range.
   */
  private val extra: Any

  @Suppress("UNCHECKED_CAST")
  public override operator fun invoke(p0: Composer?, p1: Int) {
    when (kind) {
    // The casts are unchecked, so each value is assumed to match what the constructor for that
    // kind stored. The passed changed value is the stored flags with bit 1 set.
    0 -> drawFriendsSearchBody(text = text, friends = value as List<SearchResult>, selectedIds =
        extra as Set<Int>, size = size, onToggle = content as (SearchResult) -> Unit, composer = p0,
        changed = updateChangedFlags(flags or 1))
    else -> showSettingSlider(text, value as String, size, extra as ClosedFloatingPointRange<Float>,
        content as (Float) -> Unit, p0, updateChangedFlags(flags or 1))
    }
  }

  constructor(
    text: String,
    friends: List<SearchResult>,
    selectedIds: Set<Int>,
    size: Float,
    onToggle: (SearchResult) -> Unit,
    changed: Int,
  ) {
    // Kind 0 selects the friends search body.
    this.kind = 0
    this.text = text
    this.value = friends
    this.size = size
    this.extra = selectedIds
    this.content = onToggle
    this.flags = changed
  }

  constructor(
    title: String,
    value: String,
    size: Float,
    range: ClosedFloatingPointRange<Float>,
    onChange: (Float) -> Unit,
    changed: Int,
  ) {
    this.text = title
    // Kind 1 selects the setting slider.
    this.kind = 1
    this.value = value
    this.size = size
    this.extra = range
    this.content = onChange
    this.flags = changed
  }
}
