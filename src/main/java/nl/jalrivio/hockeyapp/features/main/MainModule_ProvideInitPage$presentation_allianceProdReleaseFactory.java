/*
 * Supplies the initial page index by giving the current Intent and a ConfigRepository to the
 * module's provideInitPage method. Each get() fetches both dependencies again and boxes the int
 * result. Nothing is cached, so the page can differ between calls when the Intent or the
 * configuration changes.
 */
package nl.jalrivio.hockeyapp.features.main;

import android.content.Intent;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.jalrivio.hockeyapp.domain.feature.config.ConfigRepository;

public final class MainModule_ProvideInitPage$presentation_allianceProdReleaseFactory implements Factory<Integer> {
  private final MainModule module;

  private final Provider<Intent> intentProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public MainModule_ProvideInitPage$presentation_allianceProdReleaseFactory(MainModule module,
      Provider<Intent> intentProvider, Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public Integer get() {
    // The static helper returns a primitive int, which is autoboxed here to satisfy
    // Factory<Integer>.
    return provideInitPage$presentation_allianceProdRelease(module, intentProvider.get(), configRepositoryProvider.get());
  }

  public static MainModule_ProvideInitPage$presentation_allianceProdReleaseFactory create(
      MainModule module, Provider<Intent> intentProvider,
      Provider<ConfigRepository> configRepositoryProvider) {
    return new MainModule_ProvideInitPage$presentation_allianceProdReleaseFactory(module, intentProvider, configRepositoryProvider);
  }

  /**
   * Because the return type is int, the value can never be null, so no null check is needed.
   */
  public static int provideInitPage$presentation_allianceProdRelease(MainModule instance,
      Intent intent, ConfigRepository configStorage) {
    return instance.provideInitPage$presentation_allianceProdRelease(intent, configStorage);
  }
}
