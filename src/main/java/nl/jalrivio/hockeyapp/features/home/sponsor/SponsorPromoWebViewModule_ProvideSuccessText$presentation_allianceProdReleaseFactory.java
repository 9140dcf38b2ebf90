/*
 * Supplies the success text for the sponsor promo web view by giving the module an Intent. Each
 * get() call fetches that Intent from its provider and returns what provideSuccessText yields,
 * without caching. The result is passed straight through, with no null check applied here.
 */
package nl.jalrivio.hockeyapp.features.home.sponsor;

import android.content.Intent;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SponsorPromoWebViewModule_ProvideSuccessText$presentation_allianceProdReleaseFactory implements Factory<String> {
  private final SponsorPromoWebViewModule module;

  private final Provider<Intent> intentProvider;

  public SponsorPromoWebViewModule_ProvideSuccessText$presentation_allianceProdReleaseFactory(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
  }

  @Override
  public String get() {
    return provideSuccessText$presentation_allianceProdRelease(module, intentProvider.get());
  }

  public static SponsorPromoWebViewModule_ProvideSuccessText$presentation_allianceProdReleaseFactory create(
      SponsorPromoWebViewModule module, Provider<Intent> intentProvider) {
    return new SponsorPromoWebViewModule_ProvideSuccessText$presentation_allianceProdReleaseFactory(module, intentProvider);
  }

  public static String provideSuccessText$presentation_allianceProdRelease(
      SponsorPromoWebViewModule instance, Intent intent) {
    // The static form lets a caller that already holds an Intent get the text without building a
    // factory or a provider.
    return instance.provideSuccessText$presentation_allianceProdRelease(intent);
  }
}
