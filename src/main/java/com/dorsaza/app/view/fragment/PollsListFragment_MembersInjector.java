package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets only the ksoapUtil field of a PollsListFragment; the field is written directly, so it must
 * stay visible in this package.
 */
public final class PollsListFragment_MembersInjector implements MembersInjector<PollsListFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  public PollsListFragment_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
  }

  public static MembersInjector<PollsListFragment> create(Provider<KsoapUtil> ksoapUtilProvider) {
    return new PollsListFragment_MembersInjector(ksoapUtilProvider);
  }

  @Override
  public void injectMembers(PollsListFragment instance) {
    injectKsoapUtil(instance, ksoapUtilProvider.get());
  }

  public static void injectKsoapUtil(PollsListFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }
}
