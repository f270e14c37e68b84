/*
 * Sets the ksoapUtil and userUtil fields of a TransactionFragment for Dagger. The providers passed
 * to create are read once per injectMembers call, and each value is written by its static setter.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransactionFragment_MembersInjector implements MembersInjector<TransactionFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public TransactionFragment_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<TransactionFragment> create(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    return new TransactionFragment_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(TransactionFragment instance) {
    // Runs in this order on every call; if the KsoapUtil provider fails, userUtil is left as it
    // was.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  /**
   * Direct assignment, so ksoapUtil must be visible from this package; a null argument is stored
   * as given.
   */
  public static void injectKsoapUtil(TransactionFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(TransactionFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
