/*
 * Trims the local message table through the DAO's pruneToRecent with a limit of 200. Any Throwable
 * is caught and its message logged instead of being propagated.
 */
package app.navigation

import com.dranevio.messenger.DranevioApplication
import com.dranevio.messenger.data.DranevioDatabase

class PruneMessagesTask(private val application: DranevioApplication) {
    suspend fun run() {
        try {
            DranevioDatabase.get(application).messageDao().pruneToRecent(200)
        } catch (t: Throwable) {
            AppLogger.warn("DranevioDb", "prune failed: ${t.message}")
        }
    }
}
