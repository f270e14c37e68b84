/*
 * Supplies a PaymentFragment with its ksoapUtil and userUtil fields for Dagger. create keeps both
 * providers, and injectMembers reads one value from each on every call and stores it through the
 * static setters.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentFragment_MembersInjector implements MembersInjector<PaymentFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public PaymentFragment_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<PaymentFragment> create(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    return new PaymentFragment_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(PaymentFragment instance) {
    // KsoapUtil is set first; an exception from its provider stops injection before userUtil is
    // assigned.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  /**
   * Direct field write, so ksoapUtil needs package visibility; usable on its own without any
   * provider.
   */
  public static void injectKsoapUtil(PaymentFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(PaymentFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
