package app.chat.ui

import androidx.compose.runtime.MutableState
import app.chat.ui2.GalleryMediaItem
import app.chat.ui2.setBooleanState
import app.comparators.PairComparator

// Each id selects the action performed on the captured state.
public class StateSetterAction3(
  private val `$state`: MutableState<Any?>,
  private val `$id`: Int,
) : () -> Any {
  /**
   * Only id 25 builds a list; every branch except 24 and 25 returns Unit.
   */
  public override operator fun invoke(): Any {
    return when(`$id`) {
        24 -> setBooleanState(`$state`, true)
        // Id 25 expects a list of GalleryMediaItem, keeps the first item per bucketId and returns
        // (bucketId, bucketName) pairs ordered by PairComparator(3).
        25 -> {val distinctPhotoAlbums: List<GalleryMediaItem> = `$state`.value as List<GalleryMediaItem>
                distinctPhotoAlbums.distinctBy { it.bucketId }.map { module -> Pair(module.bucketId, module.bucketName)}.sortedWith(PairComparator(3))}
        0, 1, 3, 8, 16, 17, 18, 19, 28 -> { `$state`.value = true; Unit }
        2, 4, 5, 6, 7, 9, 10, 11, 14, 15, 20, 22, 23, 26, 27 -> { `$state`.value = false; Unit }
        // Any id not listed, such as 29, negates the state, which must then hold a Boolean or the
        // cast throws.
        12, 13, 21 -> { `$state`.value = null; Unit }
        else -> { `$state`.value = (`$state`.value as Boolean).not(); Unit }
    }
  }
}
