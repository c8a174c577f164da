package app.chat.ui2

/** A corner of the crop frame: which handle is dragged and which way its bracket points. */
enum class CropCorner { TopLeft, TopRight, BottomLeft, BottomRight }
