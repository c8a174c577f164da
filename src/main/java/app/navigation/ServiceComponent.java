package app.navigation;

import app.push.PushServiceInjector;

/**
 * Holds the singleton graph for injecting the push service.
 */
public final class ServiceComponent implements PushServiceInjector, z7.a_2 {
    public final SingletonComponent singletonComponent;

    public ServiceComponent(SingletonComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
