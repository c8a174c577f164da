/*
 * Holds state that is used in one of two ways, depending on which constructor built it, and reuses
 * the same four untyped fields for both. Built from an initial value, it acts as an observable: a
 * lock, a version counter, a callback-to-wrapper map and a copy-on-write set of wrappers around an
 * AtomicReference. The observable methods push changes to the wrappers and hand out futures. Built
 * from a node chain and two item arrays, it compares items between the arrays at an offset of
 * `version`.
 */
package app.tasks

import app.collections.ItemArray
import app.concurrent.ListenableResult
import app.futures.FutureFactory
import app.futures.StateFuture
import app.layout.NodeChain
import app.modifier.ComposedModifier
import app.modifier.ModifierElement
import app.modifier.ModifierNode
import app.nodes.NodeDefaults
import app.recorder.RecordingStatus
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

class StateHolder : ObservableSource {

    /**
     * Holds the wrapper set in observable mode and the NodeChain in comparison mode; each method
     * casts it for the mode it expects.
     */
    val observers: Any
    var lock: Any
    var current: Any
    var wrappers: Any

    constructor( o: Any? ) {
        this.lock = Any()
        this.version = 0
        this.dispatching = false
        this.wrappers = HashMap<ResultCallback, ObserverWrapper>()
        this.observers = CopyOnWriteArraySet<ObserverWrapper>()
        this.current = AtomicReference<Any?>(o)
    }

    /**
     * In this mode `version` is the offset into both arrays and `current` and `wrappers` are the
     * old and new item arrays.
     */
    constructor( w: NodeChain, p: ModifierNode, i: Int, d: ItemArray, d1: ItemArray, z: Boolean ) {
        this.observers = w
        this.lock = p
        this.version = i
        this.current = d
        this.wrappers = d1
        this.dispatching = z
    }

    var version = 0

    var dispatching = false

    fun areItemsSame( oldPosition: Int, newPosition: Int ): Boolean {
        // Both positions are shifted by `version` before indexing, for example old position 0 with
        // offset 2 reads element 2.
        val old = (this.current as ItemArray).content[ oldPosition + this.version ] as ModifierElement?
        val new = (this.wrappers as ItemArray).content[ newPosition + this.version ] as ModifierElement?
        val a = NodeDefaults.sentinel
        // Identical references (including two nulls) count as the same; otherwise equivalence is
        // decided by the composed modifier rules.
        return old == new || ComposedModifier.areEquivalent( old, new )
    }

    fun setValue(newPayload: RecordingStatus?) {
        var n: Int
        var iterator: Iterator<ObserverWrapper>
        synchronized(this.lock) {
            // Setting a value equal to the stored one bumps no version and notifies no one.
            if ( Objects.equals( ( this.current as AtomicReference<RecordingStatus?>).getAndSet(newPayload), newPayload )) return
            n = this.version + 1
            this.version = n
            // When a dispatch is already running, only the version is bumped here, and the running
            // loop picks up the new value.
            if (dispatching) return
            dispatching = true
            iterator = (this.observers as CopyOnWriteArraySet<ObserverWrapper>).iterator()
        }

        // Keep notifying until no newer version arrived while observers were being updated
        while ( true ) {
            // Iteration runs outside the lock over a copy-on-write snapshot, so observers added or
            // removed meanwhile do not disturb this pass.
            if ( iterator.hasNext() ) {
                iterator.next().update( n )
                continue
            }

            synchronized( this.lock ) {
                // For example, a pass for version 3 that finds version 4 on finishing starts again
                // over all observers with 4.
                if ( n == this.version ) {
                    this.dispatching = false
                    return
                } else {
                    iterator = (this.observers as CopyOnWriteArraySet<ObserverWrapper>).iterator()
                    n = this.version
                }
            }
        }
    }

    override fun toFuture(): ListenableResult {
        val ref = (current as AtomicReference<Any?>).get()
        // A stored ErrorValue yields a failed future carrying its error; any other value, null
        // included, yields an already-completed future.
        if ( ref is ErrorValue) {
            return StateFuture( 1, ref.error )
        } else {
            return FutureFactory.immediate( ref )
        }
    }

    override fun removeObserver(communicationListener: ResultCallback) {
        synchronized( lock ) {
            (wrappers as HashMap<ResultCallback, ObserverWrapper>).remove( communicationListener )?.apply {
                // The old wrapper is marked inactive before it leaves both collections.
                active.set(false)
                (observers as CopyOnWriteArraySet<ObserverWrapper>).remove( this )
            }
        }
    }

    override fun addObserver(executor: Executor?, communicationListener: ResultCallback) {
        val r = synchronized( lock ) {
            (wrappers as HashMap<ResultCallback, ObserverWrapper>).remove( communicationListener)?.apply {
                active.set(false)
                (observers as CopyOnWriteArraySet<ObserverWrapper>).remove( this )
            }

            val wrapper = ObserverWrapper( current as AtomicReference<*>, executor, communicationListener )
            (wrappers as HashMap<ResultCallback, ObserverWrapper>)[communicationListener] = wrapper
            (observers as CopyOnWriteArraySet<ObserverWrapper>).add(wrapper)

            wrapper
        }

        // The new wrapper is updated with version 0 only after the lock is released.
        r.update(0)
    }

}
