/*
 * Fills the ksoapUtil and userUtil fields of a MyAccountsListFragment for Dagger. create stores
 * the two providers, and each injectMembers call takes one value from each provider and passes it
 * to the matching static setter.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyAccountsListFragment_MembersInjector implements MembersInjector<MyAccountsListFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public MyAccountsListFragment_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<MyAccountsListFragment> create(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    return new MyAccountsListFragment_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(MyAccountsListFragment instance) {
    // Calls get() on each injection, KsoapUtil first; if that provider throws, userUtil stays
    // unset.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  /**
   * Assigns the field directly, so ksoapUtil must be visible to this package. A null argument is
   * stored as given.
   */
  public static void injectKsoapUtil(MyAccountsListFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(MyAccountsListFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
