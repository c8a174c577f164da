package app.media

// ═══════════════════════════════════════════════════════════════
// Top-level helpers
// ═══════════════════════════════════════════════════════════════

/** Looks up the file extension for a MIME type, or null if none is known. */
fun mapMimeToExtension(mimeType: String?): String? {
    // A null MIME type yields null without a lookup.
    return mimeType?.let { MimeTypes.mimeToExtension[it] }
}

/**
 * Like [mapMimeToExtension], but falls back to "jpg" when no extension is known.
 */
fun lookupExtensionStrict(mimeType: String?): String {
    // Never null: an unknown or null MIME type returns "jpg".
    return mimeType?.let { MimeTypes.mimeToExtension[it] } ?: "jpg"
}
