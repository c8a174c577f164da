/*
 * Provides one shared AppRegistry instance, whose entries map comes from KeyedRegistry.
 */
package app.extras;

public final class AppRegistry extends KeyedRegistry {
    public static final AppRegistry INSTANCE = new AppRegistry();
}
