/*
 * Shows a full-screen dialog for picking gallery photos and videos, and passes the chosen content
 * URIs to onConfirm. The main composable checks the runtime media permissions for the running
 * Android version. It reduces them to a MediaAccess level and to flags for readable images and
 * videos. It keeps loaded items, paging counters, selection, album and filter in remembered state
 * holders. Effects keyed on that state run helper objects that share the same holders, and
 * everything is passed into MediaPickerContent for drawing. The private composables draw a grid
 * cell, an empty or permission screen, an album chip and a fast scroller, and public wrappers
 * expose them.
 */
@file:JvmName("GalleryPickerKt")

package app.chat.ui2

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.navigation.ScreenContentLambda
import app.messenger.glue.MessengerCallback
import app.chat.ui.TextInputCallback
import app.chat.ui.MessageFilterLambda
import app.chat.ui.StateSetterAction3
import app.ui.pressClickable
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Builds all picker state once and wires it into effects and the dialog. The unchecked-cast
 * suppression covers the casts of typed state holders to MutableState<Any?> and of helper objects
 * to function types below.
 */
@Suppress("UNCHECKED_CAST")
@Composable
public fun DranevioGalleryPicker(
  photosOnly: Boolean = false,
  maxItems: Int = 10,
  onDismiss: () -> Unit,
  onConfirm: (List<Uri>) -> Unit
) {
  val context = LocalContext.current
  // The permission set to request, recomputed only when photosOnly changes. On API 34 and up the
  // partial-access permission is added, so granting access to only selected items still counts. On
  // API 33 images and, unless photosOnly, videos are requested separately. Older versions need
  // only the single storage read permission.
  val permissions = remember (photosOnly) {
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> buildList {
          add("android.permission.READ_MEDIA_IMAGES")
          if (!photosOnly) {
            add("android.permission.READ_MEDIA_VIDEO")
          }

          add("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
        }.toTypedArray()
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> buildList {
          add("android.permission.READ_MEDIA_IMAGES")
          if (!photosOnly) {
            add("android.permission.READ_MEDIA_VIDEO")
          }
        }.toTypedArray()
      else -> arrayOf("android.permission.READ_EXTERNAL_STORAGE")
    }
  }
  // Every permission check below is remembered with this counter's value as a key, so each change
  // makes them all run again.
  val refreshKey = remember {
    mutableIntStateOf(0)
  }
  val pickerLaunched = remember {
    mutableStateOf(false)
  }
  // Reduces the grants to one access level. Example on API 33 with photosOnly false: images
  // granted and video denied gives LIMITED, and both granted gives FULL. On API 34 a grant of only
  // the user-selected permission also gives LIMITED. Below API 33 the result is only FULL or NONE.
  val mediaAccess = remember (refreshKey.intValue, photosOnly) {
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> {
        val imagesAllowed = ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") ==
            PackageManager.PERMISSION_GRANTED
        // With photosOnly the video check short-circuits to false, so FULL then depends on images
        // alone.
        val videosAllowed = !photosOnly && ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VIDEO") ==
            PackageManager.PERMISSION_GRANTED
        when {
          photosOnly && imagesAllowed -> MediaAccess.FULL
          !photosOnly && imagesAllowed && videosAllowed -> MediaAccess.FULL
          imagesAllowed || videosAllowed || ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") ==
              PackageManager.PERMISSION_GRANTED -> MediaAccess.LIMITED
          else -> MediaAccess.NONE
        }
      }
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
        val imagesAllowed = ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_IMAGES") ==
            PackageManager.PERMISSION_GRANTED
        val videosAllowed = !photosOnly && ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VIDEO") ==
            PackageManager.PERMISSION_GRANTED
        when {
          photosOnly && imagesAllowed -> MediaAccess.FULL
          !photosOnly && imagesAllowed && videosAllowed -> MediaAccess.FULL
          imagesAllowed || videosAllowed -> MediaAccess.LIMITED
          else -> MediaAccess.NONE
        }
      }
      else -> if (ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") ==
          PackageManager.PERMISSION_GRANTED) {
        MediaAccess.FULL
      } else {
        MediaAccess.NONE
      }
    }
  }
  // On API 34 and up this is also true with only the partial user-selected grant, so limited
  // access still counts as readable. It is keyed only on refreshKey because it does not depend on
  // photosOnly.
  val canReadImages = remember (refreshKey.intValue) {
    when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> ContextCompat.checkSelfPermission(context,
          "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED ||
          ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") ==
          PackageManager.PERMISSION_GRANTED
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> ContextCompat.checkSelfPermission(context,
          "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED
      else -> ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") ==
          PackageManager.PERMISSION_GRANTED
    }
  }
  // photosOnly forces false without checking any permission; otherwise this mirrors canReadImages
  // with the video permission.
  val canReadVideos = remember (refreshKey.intValue, photosOnly) {
    if (photosOnly) false
    else when {
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> ContextCompat.checkSelfPermission(context,
          "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED ||
          ContextCompat.checkSelfPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") ==
          PackageManager.PERMISSION_GRANTED
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> ContextCompat.checkSelfPermission(context,
          "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED
      else -> ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") ==
          PackageManager.PERMISSION_GRANTED
    }
  }
  val mediaItems = remember {
    mutableStateOf(emptyList<GalleryMediaItem>())
  }
  val hasMore = remember {
    mutableStateOf(false)
  }
  val isLoading = remember {
    mutableStateOf(false)
  }
  // Starts as true, unlike isLoading; resetPicker sets it back to true.
  val isRefreshing = remember {
    mutableStateOf(true)
  }
  val pageIndex = remember {
    mutableIntStateOf(0)
  }
  // resetPicker increments this, and the page-loading effect below is keyed on it, so each
  // increment restarts that effect.
  val loadCount = remember {
    mutableIntStateOf(0)
  }
  val selectedItems = remember {
    mutableStateOf(emptyList<GalleryMediaItem>())
  }
  // Starts as null. It is a key of filteredItems, so changing it recomputes the filtered list.
  val albumId = remember {
    mutableStateOf(null as Long?)
  }
  // Keyed on photosOnly, so a change of that flag replaces the holder and drops the current filter
  // choice. It starts at PHOTOS when only photos are allowed, otherwise at ALL.
  val filterMode = remember (photosOnly) {
    mutableStateOf(if (photosOnly) FilterMode.PHOTOS else FilterMode.ALL)
  }
  // The result callback is remembered once and receives pickerLaunched and refreshKey, the same
  // holders the permission checks depend on.
  val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), remember {
      TextInputCallback(
        pickerLaunched,
        refreshKey,
        1,
      )
    })
  val owner = LocalLifecycleOwner.current
  // Re-registered when the lifecycle owner changes. The effect body is remembered per owner, so it
  // is not rebuilt on every recomposition, and it receives refreshKey.
  DisposableEffect(owner, remember (owner) {
    MessengerCallback(owner, 29, refreshKey)::effect
  })
  // Restarts whenever mediaAccess changes, with the same holders that resetPicker clears.
  LaunchedEffect(mediaAccess, remember (mediaAccess) {
    ResetLayoutSuspend(mediaAccess, mediaItems, pageIndex, isRefreshing, loadCount, null) as suspend CoroutineScope.() -> Unit
  })
  // Restarts on each change of loadCount or mediaAccess. The block is rebuilt only when access,
  // context or the readable-type flags change, so it sees the current permissions.
  LaunchedEffect(loadCount.intValue, mediaAccess, remember (mediaAccess, context, canReadImages, canReadVideos) {
    MediaPageLoader(mediaAccess, hasMore, isRefreshing, isLoading, context, canReadImages, canReadVideos, pageIndex,
        mediaItems)
  })
  // Re-created when the content resolver or the access level changes; the previous effect's
  // dispose result runs first.
  DisposableEffect(context.contentResolver, mediaAccess, remember (mediaAccess, context) {
    ScreenContentLambda(mediaAccess, context, mediaItems, pageIndex, isRefreshing, loadCount) as DisposableEffectScope.() -> DisposableEffectResult
  })
  // A new derived state is made each time the item list object changes, because mediaItems.value
  // is the remember key.
  val visibleItems = remember (mediaItems.value) {
    derivedStateOf(StateSetterAction3(mediaItems as MutableState<Any?>, 25) as () -> List<Pair<Long, String>>)
  }
  // Replaced by a new derived state whenever the list, the filter mode or the album changes.
  val filteredItems = remember (mediaItems.value, filterMode.value, albumId.value) {
    derivedStateOf(MessageFilterLambda(albumId as MutableState<Any?>, mediaItems as MutableState<Any?>, filterMode as MutableState<Any?>, 1) as () -> List<GalleryMediaItem>)
  }
  // Example: images readable but videos not gives only PHOTOS. ALL appears only when both are
  // readable, and with neither readable the list is empty.
  val availableFilters = remember (canReadImages, canReadVideos) {
    buildList {
        if (canReadImages && canReadVideos) {
          add(FilterMode.ALL)
        }
        if (canReadImages) {
          add(FilterMode.PHOTOS)
        }
        if (canReadVideos) {
          add(FilterMode.VIDEOS)
        }
      }
  }
  // Restarts when the offered filters change and receives the mutable filterMode holder.
  LaunchedEffect(availableFilters, remember (availableFilters, filterMode) {
    ClampSelectionSuspend(availableFilters, filterMode, null) as suspend CoroutineScope.() -> Unit
  })
  val gridState = rememberLazyGridState(0, 0)
  // Remembered once; it takes the grid state and the filtered-items holder.
  val nearEnd = remember {
    derivedStateOf(ScrollProgressState(0, gridState, filteredItems))
  }
  // Restarts when nearEnd, hasMore or isRefreshing change. The block is remembered once and reads
  // through the same holders, including loadCount.
  LaunchedEffect(nearEnd.value, hasMore.value, isRefreshing.value, remember {
    ScrollSyncSuspend(nearEnd, hasMore, isRefreshing, loadCount)
  })
  // Restarts when the filter, the album, the filtered count, hasMore or the refresh state change.
  // The block is rebuilt only when the filteredItems holder itself is replaced.
  LaunchedEffect(filterMode.value, albumId.value, filteredItems.value.size, hasMore.value, isRefreshing.value,
      block = remember (filteredItems) {
        AutoLoadSuspend(filteredItems, hasMore, isRefreshing, loadCount)
      })
  // With usePlatformDefaultWidth set to false the content sets its own width instead of the
  // platform dialog width. The confirm lambda maps the picked items to their URIs before calling
  // onConfirm.
  Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
    MediaPickerContent(photosOnly, mediaAccess, visibleItems, launcher, permissions, context, onDismiss, { picked -> onConfirm(picked.map { it.uri }) },
        maxItems, selectedItems, availableFilters, filterMode, albumId, pickerLaunched, isLoading, mediaItems,
        pageIndex, isRefreshing, loadCount, hasMore, filteredItems, gridState)
  }
}

