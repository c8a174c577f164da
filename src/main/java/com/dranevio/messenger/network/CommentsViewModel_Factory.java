/*
 * Creates CommentsViewModel instances for Dagger from two raw providers. get fetches a
 * TokenManager and then a DranevioController, casts both and passes them to newInstance, which
 * invokes the constructor; create just wraps the constructor.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CommentsViewModel_Factory implements Factory {
  private final Provider tokenManagerProvider;

  private final Provider dranevioControllerProvider;

  public CommentsViewModel_Factory(Provider tokenManagerProvider,
      Provider dranevioControllerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.dranevioControllerProvider = dranevioControllerProvider;
  }

  @Override
  public CommentsViewModel get() {
    // Both providers are asked again on each call, so each ViewModel receives whatever they return
    // at that moment.
    return newInstance((TokenManager) tokenManagerProvider.get(), (DranevioController) dranevioControllerProvider.get());
  }

  public static CommentsViewModel_Factory create(Provider tokenManagerProvider,
      Provider dranevioControllerProvider) {
    return new CommentsViewModel_Factory(tokenManagerProvider, dranevioControllerProvider);
  }

  public static CommentsViewModel newInstance(TokenManager tokenManager,
      DranevioController dranevioController) {
    return new CommentsViewModel(tokenManager, dranevioController);
  }
}
