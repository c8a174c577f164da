/*
 * Compares two values using one of several ordering rules, chosen by `kind` when the comparator is
 * built. Each branch casts both operands to its own type and returns a negative, zero or positive
 * result. Some rules sort ascending and others descending by reversing the operands. Kinds 19 and
 * 22 build new comparators of kinds 21 and 22 to pick each list's maximum before comparing. Any
 * `kind` outside 0 to 26 is passed to a shared comparison function.
 */
package app.tasks

import android.util.Size
import app.codecs.CodecCandidate
import app.compare.charEncodings
import app.files.FileNaming
import app.formats.FormatScore
import app.layout.BackgroundExecutor
import app.media.TimedEntry
import app.media.TrackEntry
import app.nodes.TreeNode
import app.ordering.CompareChain
import app.ordering.ComparisonChains
import app.ordering.OrderingRule
import app.ranges.IndexedItem
import app.ranking.RankedEntry
import app.schema.SchemaField
import app.selection.TrackGroupInfo
import app.selection.TrackQuality
import app.selection.TrackScore
import app.selection.TrackSelectionMeta
import app.selection.TrackVariant
import app.sorting.SortFunctions
import app.tracks.TrackCandidate
import app.weights.WeightedItem
import java.io.File
import java.util.Collections
import kotlin.math.sign

/**
 * One instance serves one ordering, fixed by `kind`; both operands must be of the type that branch
 * casts to.
 */
class OrderingComparator(val kind: Int) : Comparator<Any?> {

