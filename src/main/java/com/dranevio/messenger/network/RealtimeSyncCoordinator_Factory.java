/*
 * Builds RealtimeSyncCoordinator objects for Dagger. The factory keeps four raw providers. get
 * takes a DranevioController, a MessagesController, a HomeRepository and a UserRepository from
 * them in that order, casts each and forwards them to newInstance, which calls the constructor.
 * create only wraps the constructor, and newInstance can be used alone when the four dependencies
 * already exist.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RealtimeSyncCoordinator_Factory implements Factory {
  private final Provider dranevioControllerProvider;

  private final Provider messagesControllerProvider;

  private final Provider homeRepositoryProvider;

  private final Provider userRepositoryProvider;

  /**
   * Argument order must match the casts in get; a swap is caught only when get runs.
   */
  public RealtimeSyncCoordinator_Factory(Provider dranevioControllerProvider,
      Provider messagesControllerProvider,
      Provider homeRepositoryProvider,
      Provider userRepositoryProvider) {
    this.dranevioControllerProvider = dranevioControllerProvider;
    this.messagesControllerProvider = messagesControllerProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public RealtimeSyncCoordinator get() {
    // All four providers are queried on every call; a provider returning an object of the wrong
    // type throws ClassCastException here.
    return newInstance((DranevioController) dranevioControllerProvider.get(), (MessagesController) messagesControllerProvider.get(), (HomeRepository) homeRepositoryProvider.get(), (UserRepository) userRepositoryProvider.get());
  }

  public static RealtimeSyncCoordinator_Factory create(
      Provider dranevioControllerProvider,
      Provider messagesControllerProvider,
      Provider homeRepositoryProvider,
      Provider userRepositoryProvider) {
    return new RealtimeSyncCoordinator_Factory(dranevioControllerProvider, messagesControllerProvider, homeRepositoryProvider, userRepositoryProvider);
  }

  public static RealtimeSyncCoordinator newInstance(DranevioController dranevioController,
      MessagesController messagesController, HomeRepository homeRepository,
      UserRepository userRepository) {
    return new RealtimeSyncCoordinator(dranevioController, messagesController, homeRepository, userRepository);
  }
}
