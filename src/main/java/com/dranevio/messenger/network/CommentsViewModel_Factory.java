package com.dranevio.messenger.network;

import A7.b_2;
import B7.a_2;

public final class CommentsViewModel_Factory implements b_2 {
  private final a_2 tokenManagerProvider;

  private final a_2 dranevioControllerProvider;

  public CommentsViewModel_Factory(a_2 tokenManagerProvider,
      a_2 dranevioControllerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.dranevioControllerProvider = dranevioControllerProvider;
  }

  @Override
  public CommentsViewModel get() {
    // Both providers are read on every call, so no CommentsViewModel shares an instance unless the
    // providers themselves return the same object.
    return newInstance((TokenManager) tokenManagerProvider.get(), (DranevioController) dranevioControllerProvider.get());
  }

  public static CommentsViewModel_Factory create(a_2 tokenManagerProvider,
      a_2 dranevioControllerProvider) {
    return new CommentsViewModel_Factory(tokenManagerProvider, dranevioControllerProvider);
  }

  /**
   * Argument order matches the CommentsViewModel constructor: token manager first, controller
   * second.
   */
  public static CommentsViewModel newInstance(TokenManager tokenManager,
      DranevioController dranevioController) {
    return new CommentsViewModel(tokenManager, dranevioController);
  }
}
