package com.dranevio.messenger.network;

import androidx.lifecycle.ViewModel;

/**
 * Holds the Hilt modules for {@link ContactsViewModel}. Do not instantiate this class.
 */
public final class ContactsViewModel_HiltModules {
  private ContactsViewModel_HiltModules() {
  }

  /**
   * Provides the {@link String} key for {@link ContactsViewModel}.
   */
  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide(
        ) {
      // This key must stay equal to the fully qualified ContactsViewModel class name.
      return "com.dranevio.messenger.network.ContactsViewModel";
    }
  }

  /**
   * Binds {@link ContactsViewModel} as a {@link ViewModel}.
   */
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Lets the graph hand out ContactsViewModel wherever a ViewModel is requested.
     */
    public abstract ViewModel binds(ContactsViewModel viewModel);
  }
}