/**
 * Draws one square thumbnail with a selection overlay, a numbered selection badge and, for videos,
 * a duration label.
 */
@Composable
private fun GalleryCell(
  item: GalleryMediaItem,
  selectedIndex: Int,
  onClick: () -> Unit
) {
  // A negative index means the item is not selected
  val isSelected = selectedIndex >= 0
  val context = LocalContext.current
  Box(modifier = Modifier.fillMaxWidth().aspectRatio(1.0f).clip(RoundedCornerShape(14.dp))
      .background(MaterialTheme.colorScheme.surfaceVariant).pressClickable(onClick = onClick, pressedScale = 0.96f)) {
    // The thumbnail is decoded at 300 by 300 pixels with a 200 ms crossfade, and Crop fills the
    // square cell.
    AsyncImage(model = ImageRequest.Builder(context).data(item.uri).crossfade(200).size(300, 300).build(),
        contentDescription = if (item.isVideo) "Видео" else "Фотография", modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop)
    // Drawn after the thumbnail, so the tint and border sit on top of it.
    if (isSelected) {
      Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.primary.copy(alpha = 0.18f))
          .border(3.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(14.dp)))
    }
    Box(
      modifier = Modifier.align(Alignment.TopEnd).padding(7.dp).size(26.dp).clip(CircleShape)
        .background(if (isSelected) MaterialTheme.colorScheme.primary else Color.Black.copy(alpha = 0.48f))
        .border(1.dp, Color.White.copy(alpha = 0.85f), CircleShape),
      contentAlignment = Alignment.Center
    ) {
      // The badge shows the 1-based selection order, so index 0 is drawn as 1. When not selected,
      // the circle stays empty on a dark fill.
      if (isSelected) {
        Text(text = (selectedIndex + 1).toString(), color = Color.White, fontSize = 12.sp,
            fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, style = TextStyle(lineHeight = 12.sp,
            platformStyle = PlatformTextStyle(includeFontPadding = false)))
      }
    }
    if (item.isVideo) {
      Row(modifier = Modifier.align(Alignment.BottomStart).padding(6.dp).clip(RoundedCornerShape(9.dp))
          .background(Color.Black.copy(alpha = 0.62f)).padding(horizontal = 7.dp, vertical = 3.dp), verticalAlignment =
          Alignment.CenterVertically) {
        Icon(imageVector = Icons.Rounded.PlayArrow, contentDescription = null, modifier = Modifier.size(12.dp),
            tint = Color.White)
        Spacer(modifier = Modifier.size(3.dp))
        // Example: 125000 ms gives 125 s and the text 2:05. A negative duration shows 0:00.
        // Minutes are not wrapped into hours, so 3725 s shows 62:05.
        val seconds = (item.durationMs / 1000L).coerceAtLeast(0L)
        Text(text = "%d:%02d".format(seconds / 60L, seconds % 60L), color = Color.White, fontSize = 11.sp)
      }
    }
  }
}

