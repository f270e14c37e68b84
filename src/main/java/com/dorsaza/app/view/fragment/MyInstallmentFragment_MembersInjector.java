/*
 * Injects a KsoapUtil and a UserUtil into a MyInstallmentFragment for Dagger. The constructor or
 * create keeps both providers, and injectMembers fetches one value from each and writes it through
 * the static setters below.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyInstallmentFragment_MembersInjector implements MembersInjector<MyInstallmentFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public MyInstallmentFragment_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<MyInstallmentFragment> create(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    return new MyInstallmentFragment_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(MyInstallmentFragment instance) {
    // The providers are read again on every call, in this order, so a failure in the first leaves
    // the second field untouched.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  /**
   * Sets the field directly, so ksoapUtil cannot be private; callers can also use this to inject
   * one value without a provider.
   */
  public static void injectKsoapUtil(MyInstallmentFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(MyInstallmentFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
