/*
 * Supplies the IntroType, which the module derives from an Intent taken from a provider on each
 * get() call. A null result from the module becomes a NullPointerException instead of being
 * returned.
 */
package nl.jalrivio.hockeyapp.features.intro;

import android.content.Intent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IntroModule_ProvidesIntroType$presentation_allianceProdReleaseFactory implements Factory<IntroType> {
  private final IntroModule module;

  private final Provider<Intent> intentProvider;

  public IntroModule_ProvidesIntroType$presentation_allianceProdReleaseFactory(IntroModule module,
      Provider<Intent> intentProvider) {
    this.module = module;
    this.intentProvider = intentProvider;
  }

  @Override
  public IntroType get() {
    // There is no caching, so two calls that receive different Intents from the provider can yield
    // different IntroType values.
    return providesIntroType$presentation_allianceProdRelease(module, intentProvider.get());
  }

  public static IntroModule_ProvidesIntroType$presentation_allianceProdReleaseFactory create(
      IntroModule module, Provider<Intent> intentProvider) {
    return new IntroModule_ProvidesIntroType$presentation_allianceProdReleaseFactory(module, intentProvider);
  }

  public static IntroType providesIntroType$presentation_allianceProdRelease(IntroModule instance,
      Intent intent) {
    return Preconditions.checkNotNullFromProvides(instance.providesIntroType$presentation_allianceProdRelease(intent));
  }
}
