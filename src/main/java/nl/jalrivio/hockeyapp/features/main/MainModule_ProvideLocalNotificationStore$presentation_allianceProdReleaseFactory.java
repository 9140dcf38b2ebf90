/*
 * Supplies a LocalNotificationStore by taking one from another provider and passing it through the
 * module's provideLocalNotificationStore method, which decides which store is exposed. The
 * module's result is null-checked, so a null becomes a NullPointerException rather than an
 * injected null.
 */
package nl.jalrivio.hockeyapp.features.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.jalrivio.framework.data.feature.notification.datasource.local.LocalNotificationStore;

public final class MainModule_ProvideLocalNotificationStore$presentation_allianceProdReleaseFactory implements Factory<LocalNotificationStore> {
  private final MainModule module;

  private final Provider<LocalNotificationStore> localNotificationStoreProvider;

  public MainModule_ProvideLocalNotificationStore$presentation_allianceProdReleaseFactory(
      MainModule module,
      Provider<LocalNotificationStore> localNotificationStoreProvider) {
    this.module = module;
    this.localNotificationStoreProvider = localNotificationStoreProvider;
  }

  @Override
  public LocalNotificationStore get() {
    // The incoming store is fetched from its provider on every call; whether it is the same
    // instance each time depends on that provider's scoping, not on this factory.
    return provideLocalNotificationStore$presentation_allianceProdRelease(module, localNotificationStoreProvider.get());
  }

  public static MainModule_ProvideLocalNotificationStore$presentation_allianceProdReleaseFactory create(
      MainModule module,
      Provider<LocalNotificationStore> localNotificationStoreProvider) {
    return new MainModule_ProvideLocalNotificationStore$presentation_allianceProdReleaseFactory(module, localNotificationStoreProvider);
  }

  public static LocalNotificationStore provideLocalNotificationStore$presentation_allianceProdRelease(
      MainModule instance, LocalNotificationStore localNotificationStore) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocalNotificationStore$presentation_allianceProdRelease(localNotificationStore));
  }
}