    override fun compare( o1: Any?, o2: Any? ): Int {
        when ( this.kind ) {
            0 -> {
                val left = o1 as NamedEntry
                val right = o2 as NamedEntry

                return left.key.compareTo( right.key )
            }
            1 -> {
                val left = o1 as IndexedItem
                val right = o2 as IndexedItem

                // Items are ordered by span length, end minus start: a span from 2 to 7 (length 5)
                // sorts after one from 10 to 13 (length 3).
                return (left.end as Number).toInt() - (left.start as Number).toInt() -
                        ( (right.end as Number).toInt() - (right.start as Number).toInt() )
            }
            2 -> {
                val left = o1 as FormatScore
                val right = o2 as FormatScore

                // The primary flags are compared first, then the secondary flags, then the
                // tertiary values, each step deciding only when the earlier ones tie.
                return CompareChain.START.compareFlags( left.primary, right.primary ).compareFlags( left.secondary, right.secondary ).compare( left.tertiary, right.tertiary ).result()
            }
            3 -> {
                // The same reference, including two nulls, counts as equal; a single null sorts
                // after any non-null value.
                return if ( o1 === o2 ) 0
                else if ( o1 == null ) 1
                else if ( o2 == null ) -1
                else charEncodings.ORDER.compare( o1, o2 )
            }
            4 -> {
                val left = o1 as BackgroundExecutor
                val right = o2 as BackgroundExecutor

                return left.order.compareTo( right.order )
            }
            5 -> {
                val left = o1 as File
                val right = o2 as File

                // The operands are swapped, so the most recently modified file comes first.
                return right.lastModified().compareTo( left.lastModified() )
            }
            6 -> {
                val left = o1 as SchemaField
                val right = o2 as SchemaField

                return left.name.compareTo( right.name )
            }
            7 -> {
                val left = o1 as RankedEntry
                val right = o2 as RankedEntry

                // Higher rank sorts first.
                return right.rank.compareTo( left.rank )
            }
            8 -> {
                val left = o1 as File
                val right = o2 as File

                // Names are compared in reverse, so the result is descending by name.
                return right.name.compareTo( left.name )
            }
            9 -> {
                val left = o1 as File
                val right = o2 as File

                // Only the first PREFIX_LENGTH characters of each name are compared; a name
                // shorter than that throws from `substring`.
                return left.name.substring( 0, FileNaming.PREFIX_LENGTH )
                    .compareTo( right.name.substring( 0, FileNaming.PREFIX_LENGTH ) )
            }
            10 -> {
                val left = o1 as TrackEntry
                val right = o2 as TrackEntry

                return left.info.index.compareTo( right.info.index )
            }
            11 -> {
                val left = o1 as TimedEntry
                val right = o2 as TimedEntry

                return left.timestamp.compareTo( right.timestamp )
            }
            12 -> {
                val left = o1 as CodecCandidate
                val right = o2 as CodecCandidate

                // Higher secondary rank comes first; ties are then broken by label and then by
                // detail, both ascending.
                val c = right.secondaryRank.compareTo( left.secondaryRank )
                if ( c == 0 ) {
                    val c = left.label.compareTo( right.label )
                    if ( c == 0 ) return left.detail.compareTo( right.detail )
                    return c
                }

                return c
            }
            13 -> {
                val left = o1 as CodecCandidate
                val right = o2 as CodecCandidate

                // Unlike kind 12, the primary rank, the label and the detail are all compared
                // descending.
                val c = right.primaryRank.compareTo( left.primaryRank )
                if ( c == 0 ) {
                    val c = right.label.compareTo( left.label )
                    if ( c == 0 ) return right.detail.compareTo( left.detail )
                    return c
                }

                return c
            }
            14 -> {
                val left = o1 as ByteArray
                val right = o2 as ByteArray

                // A shorter array sorts first; arrays of equal length are compared byte by byte as
                // signed values, so 0x7F sorts after 0x80 (127 against -128).
                if ( left.size != right.size ) {
                    return left.size - right.size
                } else {
                    for ( index in left.indices ) {
                        val a = left[index]
                        val b = right[index]
                        if ( a != b ) return a - b
                    }
                    return 0
                }
            }
            15 -> {
                val left = o1 as WeightedItem
                val right = o2 as WeightedItem

                // Higher weight sorts first.
                return right.weight - left.weight
            }
            16 -> {
                val left = o1 as Int
                val right = o2 as Int

                // -1 sorts before every other value
                var result = -1
                if ( left == -1 ) {
                    if ( right == -1 ) result = 0
                } else {
                    // For two values other than -1 the plain difference decides, for example 3
                    // against 5 gives -2.
                    result = if ( right == -1 ) 1 else left - right
                }
                return result
            }
            17 -> {
                val left = o1 as List<*>
                val right = o2 as List<*>

                // Groups are ordered by the group index of each list's first element, so both
                // lists must be non-empty.
                val leftGroup = left[0] as TrackGroupInfo
                val rightGroup = right[0] as TrackGroupInfo
                return leftGroup.groupIndex.compareTo( rightGroup.groupIndex )
            }
            18 -> {
                val left = o1 as List<TrackScore>
                val right = o2 as List<TrackScore>

                // Each list is ranked by its largest score under the scores' natural order; an
                // empty list throws NoSuchElementException.
                val max = Collections.max( left )
                val maxB = Collections.max( right )
                return max.compareScore( maxB )
            }
            19 -> {
                val left = o1 as List<TrackQuality>
                val right = o2 as List<TrackQuality>

                // Lists are compared first by their best quality under kind 21, then by size, then
                // by their maximum under kind 22, each step deciding only on a tie.
                return ComparisonChains.fromResult( TrackQuality.compareQuality(
                    Collections.max( left, OrderingComparator( 21 ) ),
                    Collections.max( right, OrderingComparator( 21 ) ) ) )
                    .compare( left.size, right.size )
                    .compareWith(
                        Collections.max( left, OrderingComparator( 22 ) ),
                        Collections.max( right, OrderingComparator( 22 ) ),
                        OrderingComparator( 22 ) )
                    .result()
            }
            20 -> {
                val left = o1 as List<TrackVariant>
                val right = o2 as List<TrackVariant>

                // Only the first variant of each list is compared.
                return left[0].compareVariant( right[0] )
            }
            21 -> {
                val left = o1 as TrackQuality
                val right = o2 as TrackQuality
                return TrackQuality.compareQuality( left, right )
            }
            22 -> {
                val left = o1 as TrackQuality
                val right = o2 as TrackQuality

                val j: OrderingRule
                // The direction is chosen from the left operand's two flags alone: both true uses
                // DEFAULT_ORDER, otherwise its reverse.
                if ( left.primaryFlag && left.secondaryFlag ) {
                    j = TrackSelectionMeta.DEFAULT_ORDER
                } else {
                    j = TrackSelectionMeta.DEFAULT_ORDER.reverse()
                }

                val a = CompareChain.START
                return a.compareWith( left.firstValue, right.firstValue, j )
                    .compareWith( left.secondValue, right.secondValue, j )
                    .result()
            }
            23 -> {
                val left = o1 as TrackCandidate
                val right = o2 as TrackCandidate

                // Candidates are ordered by ascending id.
                return left.id - right.id
            }
            24 -> {
                val left = o1 as TrackCandidate
                val right = o2 as TrackCandidate

                return left.score.compareTo( right.score )
            }
            25 -> {
                val s = o1 as Size
                val sB = o2 as Size

                // Areas are multiplied as Long so large sizes cannot overflow; 1920x1080 (2073600)
                // against 1280x720 (921600) returns 1.
                val sDiff = s.width.toLong() * s.height
                val sBDiff = sB.width.toLong() * sB.height

                return (sDiff - sBDiff).sign
            }
            26 -> {
                val left = o1 as TreeNode
                val right = o2 as TreeNode

                val max = left.nodeChain.outerNode.zOrder
                val maxB = right.nodeChain.outerNode.zOrder
                // Nodes are ordered by the z-order of their chain's outer node, and equal z-orders
                // fall back to placement order.
                if ( max == maxB ) {
                    return left.placeOrder().compareTo( right.placeOrder() )
                } else {
                    return max.compareTo( maxB )
                }
            }
            else -> return ( SortFunctions.COMPARE.invoke( o1, o2 ) as Number ).toInt()
        }
    }

}
