/*
 * Builds a CSDFPModule for Dagger by taking a Context from the held provider and passing it to the
 * module's constructor.
 */
package de.soltadex.zgo.application.modules;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CSDFPModule_Factory implements Factory<CSDFPModule> {
  private final Provider<Context> applicationProvider;

  public CSDFPModule_Factory(Provider<Context> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CSDFPModule get() {
    // The provider is queried on every call, so each get() builds a new module.
    return newInstance(applicationProvider.get());
  }

  public static CSDFPModule_Factory create(Provider<Context> applicationProvider) {
    return new CSDFPModule_Factory(applicationProvider);
  }

  public static CSDFPModule newInstance(Context application) {
    return new CSDFPModule(application);
  }
}
