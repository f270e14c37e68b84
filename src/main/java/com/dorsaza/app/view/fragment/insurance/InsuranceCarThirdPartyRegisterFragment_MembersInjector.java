/*
 * Injects a Retrofit and a Gson into an InsuranceCarThirdPartyRegisterFragment for Dagger. The two
 * providers stored by create are queried once per injectMembers call, and each result is written
 * by the matching static setter.
 */
package com.dorsaza.app.view.fragment.insurance;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class InsuranceCarThirdPartyRegisterFragment_MembersInjector implements MembersInjector<InsuranceCarThirdPartyRegisterFragment> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<Gson> gsonProvider;

  public InsuranceCarThirdPartyRegisterFragment_MembersInjector(Provider<Retrofit> retrofitProvider,
      Provider<Gson> gsonProvider) {
    this.retrofitProvider = retrofitProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<InsuranceCarThirdPartyRegisterFragment> create(
      Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider) {
    return new InsuranceCarThirdPartyRegisterFragment_MembersInjector(retrofitProvider, gsonProvider);
  }

  @Override
  public void injectMembers(InsuranceCarThirdPartyRegisterFragment instance) {
    // Retrofit first, then Gson, on every call; an exception from the first provider stops before
    // gson is set.
    injectRetrofit(instance, retrofitProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Writes the field directly, so retrofit needs package visibility; null is stored unchanged.
   */
  public static void injectRetrofit(InsuranceCarThirdPartyRegisterFragment instance,
      Retrofit retrofit) {
    instance.retrofit = retrofit;
  }

  public static void injectGson(InsuranceCarThirdPartyRegisterFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
