/*
 * Injects three dependencies into HomeFragment: a KsoapUtil, a UserUtil, and an AppDatabase stored
 * in its dbUtils field. Each provider is queried once per injectMembers call in the order
 * ksoapUtil, userUtil, dbUtils, and each static inject method writes one field and can be called
 * on its own.
 */
package com.dorsaza.app.view.fragment;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;
import com.dorsaza.app.data.AppDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  /**
   * Supplies an AppDatabase, which is written to the field named dbUtils.
   */
  private final Provider<AppDatabase> dbUtilsProvider;

  public HomeFragment_MembersInjector(
      Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider,
      Provider<AppDatabase> dbUtilsProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
    this.dbUtilsProvider = dbUtilsProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<KsoapUtil> ksoapUtilProvider,
      Provider<UserUtil> userUtilProvider,
      Provider<AppDatabase> dbUtilsProvider) {
    return new HomeFragment_MembersInjector(ksoapUtilProvider, userUtilProvider, dbUtilsProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
    // Runs last, so the database is requested only if both earlier providers succeed. If this
    // lookup throws, the other two fields are already set.
    injectDbUtils(instance, dbUtilsProvider.get());
  }

  public static void injectKsoapUtil(HomeFragment instance, KsoapUtil ksoapUtil) {
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(HomeFragment instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }

  public static void injectDbUtils(HomeFragment instance, AppDatabase dbUtils) {
    instance.dbUtils = dbUtils;
  }
}
