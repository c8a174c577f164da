package com.dranevio.messenger.network;

import android.content.Context;

import A7.b_2;
import B7.a_2;
import androidx.lifecycle.SavedStateHandle;

public final class ChatViewModel_Factory implements b_2 {
  private final a_2 tokenManagerProvider;

  private final a_2 dranevioControllerProvider;

  private final a_2 mediaUploadControllerProvider;

  private final a_2 messagesControllerProvider;

  private final a_2 userRepositoryProvider;

  private final a_2 appContextProvider;

  private final a_2 savedStateHandleProvider;

  public ChatViewModel_Factory(a_2 tokenManagerProvider,
      a_2 dranevioControllerProvider,
      a_2 mediaUploadControllerProvider,
      a_2 messagesControllerProvider,
      a_2 userRepositoryProvider, a_2 appContextProvider,
      a_2 savedStateHandleProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.dranevioControllerProvider = dranevioControllerProvider;
    this.mediaUploadControllerProvider = mediaUploadControllerProvider;
    this.messagesControllerProvider = messagesControllerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.appContextProvider = appContextProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ChatViewModel get() {
    // Each provider is read once per call, so every ChatViewModel gets whatever its providers
    // yield at that moment. The casts fix the argument order; swapping two providers of different
    // types fails with a ClassCastException.
    return newInstance((TokenManager) tokenManagerProvider.get(), (DranevioController) dranevioControllerProvider.get(), (MediaUploadController) mediaUploadControllerProvider.get(), (MessagesController) messagesControllerProvider.get(), (UserRepository) userRepositoryProvider.get(), (Context) appContextProvider.get(), (SavedStateHandle) savedStateHandleProvider.get());
  }

  public static ChatViewModel_Factory create(a_2 tokenManagerProvider,
      a_2 dranevioControllerProvider,
      a_2 mediaUploadControllerProvider,
      a_2 messagesControllerProvider,
      a_2 userRepositoryProvider, a_2 appContextProvider,
      a_2 savedStateHandleProvider) {
    return new ChatViewModel_Factory(tokenManagerProvider, dranevioControllerProvider, mediaUploadControllerProvider, messagesControllerProvider, userRepositoryProvider, appContextProvider, savedStateHandleProvider);
  }

  /**
   * Argument order must match the ChatViewModel constructor exactly. appContext is expected to be
   * an application Context, and savedStateHandle is per view model instance.
   */
  public static ChatViewModel newInstance(TokenManager tokenManager,
      DranevioController dranevioController, MediaUploadController mediaUploadController,
      MessagesController messagesController, UserRepository userRepository, Context appContext,
      SavedStateHandle savedStateHandle) {
    return new ChatViewModel(tokenManager, dranevioController, mediaUploadController, messagesController, userRepository, appContext, savedStateHandle);
  }
}
