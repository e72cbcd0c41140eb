/*
 * Builds CSModuleNewestIssue for Dagger in two steps. First it constructs the module with the
 * kiosk repository, catalog helper and database helper. Then it sets the user preferences through
 * the injector generated for NewestIssueModule. All four providers are held and queried on each
 * get(), so every call yields a new instance with newly obtained dependencies.
 */
package de.soltadex.zgo.application.modules;

import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.UserPreferences;

import dagger.internal.Factory;

import dk.velrotor.newest_issue.NewestIssueModule_MembersInjector;

import javax.inject.Provider;

public final class CSModuleNewestIssue_Factory implements Factory<CSModuleNewestIssue> {
  private final Provider<KioskRepository> kioskRepositoryProvider;

  private final Provider<OpenCatalogHelper> openCatalogHelperProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<UserPreferences> userPrefsProvider;

  public CSModuleNewestIssue_Factory(Provider<KioskRepository> kioskRepositoryProvider,
      Provider<OpenCatalogHelper> openCatalogHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<UserPreferences> userPrefsProvider) {
    this.kioskRepositoryProvider = kioskRepositoryProvider;
    this.openCatalogHelperProvider = openCatalogHelperProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.userPrefsProvider = userPrefsProvider;
  }

  @Override
  public CSModuleNewestIssue get() {
    // Only three of the four dependencies go through the constructor; the preferences are left for
    // the next step.
    CSModuleNewestIssue instance = newInstance(kioskRepositoryProvider.get(), openCatalogHelperProvider.get(), databaseHelperProvider.get());
    // The preferences are assigned after construction, so the constructor cannot see them. This is
    // the same call CSModuleNewestIssue_MembersInjector makes.
    NewestIssueModule_MembersInjector.injectUserPrefs(instance, userPrefsProvider.get());
    return instance;
  }

  public static CSModuleNewestIssue_Factory create(Provider<KioskRepository> kioskRepositoryProvider,
      Provider<OpenCatalogHelper> openCatalogHelperProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<UserPreferences> userPrefsProvider) {
    return new CSModuleNewestIssue_Factory(kioskRepositoryProvider, openCatalogHelperProvider, databaseHelperProvider, userPrefsProvider);
  }

  /**
   * Performs constructor injection only: an instance obtained here has no preferences set until
   * member injection runs on it.
   */
  public static CSModuleNewestIssue newInstance(KioskRepository kioskRepository,
      OpenCatalogHelper openCatalogHelper, DatabaseHelper databaseHelper) {
    return new CSModuleNewestIssue(kioskRepository, openCatalogHelper, databaseHelper);
  }
}