/**
 * Centred icon, title and message, with the message cut to three lines.
 */
@Composable
private fun GalleryEmptyState(
  title: String,
  message: String,
  actionLabel: String?,
  onAction: (() -> Unit)?
) {
  Column(modifier = Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally) {
    Icon(imageVector = Icons.Rounded.PhotoLibrary, contentDescription = null, modifier = Modifier.size(52.dp),
        tint = MaterialTheme.colorScheme.primary)
    Spacer(modifier = Modifier.height(18.dp))
    Text(text = title, color = MaterialTheme.colorScheme.onBackground, fontSize = 19.sp, fontWeight =
        FontWeight.SemiBold)
    Spacer(modifier = Modifier.height(8.dp))
    Text(text = message, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp,
        overflow = TextOverflow.Ellipsis, maxLines = 3)
    // The button is drawn only when both a label and a callback are given; if either is null it is
    // hidden.
    if (actionLabel != null && onAction != null) {
      Spacer(modifier = Modifier.height(20.dp))
      Box(modifier = Modifier.clip(RoundedCornerShape(22.dp)).background(MaterialTheme.colorScheme.primary)
          .pressClickable(onClick = onAction).padding(horizontal = 22.dp, vertical = 11.dp)) {
        Text(text = actionLabel, color = Color.White, fontWeight = FontWeight.SemiBold)
      }
    }
  }
}

