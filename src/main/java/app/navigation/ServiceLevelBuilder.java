package app.navigation;

/**
 * Builds the service component for one service.
 */
public final class ServiceLevelBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    public final SingletonComponent singletonComponent;
    public android.app.Service service;

    public ServiceLevelBuilder(SingletonComponent singletonComponent) {
        this.singletonComponent = singletonComponent;
    }

    @Override
    public ServiceLevelBuilder service(android.app.Service service) {
        this.service = dagger.internal.Preconditions.checkNotNull(service);
        return this;
    }

    @Override
    public ServiceComponent build() {
        dagger.internal.Preconditions.checkBuilderRequirement(service, android.app.Service.class);
        return new ServiceComponent(singletonComponent);
    }
}
