/*
 * Sets the ksoapUtil field of a NewsListFragment for Dagger: create wraps one provider, and
 * injectMembers calls get() once and passes the result to the static setter.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsListFragment_MembersInjector implements MembersInjector<NewsListFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  public NewsListFragment_MembersInjector(Provider<KsoapUtil> ksoapUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
  }

  public static MembersInjector<NewsListFragment> create(Provider<KsoapUtil> ksoapUtilProvider) {
    return new NewsListFragment_MembersInjector(ksoapUtilProvider);
  }

  @Override
  public void injectMembers(NewsListFragment instance) {
    injectKsoapUtil(instance, ksoapUtilProvider.get());
  }

  /**
   * Writes the field directly, so ksoapUtil must stay visible to this package; null is stored as
   * is.
   */
  public static void injectKsoapUtil(NewsListFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }
}
