/*
 * Pairs a URL with an optional size that defaults to null when it is omitted.
 */
package com.dranevio.messenger.network

data class UploadFileResponse(
    val url: String,
    val size: Long? = null,
)
