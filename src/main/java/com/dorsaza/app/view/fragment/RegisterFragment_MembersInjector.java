/*
 * Fills the ksoapUtil and userUtil fields of a RegisterFragment for Dagger. create holds the two
 * providers, and injectMembers takes one value from each per call and hands it to the static
 * setters.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public RegisterFragment_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<RegisterFragment> create(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    return new RegisterFragment_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    // Both get() calls run on every injection, KsoapUtil first, so a throw there leaves userUtil
    // unassigned.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  /**
   * Writes straight into the field, which therefore needs package visibility; one field can be set
   * this way without a provider.
   */
  public static void injectKsoapUtil(RegisterFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(RegisterFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