/**
 * Pill-shaped label tinted with the primary colour when selected.
 */
@Composable
private fun GalleryAlbumChip(
  label: String,
  selected: Boolean,
  onClick: () -> Unit
) {
  Box(modifier = Modifier.clip(RoundedCornerShape(18.dp))
      .background(if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.18f) else MaterialTheme.colorScheme.surfaceVariant)
      .pressClickable(onClick = onClick).padding(horizontal = 14.dp, vertical = 8.dp)) {
    Text(text = label, color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
  }
}

/**
 * Thin vertical scroller beside the grid that fades in while the grid scrolls.
 */
@Composable
private fun GalleryFastScroller(
  scope: BoxScope,
  gridState: LazyGridState,
  modifier: Modifier
) {
  // Derived from the layout info, so readers recompose only when the total count actually changes.
  val itemCount = remember {
    derivedStateOf { gridState.layoutInfo.totalItemsCount }
  }
  // The scroller is only shown for long grids
  if (itemCount.value < 60) return
  val scrollScope = rememberCoroutineScope()
  // Passed to JumpContent. While it is true the scroller stays fully opaque, even when the grid is
  // not scrolling.
  val visible = remember {
    mutableStateOf(false)
  }
  val targetAlpha = if (visible.value) {
    true
  } else gridState.isScrollInProgress
  // Animates between 0 and 1 instead of switching at once, so the scroller fades in and out.
  val alpha = animateFloatAsState(if (targetAlpha) 1.0f else 0.0f, label = "fastScrollAlpha")
  val area = LocalDensity.current
  // Fixed at 28 dp wide over the full height. Density, alpha and the shared states go to
  // JumpContent.
  BoxWithConstraints(modifier = modifier.fillMaxHeight().width(28.dp)) {
    JumpContent(area, alpha, scrollScope, gridState, itemCount, visible)
  }
}

