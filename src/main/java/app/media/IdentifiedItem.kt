/*
 * Pairs a string id with a nullable composable lambda.
 */
package app.media

import androidx.compose.runtime.internal.ComposableLambda

class IdentifiedItem(
    val id: String,
    val value: ComposableLambda?,
)
