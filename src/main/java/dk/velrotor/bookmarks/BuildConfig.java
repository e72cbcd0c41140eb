package dk.velrotor.bookmarks;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "dk.velrotor.bookmarks";
  public static final String BUILD_TYPE = "release";
  public static final String BRANCH = "zgo_generic_custom";
  public static final String VERSION_NAME = "cs_3.24.01.4_zgo_generic_custom_6";
}
