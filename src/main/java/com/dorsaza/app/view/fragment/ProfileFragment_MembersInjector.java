/*
 * Injects a KsoapUtil and a UserUtil into a ProfileFragment for Dagger. The stored providers are
 * queried once per injectMembers call, and each result goes to the matching static setter.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public ProfileFragment_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<ProfileFragment> create(Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider) {
    return new ProfileFragment_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // Order matters only on failure: if the KsoapUtil provider throws, userUtil is never set.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  /**
   * Assigns the field directly, so it cannot be private; the value, including null, is stored
   * unchanged.
   */
  public static void injectKsoapUtil(ProfileFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(ProfileFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
