/*
 * Injects KsoapUtil and UserUtil into MessageListFragment through direct field writes.
 * injectMembers calls each provider once, ksoapUtil first, and builds nothing itself; the static
 * helpers do the same assignments for callers that already hold the values.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageListFragment_MembersInjector implements MembersInjector<MessageListFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public MessageListFragment_MembersInjector(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<MessageListFragment> create(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    return new MessageListFragment_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(MessageListFragment instance) {
    // If this provider throws, the exception propagates out of injectMembers and userUtil is left
    // unassigned.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  public static void injectKsoapUtil(MessageListFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(MessageListFragment instance, UserUtil userUtil) {
    // There is no null check, so passing null clears the field.
    instance.userUtil = userUtil;
  }
}
