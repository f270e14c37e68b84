/*
 * Gives an InsuranceCarThirdPartyFragment its Retrofit and Gson fields for Dagger. create keeps
 * both providers, and injectMembers takes one value from each per call and writes it through the
 * static setters.
 */
package com.dorsaza.app.view.fragment.insurance;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class InsuranceCarThirdPartyFragment_MembersInjector implements MembersInjector<InsuranceCarThirdPartyFragment> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Gson> gsonProvider;

  public InsuranceCarThirdPartyFragment_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<Gson> gsonProvider) {
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<InsuranceCarThirdPartyFragment> create(
      Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider) {
    return new InsuranceCarThirdPartyFragment_MembersInjector(retrofitProvider, gsonProvider);
  }

  @Override
  public void injectMembers(InsuranceCarThirdPartyFragment instance) {
    // Retrofit is fetched and set before Gson; if its provider throws, gson is never assigned.
    injectRetrofit(instance, retrofitProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Sets the field directly, so retrofit cannot be private; it can also be called alone to inject
   * one value.
   */
  public static void injectRetrofit(InsuranceCarThirdPartyFragment instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectGson(InsuranceCarThirdPartyFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
