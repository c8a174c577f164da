/*
 * Creates SettingsViewModel instances for Dagger. Two raw providers supply a TokenManager and a
 * ThemePreferences; get fetches both in that order, casts them and passes them to newInstance,
 * which calls the constructor. create simply wraps the constructor.
 */
package com.dranevio.messenger.network;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory {
  private final Provider tokenManagerProvider;

  private final Provider themePrefsProvider;

  public SettingsViewModel_Factory(Provider tokenManagerProvider,
      Provider themePrefsProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.themePrefsProvider = themePrefsProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Both providers are asked again on each call; a provider of the wrong type fails at its cast
    // with ClassCastException.
    return newInstance((TokenManager) tokenManagerProvider.get(), (ThemePreferences) themePrefsProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider tokenManagerProvider,
      Provider themePrefsProvider) {
    return new SettingsViewModel_Factory(tokenManagerProvider, themePrefsProvider);
  }

  public static SettingsViewModel newInstance(TokenManager tokenManager,
      ThemePreferences themePrefs) {
    return new SettingsViewModel(tokenManager, themePrefs);
  }
}
