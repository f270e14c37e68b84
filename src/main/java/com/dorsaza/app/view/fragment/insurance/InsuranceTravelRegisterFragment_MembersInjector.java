/*
 * Supplies an InsuranceTravelRegisterFragment with Retrofit and Gson for Dagger. The providers
 * kept by create are read once per injectMembers call, and each value is stored through its static
 * setter.
 */
package com.dorsaza.app.view.fragment.insurance;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class InsuranceTravelRegisterFragment_MembersInjector implements MembersInjector<InsuranceTravelRegisterFragment> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Gson> gsonProvider;

  public InsuranceTravelRegisterFragment_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<Gson> gsonProvider) {
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<InsuranceTravelRegisterFragment> create(
      Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider) {
    return new InsuranceTravelRegisterFragment_MembersInjector(retrofitProvider, gsonProvider);
  }

  @Override
  public void injectMembers(InsuranceTravelRegisterFragment instance) {
    // Both providers are read again on every call, Retrofit first, so a failure there leaves gson
    // unassigned.
    injectRetrofit(instance, retrofitProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Assigns the field directly, so retrofit cannot be private; any value, null included, is stored
   * as given.
   */
  public static void injectRetrofit(InsuranceTravelRegisterFragment instance, Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectGson(InsuranceTravelRegisterFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