/**
 * When openSettings is true both the label and the action point to settings; otherwise they
 * request access.
 */
@Composable
private fun GalleryPermissionState(
  openSettings: Boolean,
  onRequest: () -> Unit,
  onOpenSettings: () -> Unit
) {
  GalleryEmptyState(title = "Разрешите доступ к галерее", message = "Dranevio показывает медиа только на устройстве и не загружает его до отправки",
      actionLabel = if (openSettings) "Открыть настройки" else "Разрешить доступ",
      onAction = if (openSettings) onOpenSettings else onRequest)
}

/**
 * Returns the holder's current value; a read during composition subscribes the caller to changes.
 */
fun readFlag(flag: MutableState<Boolean>): Boolean {
  return flag.value
}

/**
 * Clears loaded items and paging, and marks a refresh. The final increment restarts the effect
 * keyed on loadCount; for example, 3 becomes 4.
 */
fun resetPicker(
  mediaItems: MutableState<List<GalleryMediaItem>>,
  pageIndex: MutableIntState,
  isRefreshing: MutableState<Boolean>,
  loadCount: MutableIntState
) {
  mediaItems.value = emptyList()
  pageIndex.intValue = 0
  isRefreshing.value = true
  loadCount.intValue = loadCount.intValue + 1
}

/**
 * Public wrapper that passes its arguments unchanged to the private chip composable.
 */
@Composable
fun albumChip(
  label: String,
  selected: Boolean,
  onClick: () -> Unit
) {
  GalleryAlbumChip(label, selected, onClick)
}

/**
 * Public wrapper; a negative index draws the cell as unselected.
 */
@Composable
fun cell(
  item: GalleryMediaItem,
  index: Int,
  onClick: () -> Unit
) {
  GalleryCell(item, index, onClick)
}

/**
 * Public wrapper; the action button appears only when both the label and the callback are
 * non-null.
 */
@Composable
fun emptyState(
  title: String,
  message: String,
  actionLabel: String?,
  onAction: (() -> Unit)?
) {
  GalleryEmptyState(title, message, actionLabel, onAction)
}

/**
 * Public wrapper; fewer than 60 grid items draws nothing.
 */
@Composable
fun fastScroller(
  scope: BoxScope,
  gridState: LazyGridState,
  modifier: Modifier
) {
  GalleryFastScroller(scope, gridState, modifier)
}

/**
 * Public wrapper around the permission prompt.
 */
@Composable
fun permissionState(
  openSettings: Boolean,
  onRequest: () -> Unit,
  onOpenSettings: () -> Unit
) {
  GalleryPermissionState(openSettings, onRequest, onOpenSettings)
}
