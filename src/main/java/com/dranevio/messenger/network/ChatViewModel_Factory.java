/*
 * Supplies ChatViewModel instances to Dagger. The factory stores seven raw providers, one for each
 * constructor argument. get asks each provider for its value in constructor order, casts it to the
 * expected type and hands all seven to newInstance, which calls the ChatViewModel constructor.
 * create is a static alias for the constructor, and newInstance can also be called on its own with
 * ready values, skipping the providers.
 */
package com.dranevio.messenger.network;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import androidx.lifecycle.SavedStateHandle;

public final class ChatViewModel_Factory implements Factory {
  private final Provider tokenManagerProvider;

  private final Provider dranevioControllerProvider;

  private final Provider mediaUploadControllerProvider;

  private final Provider messagesControllerProvider;

  private final Provider userRepositoryProvider;

  private final Provider appContextProvider;

  private final Provider savedStateHandleProvider;

  /**
   * Argument order must match the order get relies on; swapping two providers of different types
   * is not caught here but throws ClassCastException on the first get.
   */
  public ChatViewModel_Factory(Provider tokenManagerProvider,
      Provider dranevioControllerProvider,
      Provider mediaUploadControllerProvider,
      Provider messagesControllerProvider,
      Provider userRepositoryProvider, Provider appContextProvider,
      Provider savedStateHandleProvider) {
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
    // All seven providers are queried again on every call, left to right. Whether two
    // ChatViewModels share a dependency therefore depends only on what each provider returns per
    // call. A provider that yields the wrong type fails at its cast.
    return newInstance((TokenManager) tokenManagerProvider.get(), (DranevioController) dranevioControllerProvider.get(), (MediaUploadController) mediaUploadControllerProvider.get(), (MessagesController) messagesControllerProvider.get(), (UserRepository) userRepositoryProvider.get(), (Context) appContextProvider.get(), (SavedStateHandle) savedStateHandleProvider.get());
  }

  public static ChatViewModel_Factory create(Provider tokenManagerProvider,
      Provider dranevioControllerProvider,
      Provider mediaUploadControllerProvider,
      Provider messagesControllerProvider,
      Provider userRepositoryProvider, Provider appContextProvider,
      Provider savedStateHandleProvider) {
    return new ChatViewModel_Factory(tokenManagerProvider, dranevioControllerProvider, mediaUploadControllerProvider, messagesControllerProvider, userRepositoryProvider, appContextProvider, savedStateHandleProvider);
  }

  public static ChatViewModel newInstance(TokenManager tokenManager,
      DranevioController dranevioController, MediaUploadController mediaUploadController,
      MessagesController messagesController, UserRepository userRepository, Context appContext,
      SavedStateHandle savedStateHandle) {
    return new ChatViewModel(tokenManager, dranevioController, mediaUploadController, messagesController, userRepository, appContext, savedStateHandle);
  }
}
