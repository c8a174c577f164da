/*
 * Carries a version name and code, an APK URL, and an optional size and release notes that default
 * to null.
 */
package com.dranevio.messenger.network

data class UpdateInfo(
    val versionName: String,
    val versionCode: Int,
    val apkUrl: String,
    val sizeBytes: Long? = null,
    val releaseNotes: String? = null,
)
