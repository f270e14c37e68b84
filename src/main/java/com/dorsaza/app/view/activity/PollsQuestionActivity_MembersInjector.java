/*
 * Fills the ksoapUtil and userUtil fields of a PollsQuestionActivity from two providers.
 * injectMembers reads each provider once per call, ksoapUtil first, and a caller can use either
 * static inject method on its own to set a single field.
 */
package com.dorsaza.app.view.activity;

import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PollsQuestionActivity_MembersInjector
    implements MembersInjector<PollsQuestionActivity> {
  private final Provider<KsoapUtil> ksoapUtilProvider;

  private final Provider<UserUtil> userUtilProvider;

  public PollsQuestionActivity_MembersInjector(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    this.ksoapUtilProvider = ksoapUtilProvider;
    this.userUtilProvider = userUtilProvider;
  }

  public static MembersInjector<PollsQuestionActivity> create(
      Provider<KsoapUtil> ksoapUtilProvider, Provider<UserUtil> userUtilProvider) {
    return new PollsQuestionActivity_MembersInjector(ksoapUtilProvider, userUtilProvider);
  }

  @Override
  public void injectMembers(PollsQuestionActivity instance) {
    // If the KsoapUtil provider throws, the call stops here and userUtil is left unassigned.
    injectKsoapUtil(instance, ksoapUtilProvider.get());
    injectUserUtil(instance, userUtilProvider.get());
  }

  public static void injectKsoapUtil(PollsQuestionActivity instance, KsoapUtil ksoapUtil) {
    // Plain assignment from the same package, so the target field cannot be private.
    instance.ksoapUtil = ksoapUtil;
  }

  public static void injectUserUtil(PollsQuestionActivity instance, UserUtil userUtil) {
    instance.userUtil = userUtil;
  }
}
