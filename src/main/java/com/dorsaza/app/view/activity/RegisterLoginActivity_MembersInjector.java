/*
 * Sets RegisterLoginActivity.userUtil from a UserUtil provider. The constructor and create are
 * equivalent ways to build the injector.
 */
package com.dorsaza.app.view.activity;

import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterLoginActivity_MembersInjector implements MembersInjector<RegisterLoginActivity> {
  private final Provider<UserUtil> userUtilProvider;

  public RegisterLoginActivity_MembersInjector(Provider<UserUtil> userUtilProvider) {
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<RegisterLoginActivity> create(Provider<UserUtil> userUtilProvider) {
    return new RegisterLoginActivity_MembersInjector(userUtilProvider);
  }

  @Override
  public void injectMembers(RegisterLoginActivity instance) {
    // Asks the provider on every injection, so injecting the same activity twice overwrites the
    // field with whatever the provider returns the second time.
    injectUserUtil(instance, userUtilProvider.get());
  }

  public static void injectUserUtil(RegisterLoginActivity instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
