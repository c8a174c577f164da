/*
 * Builds a two-entry action menu and passes it to DranevioComponents.DranevioActionMenu. The first
 * entry's title, icon and color depend on isActive, and its action is a ConfirmAction that
 * receives the constructor's token manager, context, user fields and state holders. The second
 * entry is fixed, and its action is a ClosePopupAction built from confirmState and
 * secondaryDialogState. Both actions are wrapped in remember, so the same action objects are kept
 * across recompositions instead of being rebuilt each time.
 */
package app.chat.ui

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.icons.IconCache
import app.ui.icons.MenuIcons
import com.dranevio.messenger.network.TokenManager
import kotlinx.coroutines.CoroutineScope
import ui.dranevio.dranevioColors
import kotlin.jvm.functions.Function2

class ActionMenuContent2(
    private val isActive: Boolean,
    private val scope: CoroutineScope,
    private val tokenManager: TokenManager,
    private val context: Context,
    private val userId: String,
    private val username: String,
    private val displayName: String,
    private val confirmState: MutableState<Boolean>,
    private val nameState: MutableState<Boolean>,
    private val phoneState: MutableState<Boolean>,
    private val dialogState: MutableState<Boolean>,
    private val secondaryDialogState: MutableState<Boolean>) : Function2<Composer?, Int, Unit> {
  @Composable
  public override operator fun invoke(p0: Composer?, p1: Int) {
    // Entries are added in display order: the entry that depends on isActive comes first and the
    // fixed secondary entry comes second.
    val menuItems = buildList {
      val title = if (isActive) stringResource(2131886690) else stringResource(2131886688)
      val icon = if (isActive) {
          // Built once, then kept in the cache
          IconCache.userCheck ?: run {
              val builder = ImageVector.Builder(name = "UserCheck", defaultWidth = 24.dp,
              defaultHeight = 24.dp, viewportWidth = 24.0F, viewportHeight = 24.0F)
              // The path is outline only on a 24 by 24 viewport, with 2-unit strokes and round
              // caps and joins. It starts at (16,21), rises to (16,19), arcs to (12,15), runs left
              // to (6,15), arcs to (2,19) and drops to (2,21).
              builder.path(fill = null, stroke = SolidColor(Color(0xFF000000)), strokeLineWidth = 2.0F,
              strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0F) {
                  moveTo(16.0F, 21.0F)
                  verticalLineToRelative(-2.0F)
                  arcToRelative(4.0F, 4.0F, 0.0F, false, false, -4.0F, -4.0F)
                  horizontalLineTo(6.0F)
                  arcToRelative(4.0F, 4.0F, 0.0F, false, false, -4.0F, 4.0F)
                  verticalLineToRelative(2.0F)
              }
              builder.path(fill = null, stroke = SolidColor(Color(0xFF000000)), strokeLineWidth = 2.0F,
              strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0F) {
                  // Three radius-4 arcs go from (13,7) to (9,11), then to (5,7), then back to
                  // (13,7), which traces a full circle centred at (9,7).
                  moveTo(13.0F, 7.0F)
                  arcTo(4.0F, 4.0F, 0.0F, false, true, 9.0F, 11.0F)
                  arcTo(4.0F, 4.0F, 0.0F, false, true, 5.0F, 7.0F)
                  arcTo(4.0F, 4.0F, 0.0F, false, true, 13.0F, 7.0F)
                  close()
              }
              builder.path(fill = null, stroke = SolidColor(Color(0xFF000000)), strokeLineWidth = 2.0F,
              strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round, strokeLineMiter = 1.0F) {
                  // This is an open two-segment stroke from (16,11) down to (18,13) and up to
                  // (22,9). It has no close() call, so it is not joined back to its start.
                  moveTo(16.0F, 11.0F)
                  lineTo(18.0F, 13.0F)
                  lineTo(22.0F, 9.0F)
              }
              val built = builder.build()
              IconCache.userCheck = built
              built
          }
      } else {
          UiUtils.buildUserXIcon()
      }
      val color = if (isActive) MaterialTheme.colorScheme.primary else MaterialTheme.dranevioColors.textPrimary
      // Only the listed values are keys. The MutableState holders are not keys, so the
      // ConfirmAction keeps the holders it captured on first creation until one of the listed keys
      // changes.
      val action = remember(isActive, scope, tokenManager, context, userId, username, displayName) {
          ConfirmAction(isActive, confirmState, scope, nameState, phoneState, tokenManager, context,
          userId, username, displayName, dialogState)
      }
      val item = MenuItem(title, icon, color, action)
      add(item)
      val secondTitle = stringResource(2131886689)
      val secondIcon = MenuIcons.secondaryIcon()
      val secondColor = MaterialTheme.dranevioColors.textPrimary
      // Because remember has no keys here, this action is built once and reused for as long as
      // this call site stays in the composition.
      val secondAction = remember { ClosePopupAction(confirmState, secondaryDialogState, 19) }
      val secondItem = MenuItem(secondTitle, secondIcon, secondColor, secondAction)
      add(secondItem)
    }
    // menuItems is a new list on every invocation, even when its entries are the same remembered
    // actions and cached icon.
    DranevioComponents.DranevioActionMenu(menuItems = menuItems, composer = p0,
        changed = 0)
  }
}
