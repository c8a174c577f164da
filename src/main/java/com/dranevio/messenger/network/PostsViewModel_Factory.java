package com.dranevio.messenger.network;

import A7.b_2;
import B7.a_2;

public final class PostsViewModel_Factory implements b_2 {
  private final a_2 tokenManagerProvider;

  public PostsViewModel_Factory(a_2 tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public PostsViewModel get() {
    // Reads the provider on each call and casts the result to TokenManager.
    return newInstance((TokenManager) tokenManagerProvider.get());
  }

  public static PostsViewModel_Factory create(a_2 tokenManagerProvider) {
    return new PostsViewModel_Factory(tokenManagerProvider);
  }

  public static PostsViewModel newInstance(TokenManager tokenManager) {
    return new PostsViewModel(tokenManager);
  }
}
