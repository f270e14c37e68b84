/*
 * Fills the retrofit and gson fields of an InsuranceTravelFragment for Dagger. create wraps both
 * providers, and injectMembers reads one value from each per call and passes it to the static
 * setters.
 */
package com.dorsaza.app.view.fragment.insurance;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class InsuranceTravelFragment_MembersInjector implements MembersInjector<InsuranceTravelFragment> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Gson> gsonProvider;

  public InsuranceTravelFragment_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<Gson> gsonProvider) {
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<InsuranceTravelFragment> create(
      Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider) {
    return new InsuranceTravelFragment_MembersInjector(retrofitProvider, gsonProvider);
  }

  @Override
  public void injectMembers(InsuranceTravelFragment instance) {
    // If the Retrofit provider throws, injection stops and gson stays unset.
    injectRetrofit(instance, retrofitProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Direct field write, so retrofit must be visible to this package; usable on its own without a
   * provider.
   */
  public static void injectRetrofit(InsuranceTravelFragment instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectGson(InsuranceTravelFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
