/*
 * Builds the bottom area of a media preview: a padded column that stays above the keyboard or
 * navigation bar, and a pill-shaped caption field. The panel first applies a window setup effect.
 * It then reads the bottom overlay from a window-insets listener held in state, so each inset
 * change recomposes the panel with new padding.
 */
package app.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

@Composable
fun MediaPreviewBottomPanel(
  modifier: Modifier = Modifier,
  horizontalPadding: Dp = 16.dp,
  verticalPadding: Dp = 12.dp,
  content: @Composable ColumnScope.() -> Unit,
) {
  PreviewImeWindowEffect()
  // The value is 0 until the first insets arrive, so the first frame uses the 12.dp minimum.
  val bottomOverlay = rememberBottomOverlayDp()
  // The top padding is a fixed 12.dp, and verticalPadding is added only at the bottom. For
  // example, a 300.dp keyboard with 12.dp padding gives 312.dp, and no inset gives 24.dp.
  Column(
    modifier
      .fillMaxWidth()
      .padding(
        start = horizontalPadding,
        top = 12.dp,
        end = horizontalPadding,
        // Keep at least 12.dp below the content even when no inset is reported
        bottom = maxOf(bottomOverlay, 12.dp) + verticalPadding,
      ),
  ) {
    content()
  }
}

@Composable
fun PreviewCaptionField(
  caption: String,
  onCaptionChange: (String) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = true,
  backgroundColor: Color = Color(0xFF1A1A1A),
) {
  val primaryColor = MaterialTheme.colorScheme.primary
  // A 26.dp corner radius is half the 52.dp minimum height, so the row is a full pill at that
  // height.
  Row(
    modifier = modifier
      .fillMaxWidth()
      .heightIn(min = 52.dp)
      .clip(RoundedCornerShape(26.dp))
      .background(backgroundColor)
      .padding(horizontal = 18.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    BasicTextField(
      value = caption,
      onValueChange = onCaptionChange,
      modifier = Modifier.weight(1f),
      enabled = enabled,
      textStyle = TextStyle(color = Color.White, fontSize = 16.sp),
      keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
      cursorBrush = SolidColor(primaryColor),
      decorationBox = { innerTextField ->
        Box(contentAlignment = Alignment.CenterStart) {
          HintContainer(caption, innerTextField)
        }
      },
    )
  }
}

@Composable
fun PreviewImeWindowEffect() {
  val view = LocalView.current
  // Runs after every successful composition; a view whose context is not an Activity leaves the
  // window untouched.
  SideEffect {
    val window = (view.context as? Activity)?.window ?: return@SideEffect
    WindowCompat.setDecorFitsSystemWindows(window, true)
    // False requests light-coloured status bar icons.
    WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
  }
}

@Composable
private fun rememberBottomOverlayDp(): Dp {
  val view = LocalView.current
  val density = LocalDensity.current
  val bottomPx = remember { mutableStateOf(0) }

  // Keyed on the view, so a new view registers the listener again. Disposal clears it, so no stale
  // listener writes to state.
  DisposableEffect(view) {
    val listener = OnApplyWindowInsetsListener { _, insets ->
      val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
      val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
      // The larger bottom inset wins: an 800 px keyboard over a 126 px navigation bar gives 800.
      bottomPx.value = maxOf(imeBottom, navBottom)
      insets
    }

    ViewCompat.setOnApplyWindowInsetsListener(view, listener)
    // Requests a dispatch now so the value is filled without waiting for the next inset change.
    ViewCompat.requestApplyInsets(view)
    onDispose { ViewCompat.setOnApplyWindowInsetsListener(view, null) }
  }

  // Converts with the current density: 800 px at density 2.5 gives 320.dp.
  return with(density) { bottomPx.value.toDp() }
}
