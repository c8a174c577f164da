package app.media

import android.view.View
import java.util.WeakHashMap

/**
 * The UI states and events the screens report for jank tracking (TrackJankState/TrackJankEvent),
 * kept per view while they are on screen. A state is a key with one or more live values (several
 * composables may report the same key); an event is a key that is either on or off.
 */
object JankTracker {
    /**
     * Weak keys: once a view is garbage-collected its states go with it, even if removeState was
     * never called for them.
     */
    private val states = WeakHashMap<View, MutableMap<String, MutableList<String>>>()
    private val events = WeakHashMap<View, MutableMap<String, Boolean>>()

    @Synchronized
    fun addState(key: String, value: String, view: View) {
        // Kept as a list, so two composables reporting the same key each hold an entry; a repeated
        // value is stored twice.
        states.getOrPut(view) { linkedMapOf() }.getOrPut(key) { mutableListOf() }.add(value)
    }

    @Synchronized
    fun removeState(key: String, value: String, view: View) {
        val byKey = states[view] ?: return
        val values = byKey[key] ?: return
        // Removes one occurrence only, so a value reported twice needs two removes.
        values.remove(value)
        // Empty lists and maps are dropped at once, so statesOf's last() never meets an empty
        // list.
        if (values.isEmpty()) byKey.remove(key)
        if (byKey.isEmpty()) states.remove(view)
    }

    @Synchronized
    fun recordEvent(key: String, enabled: Boolean, view: View) {
        events.getOrPut(view) { linkedMapOf() }[key] = enabled
    }

    @Synchronized
    fun removeEvent(key: String, enabled: Boolean, view: View) {
        val byKey = events[view] ?: return
        byKey.remove(key)
        if (byKey.isEmpty()) events.remove(view)
    }

    /** The states reported for [view] now, each key with its latest value. */
    @Synchronized
    fun statesOf(view: View): Map<String, String> =
        states[view]?.mapValues { it.value.last() } ?: emptyMap()
}
