/*
 * Sets the authenticateManager field on an existing CSOELiveFeedArticleTeaserModule. injectMembers
 * takes the manager from the provider and writes it through injectAuthenticateManager. The
 * module's Factory calls that static method directly, so both construction paths share the same
 * assignment.
 */
package de.soltadex.zgo.application.modules.oe_live_feed;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CSOELiveFeedArticleTeaserModule_MembersInjector implements MembersInjector<CSOELiveFeedArticleTeaserModule> {
  private final Provider<AuthenticateManager> authenticateManagerProvider;

  public CSOELiveFeedArticleTeaserModule_MembersInjector(
      Provider<AuthenticateManager> authenticateManagerProvider) {
    this.authenticateManagerProvider = authenticateManagerProvider;
  }

  public static MembersInjector<CSOELiveFeedArticleTeaserModule> create(
      Provider<AuthenticateManager> authenticateManagerProvider) {
    return new CSOELiveFeedArticleTeaserModule_MembersInjector(authenticateManagerProvider);
  }

  @Override
  public void injectMembers(CSOELiveFeedArticleTeaserModule instance) {
    injectAuthenticateManager(instance, authenticateManagerProvider.get());
  }

  public static void injectAuthenticateManager(CSOELiveFeedArticleTeaserModule instance,
      AuthenticateManager authenticateManager) {
    // Direct field write, so the field cannot be private. Passing null leaves the module without a
    // manager, and a second call overwrites the first value.
    instance.authenticateManager = authenticateManager;
  }
}
