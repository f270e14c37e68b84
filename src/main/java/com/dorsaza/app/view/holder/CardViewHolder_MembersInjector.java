/*
 * Fills a CardViewHolder's ksoapUtil and userUtil fields for Dagger. injectMembers asks each
 * provider once per call and assigns the results in that order through the static setters, which
 * can also be called directly with values already at hand.
 */
package com.dorsaza.app.view.holder;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardViewHolder_MembersInjector implements MembersInjector<CardViewHolder> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public CardViewHolder_MembersInjector(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<CardViewHolder> create(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    return new CardViewHolder_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(CardViewHolder instance) {
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  /**
   * Writes the field directly, so it cannot be private in CardViewHolder.
   */
  public static void injectKsoapUtil(CardViewHolder instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(CardViewHolder instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
