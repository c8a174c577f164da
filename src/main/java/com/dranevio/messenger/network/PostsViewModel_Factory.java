/*
 * Builds PostsViewModel for Dagger from one raw provider. Each get asks it for a TokenManager and
 * passes that to newInstance, which calls the constructor.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PostsViewModel_Factory implements Factory {
  private final Provider tokenManagerProvider;

  public PostsViewModel_Factory(Provider tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public PostsViewModel get() {
    // The untyped provider's result is cast; any other type throws ClassCastException here.
    return newInstance((TokenManager) tokenManagerProvider.get());
  }

  public static PostsViewModel_Factory create(Provider tokenManagerProvider) {
    return new PostsViewModel_Factory(tokenManagerProvider);
  }

  public static PostsViewModel newInstance(TokenManager tokenManager) {
    return new PostsViewModel(tokenManager);
  }
}
