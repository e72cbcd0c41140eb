/*
 * Supplies CSYoutubeModule instances, which need no dependencies, from a factory that is itself a
 * single shared object.
 */
package de.soltadex.zgo.application.modules;

import dagger.internal.Factory;

public final class CSYoutubeModule_Factory implements Factory<CSYoutubeModule> {
  @Override
  public CSYoutubeModule get() {
    return newInstance();
  }

  public static CSYoutubeModule_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CSYoutubeModule newInstance() {
    return new CSYoutubeModule();
  }

  /**
   * Nested holder delays creating INSTANCE until create() first reads it, using JVM class
   * initialization.
   */
  private static final class InstanceHolder {
    private static final CSYoutubeModule_Factory INSTANCE = new CSYoutubeModule_Factory();
  }
}
