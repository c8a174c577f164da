package app.chat.ui2

/**
 * The gallery picker's media-type filter. The order matters: MessageFilterLambda reads the ordinal
 * (0 keeps everything, 1 photos only, 2 videos only).
 */
enum class FilterMode {
    /**
     * New modes go after VIDEOS; inserting one earlier shifts the ordinals MessageFilterLambda
     * reads.
     */
    ALL,
    PHOTOS,
    VIDEOS,
}
