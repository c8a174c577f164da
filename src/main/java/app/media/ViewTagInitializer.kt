package app.media

import android.view.View
import kotlinx.coroutines.CoroutineScope
import androidx.metrics.performance.PerformanceMetricsState.Holder as RootViewHolder

/** Effect that makes sure the root view carries a [RootViewHolder] tag. */
fun rootViewTagEffect(enabled: Boolean, text: String, view: View): suspend CoroutineScope.() -> Unit = {
    runCatching {
        val rootView = view.rootView
        // The same integer id is used for get and set, so an existing holder is reused.
        val tag = rootView.getTag(2131362124)
            ?: RootViewHolder().also { rootView.setTag(2131362124, it) }
        tag as RootViewHolder
    }
}
