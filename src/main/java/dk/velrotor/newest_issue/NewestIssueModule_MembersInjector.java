/*
 * Fills NewestIssueModule's userPrefs field from a Provider. Each injectMembers call asks the
 * provider again, so whether modules share one UserPreferences depends on that provider. create is
 * a static shorthand for the constructor.
 */
package dk.velrotor.newest_issue;

import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewestIssueModule_MembersInjector implements MembersInjector<NewestIssueModule<?>> {
  private final Provider<UserPreferences> userPrefsProvider;

  public NewestIssueModule_MembersInjector(Provider<UserPreferences> userPrefsProvider) {
    this.userPrefsProvider = userPrefsProvider;
  }

  public static MembersInjector<NewestIssueModule<?>> create(Provider<UserPreferences> userPrefsProvider) {
    return new NewestIssueModule_MembersInjector(userPrefsProvider);
  }

  @Override
  public void injectMembers(NewestIssueModule<?> instance) {
    injectUserPrefs(instance, userPrefsProvider.get());
  }

  /**
   * Static, so a caller can set the field with a value it already holds, without a provider.
   */
  public static void injectUserPrefs(NewestIssueModule<?> instance, UserPreferences userPrefs) {
    instance.userPrefs = userPrefs;
  }
}
