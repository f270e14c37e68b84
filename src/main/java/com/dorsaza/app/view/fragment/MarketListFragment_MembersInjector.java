/*
 * Injects a UserUtil and an AppDatabase into MarketListFragment, storing the database in the field
 * named dbUtils. injectMembers reads the UserUtil provider before the database provider, once each
 * per call, and the static helpers let a caller set either field on its own.
 */
package com.dorsaza.app.view.fragment;

import com.hj.userutil.UserUtil;
import com.dorsaza.app.data.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarketListFragment_MembersInjector implements MembersInjector<MarketListFragment> {
  private final Provider<UserUtil> userUtilProvider;

  /**
   * Any Provider<AppDatabase> fits here, including the ApplicationModule getDB factory, which
   * calls getDB again on every get().
   */
  private final Provider<AppDatabase> dbUtilsProvider;

  public MarketListFragment_MembersInjector(
      Provider<UserUtil> userUtilProvider, Provider<AppDatabase> dbUtilsProvider) {
    this.userUtilProvider = userUtilProvider;
    this.dbUtilsProvider = dbUtilsProvider;
  }

  public static MembersInjector<MarketListFragment> create(
      Provider<UserUtil> userUtilProvider, Provider<AppDatabase> dbUtilsProvider) {
    return new MarketListFragment_MembersInjector(userUtilProvider, dbUtilsProvider);
  }

  @Override
  public void injectMembers(MarketListFragment instance) {
    injectUserUtil(instance, userUtilProvider.get());
    injectDbUtils(instance, dbUtilsProvider.get());
  }

  public static void injectUserUtil(MarketListFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }

  public static void injectDbUtils(MarketListFragment instance, AppDatabase dbUtils) {
    instance.dbUtils = dbUtils;
  }
}
