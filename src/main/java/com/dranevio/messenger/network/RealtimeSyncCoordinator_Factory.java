package com.dranevio.messenger.network;

import A7.b_2;
import B7.a_2;

public final class RealtimeSyncCoordinator_Factory implements b_2 {
  private final a_2 dranevioControllerProvider;

  private final a_2 messagesControllerProvider;

  private final a_2 homeRepositoryProvider;

  private final a_2 userRepositoryProvider;

  public RealtimeSyncCoordinator_Factory(a_2 dranevioControllerProvider,
      a_2 messagesControllerProvider,
      a_2 homeRepositoryProvider,
      a_2 userRepositoryProvider) {
    this.dranevioControllerProvider = dranevioControllerProvider;
    this.messagesControllerProvider = messagesControllerProvider;
    this.homeRepositoryProvider = homeRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public RealtimeSyncCoordinator get() {
    // Every call builds a new coordinator from the current provider values; this factory keeps no
    // instance of its own. The casts fail if a provider yields the wrong type.
    return newInstance((DranevioController) dranevioControllerProvider.get(), (MessagesController) messagesControllerProvider.get(), (HomeRepository) homeRepositoryProvider.get(), (UserRepository) userRepositoryProvider.get());
  }

  public static RealtimeSyncCoordinator_Factory create(
      a_2 dranevioControllerProvider,
      a_2 messagesControllerProvider,
      a_2 homeRepositoryProvider,
      a_2 userRepositoryProvider) {
    return new RealtimeSyncCoordinator_Factory(dranevioControllerProvider, messagesControllerProvider, homeRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Argument order must match the RealtimeSyncCoordinator constructor: controller, messages
   * controller, home repository, user repository.
   */
  public static RealtimeSyncCoordinator newInstance(DranevioController dranevioController,
      MessagesController messagesController, HomeRepository homeRepository,
      UserRepository userRepository) {
    return new RealtimeSyncCoordinator(dranevioController, messagesController, homeRepository, userRepository);
  }
}
