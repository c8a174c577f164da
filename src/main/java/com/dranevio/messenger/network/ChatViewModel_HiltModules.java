package com.dranevio.messenger.network;

import androidx.lifecycle.ViewModel;

/**
 * Holds the Hilt modules for {@link ChatViewModel}. Do not instantiate this class.
 */
public final class ChatViewModel_HiltModules {
  private ChatViewModel_HiltModules() {
  }

  /**
   * Provides the {@link String} key for {@link ChatViewModel}.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide(
        ) {
      // This key must stay equal to the fully qualified ChatViewModel class name.
      return "com.dranevio.messenger.network.ChatViewModel";
    }
  }

  /**
   * Binds {@link ChatViewModel} as a {@link ViewModel}.
   */
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Lets the graph hand out ChatViewModel wherever a ViewModel is requested.
     */
    public abstract ViewModel binds(ChatViewModel viewModel);
  }
}
