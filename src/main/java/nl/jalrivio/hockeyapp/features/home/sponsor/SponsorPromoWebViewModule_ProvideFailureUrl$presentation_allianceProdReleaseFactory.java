/*
 * Supplies the failure URL for the sponsor promo web view from an Intent. Each get() call pulls
 * the Intent from its provider and passes it to the module's provideFailureUrl method. The string
 * comes back unchanged and is not null-checked, so a null from the module reaches the caller.
 */
package nl.jalrivio.hockeyapp.features.home.sponsor;

import android.content.Intent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SponsorPromoWebViewModule_ProvideFailureUrl$presentation_allianceProdReleaseFactory implements Factory<String> {
  private final SponsorPromoWebViewModule module;

  private final Provider<Intent> intentProvider;

  public SponsorPromoWebViewModule_ProvideFailureUrl$presentation_allianceProdReleaseFactory(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
  }

  @Override
  public String get() {
    // Nothing is stored between calls, so two calls can return different URLs if the provider
    // hands out different Intents.
    return provideFailureUrl$presentation_allianceProdRelease(module, intentProvider.get());
  }

  public static SponsorPromoWebViewModule_ProvideFailureUrl$presentation_allianceProdReleaseFactory create(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider) {
    return new SponsorPromoWebViewModule_ProvideFailureUrl$presentation_allianceProdReleaseFactory(module, intentProvider);
  }

  public static String provideFailureUrl$presentation_allianceProdRelease(
      SponsorPromoWebViewModule instance, Intent intent) {
    return instance.provideFailureUrl$presentation_allianceProdRelease(intent);
  }
}
