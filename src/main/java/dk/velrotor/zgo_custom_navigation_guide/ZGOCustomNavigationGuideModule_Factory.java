/*
 * Supplies ZGOCustomNavigationGuideModule objects through the Dagger Factory interface: get and
 * newInstance build a fresh module on every call, while create hands back one shared factory.
 */
package dk.velrotor.zgo_custom_navigation_guide;

import dagger.internal.Factory;

public final class ZGOCustomNavigationGuideModule_Factory implements Factory<ZGOCustomNavigationGuideModule> {
  @Override
  public ZGOCustomNavigationGuideModule get() {
    return newInstance();
  }

  public static ZGOCustomNavigationGuideModule_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ZGOCustomNavigationGuideModule newInstance() {
    return new ZGOCustomNavigationGuideModule();
  }

  /**
   * The JVM initializes this holder only when create first reads it, so the single factory is
   * built lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final ZGOCustomNavigationGuideModule_Factory INSTANCE = new ZGOCustomNavigationGuideModule_Factory();
  }
}
