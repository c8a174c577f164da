/*
 * Runs the handler with a flow over the job's channel, then checks that the flow was collected to
 * its end. If it was not, it throws an IllegalStateException.
 */
package predictiveback

import androidx.activity.BackEventCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion
import kotlin.jvm.internal.Ref

internal class ProgressCollector(
    private val block: suspend (progress: Flow<BackEventCompat>) -> Unit,
    private val job: BackProgressJob
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val progressRef = Ref.BooleanRef()
        // consumeAsFlow can be collected only once. The onCompletion flag is set whenever
        // collection ends, whether normally, by exception or by cancellation.
        val flow: Flow<BackEventCompat> = job.channel.consumeAsFlow()
        val accessFlow: Flow<BackEventCompat> = flow.onCompletion { progressRef.element = true }
        block(accessFlow)
        if (!progressRef.element) {
            error("""You must collect the progress flow""")
        }
    }
}
