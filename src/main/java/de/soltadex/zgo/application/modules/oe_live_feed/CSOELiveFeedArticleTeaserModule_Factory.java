/*
 * Builds CSOELiveFeedArticleTeaserModule for Dagger with a no-argument constructor, then sets the
 * authentication manager as a field through the static method of the matching MembersInjector.
 * Each get() creates a new module and queries the provider again.
 */
package de.soltadex.zgo.application.modules.oe_live_feed;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CSOELiveFeedArticleTeaserModule_Factory implements Factory<CSOELiveFeedArticleTeaserModule> {
  private final Provider<AuthenticateManager> authenticateManagerProvider;

  public CSOELiveFeedArticleTeaserModule_Factory(
      Provider<AuthenticateManager> authenticateManagerProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  @Override
  public CSOELiveFeedArticleTeaserModule get() {
    CSOELiveFeedArticleTeaserModule instance = newInstance();
    // Until this line runs the field is unset; a module obtained from newInstance alone has no
    // authenticateManager.
    CSOELiveFeedArticleTeaserModule_MembersInjector.injectAuthenticateManager(instance, authenticateManagerProvider.get());
    return instance;
  }

  public static CSOELiveFeedArticleTeaserModule_Factory create(
      Provider<AuthenticateManager> authenticateManagerProvider) {
    return new CSOELiveFeedArticleTeaserModule_Factory(authenticateManagerProvider);
  }

  public static CSOELiveFeedArticleTeaserModule newInstance() {
    return new CSOELiveFeedArticleTeaserModule();
  }
}
