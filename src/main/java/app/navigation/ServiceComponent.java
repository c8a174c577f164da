/*
 * Service-level component that only keeps a reference to SingletonComponent. It declares no
 * members of its own beyond the interfaces it implements.
 */
package app.navigation;

import app.push.PushServiceInjector;

public final class ServiceComponent implements PushServiceInjector, dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
    public final SingletonComponent singletonComponent;

    public ServiceComponent(SingletonComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }
}
