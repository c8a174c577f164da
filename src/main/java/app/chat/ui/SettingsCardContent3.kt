package app.chat.ui

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.icons.AppIcons
import app.ui.util.CardColors
import app.ui.util.FontSizes
import app.ui.util.UiUtils
import ui.dranevio.dranevioColors
import com.dranevio.messenger.network.UpdateChecker

/**
 * Fills a settings card inside a Column: a bold title, then rows separated by 1dp dividers. An
 * update-check row is added only for installs not from the Play Store.
 */
@Composable
fun ColumnScope.SettingsCardContent3(
    titleColor: Color,
    onShieldClick: () -> Unit,
    onDataClick: () -> Unit,
    description: String,
    onVideoClick: () -> Unit
) {
    val t = stringResource(2131886825)
    Text(text = t, fontSize = FontSizes.scaled(14), fontWeight = FontWeight.Bold, color = titleColor)
    Spacer(modifier = Modifier.height(12.dp))

    showSettingsRow(android.support.v4.media.session.b_2.t(), stringResource(2131886811), stringResource(2131886791), onShieldClick)
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    // The built icon is stored in a static slot on first use, so later recompositions reuse the
    // same ImageVector instead of rebuilding the path.
    val shieldIcon = android.support.v4.media.session.b_2.e ?: ImageVector.Builder(
        name = "Shield",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).addPath(
        pathData = PathBuilder().apply { moveTo(20f, 13f); curveToRelative(0f, 5f, -3.5f, 7.5f, -7.66f, 8.95f); arcToRelative(1f, 1f, 0f, false, true, -0.67f, -0.01f); curveTo(7.5f, 20.5f, 4f, 18f, 4f, 13f); verticalLineTo(6f); arcToRelative(1f, 1f, 0f, false, true, 1f, -1f); curveToRelative(2f, 0f, 4.5f, -1.2f, 6.24f, -2.72f); arcToRelative(1.17f, 1.17f, 0f, false, true, 1.52f, 0f); curveTo(14.51f, 3.81f, 17f, 5f, 19f, 5f); arcToRelative(1f, 1f, 0f, false, true, 1f, 1f); close() }.nodes,
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).build().also { android.support.v4.media.session.b_2.e = it }
    // This row gets no click handler, so it renders as information only.
    showSettingsRow(shieldIcon, stringResource(2131886814), stringResource(2131886827))
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    showSettingsRow(UiUtils.buildUserXIcon(), stringResource(2131886786), stringResource(2131886787), onDataClick)
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    // Two stroked paths form the icon, a camera lens triangle and a rounded body, drawn in one
    // 24x24 viewport. The result is cached like the shield icon.
    val videoIcon = AppIcons.videoIcon ?: ImageVector.Builder(
        name = "Video",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).addPath(
        pathData = listOf(PathNode.MoveTo(16f, 13f), PathNode.RelativeLineTo(5.223f, 3.482f),
        PathNode.RelativeArcTo(0.5f, 0.5f, 0f, false, false, 0.777f, -0.416f),
        PathNode.VerticalTo(7.87f), PathNode.RelativeArcTo(0.5f, 0.5f, 0f, false, false, -0.752f, -0.432f),
        PathNode.LineTo(16f, 10.5f)),
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).addPath(
        pathData = PathBuilder().apply { moveTo(4f, 6f); horizontalLineTo(14f); arcTo(2f, 2f, 0f, false, true, 16f, 8f); verticalLineTo(16f); arcTo(2f, 2f, 0f, false, true, 14f, 18f); horizontalLineTo(4f); arcTo(2f, 2f, 0f, false, true, 2f, 16f); verticalLineTo(8f); arcTo(2f, 2f, 0f, false, true, 4f, 6f); close() }.nodes,
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).build().also { AppIcons.videoIcon = it }
    // The subtitle comes from the caller rather than a string resource, so it can reflect live
    // state.
    showSettingsRow(videoIcon, stringResource(2131886817), description, onVideoClick)
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    // Three stroked paths in the 24x24 viewport: a 9x3 ellipse top centred at (12,5), side walls
    // from y=5 to y=19 closed by a lower arc, and a middle arc at y=12.
    val databaseIcon = FontSizes.databaseIcon ?: ImageVector.Builder(
        name = "Database",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).addPath(
        pathData = listOf(PathNode.MoveTo(21f, 5f), PathNode.ArcTo(9f, 3f, 0f, false, true, 12f, 8f), PathNode.ArcTo(9f, 3f, 0f, false, true, 3f, 5f), PathNode.ArcTo(9f, 3f, 0f, false, true, 21f, 5f), PathNode.Close),
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).addPath(
        pathData = listOf(PathNode.MoveTo(3f, 5f), PathNode.VerticalTo(19f), PathNode.ArcTo(9f, 3f, 0f, false, false, 21f, 19f), PathNode.VerticalTo(5f)),
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).addPath(
        pathData = listOf(PathNode.MoveTo(3f, 12f), PathNode.ArcTo(9f, 3f, 0f, false, false, 21f, 12f)),
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).build().also { FontSizes.databaseIcon = it }
    showSettingsRow(databaseIcon, stringResource(2131886797), stringResource(2131886828))
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
    // A circle of radius 10 centred at (12,12), a 4-unit vertical stroke, and a 0.01-wide stroke.
    // With round caps, that tiny stroke shows as a dot.
    val infoIcon = CardColors.infoIcon ?: ImageVector.Builder(
        name = "Info",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f
    ).addPath(
        pathData = listOf(PathNode.MoveTo(22f, 12f), PathNode.ArcTo(10f, 10f, 0f, false, true, 12f, 22f), PathNode.ArcTo(10f, 10f, 0f, false, true, 2f, 12f), PathNode.ArcTo(10f, 10f, 0f, false, true, 22f, 12f), PathNode.Close),
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).addPath(
        pathData = listOf(PathNode.MoveTo(12f, 16f), PathNode.RelativeVerticalTo(-4f)),
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).addPath(
        pathData = listOf(PathNode.MoveTo(12f, 8f), PathNode.RelativeHorizontalTo(0.01f)),
        stroke = SolidColor(Color.Black),
        strokeAlpha = 1f, strokeLineWidth = 2f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1f
    ).build().also { CardColors.infoIcon = it }
    // The subtitle shows the running version name prefixed with "v".
    showSettingsRow(infoIcon, stringResource(2131886776), "v${UpdateChecker.currentVersionName()}")

    val context = LocalContext.current
    // The install-source lookup runs once per composition entry. Without remember, it would query
    // the package manager on every recomposition.
    val isSideloaded = remember {
        !UpdateChecker.isInstalledFromPlayStore(context)
    }
    // The divider sits inside the branch, so no trailing divider appears when the update row is
    // hidden.
    if (isSideloaded) {
        HorizontalDivider(modifier = Modifier.padding(
            vertical = 4.dp
        ), color = MaterialTheme.dranevioColors.divider, thickness = 1.dp)
        showCheckUpdates()
    }
}
