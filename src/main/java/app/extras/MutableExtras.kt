/*
 * Builds a registry seeded with all entries of another registry, AppRegistry.INSTANCE by default.
 */
package app.extras

class MutableExtras : KeyedRegistry {

    constructor() : this(AppRegistry.INSTANCE)

    constructor(initialExtras: KeyedRegistry) : super() {
        entries.putAll(initialExtras.entries)
    }
}
