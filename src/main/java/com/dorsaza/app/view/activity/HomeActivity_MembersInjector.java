/*
 * Fills HomeActivity's userUtil field from a UserUtil provider, reading the provider once each
 * time injectMembers runs.
 */
package com.dorsaza.app.view.activity;

import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<UserUtil> userUtilProvider;

  public HomeActivity_MembersInjector(Provider<UserUtil> userUtilProvider) {
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<HomeActivity> create(Provider<UserUtil> userUtilProvider) {
    return new HomeActivity_MembersInjector(userUtilProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    injectUserUtil(instance, userUtilProvider.get());
  }

  public static void injectUserUtil(HomeActivity instance, UserUtil userUtil) {
    // Assigns the field directly, so userUtil on HomeActivity must be visible in this package and
    // cannot be private.
    instance.userUtil = userUtil;
  }
}
