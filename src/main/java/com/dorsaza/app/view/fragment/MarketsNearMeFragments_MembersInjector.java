/*
 * Sets MarketsNearMeFragments.dbUtils from an AppDatabase provider. This is the only injector here
 * that depends on neither UserUtil nor KsoapUtil.
 */
package com.dorsaza.app.view.fragment;

import com.dorsaza.app.data.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarketsNearMeFragments_MembersInjector
    implements MembersInjector<MarketsNearMeFragments> {
  private final Provider<AppDatabase> dbUtilsProvider;

  public MarketsNearMeFragments_MembersInjector(Provider<AppDatabase> dbUtilsProvider) {
    this.dbUtilsProvider = dbUtilsProvider;
  }

  public static MembersInjector<MarketsNearMeFragments> create(
      Provider<AppDatabase> dbUtilsProvider) {
    return new MarketsNearMeFragments_MembersInjector(dbUtilsProvider);
  }

  @Override
  public void injectMembers(MarketsNearMeFragments instance) {
    // The provider is asked on every call, so re-injecting a fragment stores whatever database
    // instance the provider returns at that point.
    injectDbUtils(instance, dbUtilsProvider.get());
  }

  public static void injectDbUtils(MarketsNearMeFragments instance, AppDatabase dbUtils) {
    instance.dbUtils = dbUtils;
  }
}
