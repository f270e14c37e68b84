/*
 * Writes a UserUtil and a KsoapUtil into an EditProfileFragment, and the constructor and create
 * both take the providers in that order. injectMembers fetches one value from each provider per
 * call and assigns it straight into the fragment's field, so those fields must be visible in this
 * package.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditProfileFragment_MembersInjector
    implements MembersInjector<EditProfileFragment> {
  private final Provider<UserUtil> userUtilProvider;

  private final Provider<KsoapUtil> ksoapUtilProvider;

  public EditProfileFragment_MembersInjector(
      Provider<UserUtil> userUtilProvider, Provider<KsoapUtil> ksoapUtilProvider) {
    this.userUtilProvider = userUtilProvider;
    this.ksoapUtilProvider = ksoapUtilProvider;
  }

  public static MembersInjector<EditProfileFragment> create(
      Provider<UserUtil> userUtilProvider, Provider<KsoapUtil> ksoapUtilProvider) {
    return new EditProfileFragment_MembersInjector(userUtilProvider, ksoapUtilProvider);
  }

  @Override
  public void injectMembers(EditProfileFragment instance) {
    injectUserUtil(instance, userUtilProvider.get());
    // Runs only after userUtil has been assigned. If the KsoapUtil provider throws, the fragment
    // is left with userUtil set and ksoapUtil not set.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
  }

  public static void injectUserUtil(EditProfileFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }

  public static void injectKsoapUtil(EditProfileFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }
}
