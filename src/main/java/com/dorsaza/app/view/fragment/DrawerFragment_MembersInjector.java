/*
 * Sets DrawerFragment.userUtil from its provider each time injectMembers runs.
 */
package com.dorsaza.app.view.fragment;

import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrawerFragment_MembersInjector implements MembersInjector<DrawerFragment> {
  private final Provider<UserUtil> userUtilProvider;

  public DrawerFragment_MembersInjector(Provider<UserUtil> userUtilProvider) {
    this.userUtilProvider = userUtilProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, so holders of the result work through
   * injectMembers. injectUserUtil stays reachable through the class.
   */
  public static MembersInjector<DrawerFragment> create(Provider<UserUtil> userUtilProvider) {
    return new DrawerFragment_MembersInjector(userUtilProvider);
  }

  @Override
  public void injectMembers(DrawerFragment instance) {
    injectUserUtil(instance, userUtilProvider.get());
  }

  public static void injectUserUtil(DrawerFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
