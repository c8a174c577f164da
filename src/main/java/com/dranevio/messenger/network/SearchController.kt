/*
 * Searches on the ServiceHolder.searchExecutor context with the stored token as a Bearer header,
 * keeping only results whose is_group is false; a failed response, null body or thrown exception
 * each yields an empty list.
 */
package com.dranevio.messenger.network

import kotlinx.coroutines.withContext
import app.navigation.ServiceHolder

class SearchController(private val tokenManager: TokenManager) {
    suspend fun search(query: String): List<SearchResult> = withContext(ServiceHolder.searchExecutor) {
        // Without a stored token the server is never called.
        val token = tokenManager.getToken() ?: return@withContext emptyList()
        try {
            val response = RetrofitClient.instance.search("Bearer $token", query)
            if (response.isSuccessful) {
                (response.body() ?: emptyList()).filter { !it.is_group }
            } else emptyList()
        } catch (e: Exception) { emptyList() }
    }
}
