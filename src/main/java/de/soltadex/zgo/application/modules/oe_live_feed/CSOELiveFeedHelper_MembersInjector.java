/*
 * Fills the context and navigator fields of an existing CSOELiveFeedHelper. injectMembers fetches
 * each dependency from its provider and hands it to the static setters. Those setters write the
 * fields directly and can also be called on their own.
 */
package de.soltadex.zgo.application.modules.oe_live_feed;

import android.content.Context;

import com.velrotor.reader.base.navigator.Navigator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CSOELiveFeedHelper_MembersInjector implements MembersInjector<CSOELiveFeedHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<Navigator> navigatorProvider;

  public CSOELiveFeedHelper_MembersInjector(Provider<Context> contextProvider,
      Provider<Navigator> navigatorProvider) {
    this.contextProvider = contextProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<CSOELiveFeedHelper> create(Provider<Context> contextProvider,
      Provider<Navigator> navigatorProvider) {
    return new CSOELiveFeedHelper_MembersInjector(contextProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(CSOELiveFeedHelper instance) {
    // Context is set before navigator, and each provider is queried once per injectMembers call.
    // Neither field is checked for an earlier value, so injecting again overwrites both.
    injectContext(instance, contextProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectContext(CSOELiveFeedHelper instance, Context context) {
    instance.context = context;
  }

  public static void injectNavigator(CSOELiveFeedHelper instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
