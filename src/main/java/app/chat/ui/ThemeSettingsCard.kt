/*
 * Draws the appearance and font section of a settings column. It shows a row of three theme
 * previews, optional color swatch rows, a font preview and two sliders. Every choice the user
 * makes is reported through the constructor callbacks rather than stored here.
 */
package app.chat.ui

import com.dranevio.messenger.R

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.NavigationCallback
import com.dranevio.messenger.network.DranevioThemeMode

/**
 * Holds only immutable snapshots of colors, sizes and theme mode. Nothing here writes state, so a
 * selection changes on screen only when the caller supplies new values.
 */
internal class ThemeSettingsCard(
    private val titleColor: Color,
    private val hideExtras: Boolean,
    private val subtitleColor: Color,
    private val primaryColor: Color,
    private val onPrimaryColorSelect: (Color) -> Unit,
    private val themeMode: DranevioThemeMode,
    private val secondaryColor: Color,
    private val onSecondaryColorSelect: (Color) -> Unit,
    private val fontSize: Float,
    private val fontScale: Float,
    private val onFontSizeChange: (Float) -> Unit,
    private val onFontScaleChange: (Float) -> Unit,
    private val onThemeChange: (DranevioThemeMode) -> Unit,
) {
    /**
     * Runs with the given ColumnScope as receiver, so it has to be called from inside a Column.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) = with(scope) {
        Text(
            text = stringResource(R.string.chat_appearance),
            color = titleColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each preview callback is remembered keyed on onThemeChange. The three callbacks
            // differ only in the index handed to NavigationCallback.
            val callback8 = remember(onThemeChange) { NavigationCallback(8, onThemeChange) }
            // selected is true only for the preview whose mode equals themeMode, so at most one of
            // the three previews is highlighted.
            showThemePreview(
                title = stringResource(R.string.theme_light),
                selected = themeMode == DranevioThemeMode.LIGHT,
                background = Color.White,
                accent = Color(4294243573L),
                secondaryColor = themePreviewHighlight,
                onClick = callback8,
                modifier = Modifier.weight(1f),
            )
            val callback9 = remember(onThemeChange) { NavigationCallback(9, onThemeChange) }
            showThemePreview(
                title = stringResource(R.string.theme_dark),
                selected = themeMode == DranevioThemeMode.DARK,
                background = Color(4280163870L),
                accent = Color(4281084972L),
                secondaryColor = themePreviewHighlight,
                onClick = callback9,
                modifier = Modifier.weight(1f),
            )
            // Unlike the light and dark previews, this one uses its own secondary color instead of
            // themePreviewHighlight.
            val callback10 = remember(onThemeChange) { NavigationCallback(10, onThemeChange) }
            showThemePreview(
                title = "Hello Kitty",
                selected = themeMode == DranevioThemeMode.HELLO_KITTY,
                background = Color(4294961394L),
                accent = Color(4294933160L),
                secondaryColor = Color(4294921611L),
                onClick = callback10,
                modifier = Modifier.weight(1f),
            )
        }
        // hideExtras removes both swatch rows and their labels; the theme row and the font
        // controls stay.
        if (!hideExtras) {
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.chat_theme_color),
                color = subtitleColor,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(8.dp))
            // The swatch content is remembered on the current color and callback, so the LazyRow
            // content lambda stays the same object between recompositions unless those change.
            val primaryDraw = remember(primaryColor, onPrimaryColorSelect) {
                ColorSwatchRow(0, primaryColor, onPrimaryColorSelect)
            }
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = primaryDraw,
            )

            // The second swatch row appears only in DARK mode. With LIGHT or HELLO_KITTY, only the
            // primary row shows.
            if (themeMode == DranevioThemeMode.DARK) {
                Spacer(Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.accent_black),
                    color = subtitleColor,
                    fontSize = 14.sp,
                )
                Spacer(Modifier.height(8.dp))
                val secondaryDraw = remember(secondaryColor, onSecondaryColorSelect) {
                    ColorSwatchRow(1, secondaryColor, onSecondaryColorSelect)
                }
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    content = secondaryDraw,
                )
            }
        }
        Spacer(Modifier.height(18.dp))
        Text(
            text = stringResource(R.string.font_size),
            color = titleColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(12.dp))
        // Receives the raw fontSize and fontScale, the same values the two sliders below display.
        showFontPreview(fontSize, fontScale, titleColor)
        Spacer(Modifier.height(12.dp))
        // Chat text size runs from 8 to 26. The label truncates, so 14.7 shows as "14".
        showSettingSlider(
            label = stringResource(R.string.chat_text_size),
            labelText = fontSize.toInt().toString(),
            value = fontSize,
            range = 8f..26f,
            onValueChange = onFontSizeChange,
        )
        Spacer(Modifier.height(10.dp))
        // The scale is labelled as a truncated percentage within 0.9 to 1.25, so 1.25 shows "125%"
        // and 1.0 shows "100%".
        showSettingSlider(
            label = stringResource(R.string.app_label),
            labelText = "${(fontScale * 100).toInt()}%",
            value = fontScale,
            range = 0.9f..1.25f,
            onValueChange = onFontScaleChange,
        )
    }
}
