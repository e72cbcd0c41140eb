/*
 * Sets user preferences on an already constructed CSModuleNewestIssue. It delegates to the
 * injector generated for NewestIssueModule rather than writing a field itself, and it queries the
 * preferences provider once per injectMembers call.
 */
package de.soltadex.zgo.application.modules;

import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.MembersInjector;

import dk.velrotor.newest_issue.NewestIssueModule_MembersInjector;

import javax.inject.Provider;

public final class CSModuleNewestIssue_MembersInjector implements MembersInjector<CSModuleNewestIssue> {
  private final Provider<UserPreferences> userPrefsProvider;

  public CSModuleNewestIssue_MembersInjector(Provider<UserPreferences> userPrefsProvider) {
    this.userPrefsProvider = userPrefsProvider;
  }

  public static MembersInjector<CSModuleNewestIssue> create(Provider<UserPreferences> userPrefsProvider) {
    return new CSModuleNewestIssue_MembersInjector(userPrefsProvider);
  }

  @Override
  public void injectMembers(CSModuleNewestIssue instance) {
    // Same call the factory's get() makes, so both construction paths set the preferences
    // identically.
    NewestIssueModule_MembersInjector.injectUserPrefs(instance, userPrefsProvider.get());
  }
}
