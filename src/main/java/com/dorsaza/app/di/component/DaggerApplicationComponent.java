/*
 * Wires up the app's shared services (Context, UserUtil, a SOAP client, the AppDatabase, a
 * Retrofit client and a Gson instance) and hands them to activities, fragments and a view holder
 * that ask for them. A Builder first takes both modules; build() then makes the component, whose
 * initialize step wraps each module factory in a caching provider. Each public inject overload
 * forwards to a private helper that pushes the cached instances into the target's fields through
 * that class's MembersInjector. Since every provider caches its first result, all injected screens
 * share one instance of each service for the life of this component.
 */
package com.dorsaza.app.di.component;

import android.content.Context;

import com.google.gson.Gson;
import com.hj.hjinternetviewer.KsoapUtil;
import com.hj.userutil.UserUtil;
import com.dorsaza.app.data.AppDatabase;
import com.dorsaza.app.di.module.ApplicationModule;
import com.dorsaza.app.di.module.ApplicationModule_GetContextFactory;
import com.dorsaza.app.di.module.ApplicationModule_GetDBFactory;
import com.dorsaza.app.di.module.ApplicationModule_GetUserUtilFactory;
import com.dorsaza.app.di.module.NetModule;
import com.dorsaza.app.di.module.NetModule_GetGsonFactory;
import com.dorsaza.app.di.module.NetModule_GetRestApiServiceFactory;
import com.dorsaza.app.di.module.NetModule_GetSoapApiServiceFactory;
import com.dorsaza.app.view.activity.HomeActivity;
import com.dorsaza.app.view.activity.HomeActivity_MembersInjector;
import com.dorsaza.app.view.activity.PollsQuestionActivity;
import com.dorsaza.app.view.activity.PollsQuestionActivity_MembersInjector;
import com.dorsaza.app.view.activity.RegisterLoginActivity;
import com.dorsaza.app.view.activity.RegisterLoginActivity_MembersInjector;
import com.dorsaza.app.view.fragment.AboutFragment;
import com.dorsaza.app.view.fragment.BankCardsListFragment;
import com.dorsaza.app.view.fragment.BankCardsListFragment_MembersInjector;
import com.dorsaza.app.view.fragment.CardChargeFragment;
import com.dorsaza.app.view.fragment.CardChargeFragment_MembersInjector;
import com.dorsaza.app.view.fragment.DrawerFragment;
import com.dorsaza.app.view.fragment.DrawerFragment_MembersInjector;
import com.dorsaza.app.view.fragment.EditProfileFragment;
import com.dorsaza.app.view.fragment.EditProfileFragment_MembersInjector;
import com.dorsaza.app.view.fragment.HomeFragment;
import com.dorsaza.app.view.fragment.HomeFragment_MembersInjector;
import com.dorsaza.app.view.fragment.LoginFragment;
import com.dorsaza.app.view.fragment.LoginFragment_MembersInjector;
import com.dorsaza.app.view.fragment.MarketDetailsFragment;
import com.dorsaza.app.view.fragment.MarketListFragment;
import com.dorsaza.app.view.fragment.MarketListFragment_MembersInjector;
import com.dorsaza.app.view.fragment.MarketsNearMeFragments;
import com.dorsaza.app.view.fragment.MarketsNearMeFragments_MembersInjector;
import com.dorsaza.app.view.fragment.MessageListFragment;
import com.dorsaza.app.view.fragment.MessageListFragment_MembersInjector;
import com.dorsaza.app.view.fragment.MobileChargeFragment;
import com.dorsaza.app.view.fragment.MobileChargeFragment_MembersInjector;
import com.dorsaza.app.view.fragment.MyAccountsListFragment;
import com.dorsaza.app.view.fragment.MyAccountsListFragment_MembersInjector;
import com.dorsaza.app.view.fragment.MyInstallmentFragment;
import com.dorsaza.app.view.fragment.MyInstallmentFragment_MembersInjector;
import com.dorsaza.app.view.fragment.MyMarketListFragment;
import com.dorsaza.app.view.fragment.NewsDetailsFragment;
import com.dorsaza.app.view.fragment.NewsListFragment;
import com.dorsaza.app.view.fragment.NewsListFragment_MembersInjector;
import com.dorsaza.app.view.fragment.PaymentFragment;
import com.dorsaza.app.view.fragment.PaymentFragment_MembersInjector;
import com.dorsaza.app.view.fragment.PollsListFragment;
import com.dorsaza.app.view.fragment.PollsListFragment_MembersInjector;
import com.dorsaza.app.view.fragment.ProfileFragment;
import com.dorsaza.app.view.fragment.ProfileFragment_MembersInjector;
import com.dorsaza.app.view.fragment.RegisterFragment;
import com.dorsaza.app.view.fragment.RegisterFragment_MembersInjector;
import com.dorsaza.app.view.fragment.TransactionFragment;
import com.dorsaza.app.view.fragment.TransactionFragment_MembersInjector;
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyFragment;
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyFragment_MembersInjector;
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyRegisterFragment;
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyRegisterFragment_MembersInjector;
import com.dorsaza.app.view.fragment.insurance.InsuranceHomeFragment;
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelFragment;
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelFragment_MembersInjector;
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelRegisterFragment;
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelRegisterFragment_MembersInjector;
import com.dorsaza.app.view.holder.CardViewHolder;
import com.dorsaza.app.view.holder.CardViewHolder_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Implements every inject overload declared by ApplicationComponent, holding the six cached
 * providers built in initialize and reading them from the inject helpers below.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Shared input for both the UserUtil and the AppDatabase factories, so both are built from the
   * same Context object.
   */
  private Provider<Context> getContextProvider;

  /**
   * Read by most of the inject helpers below, so it is the most widely shared service here.
   */
  private Provider<UserUtil> getUserUtilProvider;

  /**
   * Supplies the KsoapUtil from NetModule; used by the SOAP-backed screens and by CardViewHolder.
   */
  private Provider<KsoapUtil> getSoapApiServiceProvider;

  /**
   * Read by exactly three helpers: those for HomeFragment, MarketListFragment and
   * MarketsNearMeFragments.
   */
  private Provider<AppDatabase> getDBProvider;

  /**
   * Read only by the four insurance fragment helpers, always together with getGsonProvider.
   */
  private Provider<Retrofit> getRestApiServiceProvider;

  /**
   * Paired with getRestApiServiceProvider; the same four insurance helpers are its only readers.
   */
  private Provider<Gson> getGsonProvider;

  /**
   * Private, so the only way in is Builder.build(), which has already rejected a missing
   * ApplicationModule or NetModule before this runs.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for callers; both applicationModule(...) and netModule(...) must be called on the
   * result before build(), or build() throws IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns fields in dependency order: getContextProvider must be set before the UserUtil and DB
   * factories are created, because they capture the provider reference passed in; swapping lines
   * would hand them a null provider.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider caches the first value from the wrapped factory and returns it on every
    // later get(), so the module's Context getter is asked at most once.
    this.getContextProvider = DoubleCheck.provider(ApplicationModule_GetContextFactory.create(builder.applicationModule));
    // The UserUtil factory pulls the Context through the provider only when UserUtil is first
    // requested, not here; nothing is built during initialize.
    this.getUserUtilProvider = DoubleCheck.provider(ApplicationModule_GetUserUtilFactory.create(builder.applicationModule, getContextProvider));
    // The SOAP client factory needs only NetModule, so it has no ordering tie to the Context
    // provider.
    this.getSoapApiServiceProvider = DoubleCheck.provider(NetModule_GetSoapApiServiceFactory.create(builder.netModule));
    this.getDBProvider = DoubleCheck.provider(ApplicationModule_GetDBFactory.create(builder.applicationModule, getContextProvider));
    // Retrofit comes from NetModule alone and, through DoubleCheck, one Retrofit object is shared
    // by all four insurance fragments.
    this.getRestApiServiceProvider = DoubleCheck.provider(NetModule_GetRestApiServiceFactory.create(builder.netModule));
    // One cached Gson instance, so the insurance fragments use identical serialization settings.
    this.getGsonProvider = DoubleCheck.provider(NetModule_GetGsonFactory.create(builder.netModule));
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    // Only UserUtil is injected into HomeActivity; for example, if HomeActivity and later
    // LoginFragment are injected, both receive the very same UserUtil object.
    injectHomeActivity(homeActivity);
  }

  @Override
  public void inject(RegisterLoginActivity registerLoginActivity) {
    injectRegisterLoginActivity(registerLoginActivity);
  }

  @Override
  public void inject(PollsQuestionActivity pollsQuestionActivity) {
    injectPollsQuestionActivity(pollsQuestionActivity);
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  /**
   * Empty body: AboutFragment gets no fields set, so calling inject on it has no effect beyond
   * satisfying the interface.
   */
  @Override
  public void inject(AboutFragment aboutFragment) {
  }

  @Override
  public void inject(DrawerFragment drawerFragment) {
    injectDrawerFragment(drawerFragment);
  }

  /**
   * Empty body, so MarketDetailsFragment receives nothing from this component.
   */
  @Override
  public void inject(MarketDetailsFragment marketDetailsFragment) {
  }

  @Override
  public void inject(BankCardsListFragment bankCardsListFragment) {
    injectBankCardsListFragment(bankCardsListFragment);
  }

  @Override
  public void inject(CardChargeFragment cardChargeFragment) {
    injectCardChargeFragment(cardChargeFragment);
  }

  @Override
  public void inject(EditProfileFragment editProfileFragment) {
    injectEditProfileFragment(editProfileFragment);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  @Override
  public void inject(MarketListFragment marketListFragment) {
    injectMarketListFragment(marketListFragment);
  }

  @Override
  public void inject(MarketsNearMeFragments marketsNearMeFragments) {
    injectMarketsNearMeFragments(marketsNearMeFragments);
  }

  @Override
  public void inject(MessageListFragment messageListFragment) {
    injectMessageListFragment(messageListFragment);
  }

  @Override
  public void inject(MobileChargeFragment mobileChargeFragment) {
    injectMobileChargeFragment(mobileChargeFragment);
  }

  /**
   * Empty body; MyMarketListFragment is accepted but no dependency is assigned to it.
   */
  @Override
  public void inject(MyMarketListFragment myMarketListFragment) {
  }

  /**
   * Empty body; NewsDetailsFragment gets nothing, unlike NewsListFragment which gets the SOAP
   * client.
   */
  @Override
  public void inject(NewsDetailsFragment newsDetailsFragment) {
  }

  @Override
  public void inject(NewsListFragment newsListFragment) {
    injectNewsListFragment(newsListFragment);
  }

  @Override
  public void inject(PaymentFragment paymentFragment) {
    injectPaymentFragment(paymentFragment);
  }

  @Override
  public void inject(PollsListFragment pollsListFragment) {
    injectPollsListFragment(pollsListFragment);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    injectProfileFragment(profileFragment);
  }

  @Override
  public void inject(RegisterFragment registerFragment) {
    injectRegisterFragment(registerFragment);
  }

  @Override
  public void inject(TransactionFragment transactionFragment) {
    injectTransactionFragment(transactionFragment);
  }

  @Override
  public void inject(MyInstallmentFragment myInstallmentFragment) {
    injectMyInstallmentFragment(myInstallmentFragment);
  }

  @Override
  public void inject(MyAccountsListFragment myAccountsListFragment) {
    injectMyAccountsListFragment(myAccountsListFragment);
  }

  @Override
  public void inject(InsuranceTravelFragment insuranceTravelFragment) {
    injectInsuranceTravelFragment(insuranceTravelFragment);
  }

  /**
   * Empty body; InsuranceHomeFragment gets no Retrofit or Gson, unlike the other insurance
   * fragments.
   */
  @Override
  public void inject(InsuranceHomeFragment insuranceHomeFragment) {
  }

  @Override
  public void inject(InsuranceTravelRegisterFragment insuranceTravelRegisterFragment) {
    injectInsuranceTravelRegisterFragment(insuranceTravelRegisterFragment);
  }

  @Override
  public void inject(InsuranceCarThirdPartyFragment insuranceCarThirdPartyFragment) {
    injectInsuranceCarThirdPartyFragment(insuranceCarThirdPartyFragment);
  }

  @Override
  public void inject(InsuranceCarThirdPartyRegisterFragment insuranceCarThirdPartyRegisterFragment) {
    injectInsuranceCarThirdPartyRegisterFragment(insuranceCarThirdPartyRegisterFragment);
  }

  @Override
  public void inject(CardViewHolder cardViewHolder) {
    injectCardViewHolder(cardViewHolder);
  }

  /**
   * Each helper calls get() on the cached providers and assigns the results through the target
   * class's MembersInjector, then returns the same instance it was given.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    HomeActivity_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  private RegisterLoginActivity injectRegisterLoginActivity(RegisterLoginActivity instance) {
    RegisterLoginActivity_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  private PollsQuestionActivity injectPollsQuestionActivity(PollsQuestionActivity instance) {
    // Order of the two assignments carries no dependency: each get() returns an already-cached or
    // independently built object.
    PollsQuestionActivity_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    PollsQuestionActivity_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  /**
   * The only helper that sets three services; the first call here to getDBProvider.get() (if no
   * market screen came first) is what actually creates the AppDatabase.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    HomeFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    HomeFragment_MembersInjector.injectDbUtils(instance, getDBProvider.get());
    return instance;
  }

  /**
   * DrawerFragment needs only the user state, no network or database.
   */
  private DrawerFragment injectDrawerFragment(DrawerFragment instance) {
    DrawerFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  /**
   * Same KsoapUtil and UserUtil pair used by most account and payment screens.
   */
  private BankCardsListFragment injectBankCardsListFragment(BankCardsListFragment instance) {
    BankCardsListFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    BankCardsListFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  private CardChargeFragment injectCardChargeFragment(CardChargeFragment instance) {
    CardChargeFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    CardChargeFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    return instance;
  }

  private EditProfileFragment injectEditProfileFragment(EditProfileFragment instance) {
    EditProfileFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    EditProfileFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    return instance;
  }

  /**
   * A first get() on getUserUtilProvider here triggers getContextProvider.get(), so the Context is
   * resolved inside this call.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    LoginFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  /**
   * Gets UserUtil and the database but no SOAP client.
   */
  private MarketListFragment injectMarketListFragment(MarketListFragment instance) {
    MarketListFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    MarketListFragment_MembersInjector.injectDbUtils(instance, getDBProvider.get());
    return instance;
  }

  /**
   * Database only; this fragment does not receive UserUtil or the SOAP client.
   */
  private MarketsNearMeFragments injectMarketsNearMeFragments(MarketsNearMeFragments instance) {
    MarketsNearMeFragments_MembersInjector.injectDbUtils(instance, getDBProvider.get());
    return instance;
  }

  private MessageListFragment injectMessageListFragment(MessageListFragment instance) {
    MessageListFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    MessageListFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  private MobileChargeFragment injectMobileChargeFragment(MobileChargeFragment instance) {
    MobileChargeFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    MobileChargeFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  /**
   * SOAP client only; no UserUtil is set on NewsListFragment.
   */
  private NewsListFragment injectNewsListFragment(NewsListFragment instance) {
    NewsListFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    return instance;
  }

  private PaymentFragment injectPaymentFragment(PaymentFragment instance) {
    PaymentFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    PaymentFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  /**
   * Like NewsListFragment, receives only the SOAP client.
   */
  private PollsListFragment injectPollsListFragment(PollsListFragment instance) {
    PollsListFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    return instance;
  }

  private ProfileFragment injectProfileFragment(ProfileFragment instance) {
    ProfileFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    ProfileFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
    RegisterFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    RegisterFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  /**
   * Receives the shared SOAP client and UserUtil, the same objects every other screen with these
   * fields gets.
   */
  private TransactionFragment injectTransactionFragment(TransactionFragment instance) {
    TransactionFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    TransactionFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  private MyInstallmentFragment injectMyInstallmentFragment(MyInstallmentFragment instance) {
    MyInstallmentFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    MyInstallmentFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  private MyAccountsListFragment injectMyAccountsListFragment(MyAccountsListFragment instance) {
    MyAccountsListFragment_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    MyAccountsListFragment_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  /**
   * The four insurance helpers are the sole users of Retrofit and Gson and never receive UserUtil
   * or KsoapUtil.
   */
  private InsuranceTravelFragment injectInsuranceTravelFragment(InsuranceTravelFragment instance) {
    InsuranceTravelFragment_MembersInjector.injectRetrofit(instance, getRestApiServiceProvider.get());
    InsuranceTravelFragment_MembersInjector.injectGson(instance, getGsonProvider.get());
    return instance;
  }

  private InsuranceTravelRegisterFragment injectInsuranceTravelRegisterFragment(InsuranceTravelRegisterFragment instance) {
    InsuranceTravelRegisterFragment_MembersInjector.injectRetrofit(instance, getRestApiServiceProvider.get());
    InsuranceTravelRegisterFragment_MembersInjector.injectGson(instance, getGsonProvider.get());
    return instance;
  }

  private InsuranceCarThirdPartyFragment injectInsuranceCarThirdPartyFragment(InsuranceCarThirdPartyFragment instance) {
    InsuranceCarThirdPartyFragment_MembersInjector.injectRetrofit(instance, getRestApiServiceProvider.get());
    InsuranceCarThirdPartyFragment_MembersInjector.injectGson(instance, getGsonProvider.get());
    return instance;
  }

  private InsuranceCarThirdPartyRegisterFragment injectInsuranceCarThirdPartyRegisterFragment(InsuranceCarThirdPartyRegisterFragment instance) {
    InsuranceCarThirdPartyRegisterFragment_MembersInjector.injectRetrofit(instance, getRestApiServiceProvider.get());
    InsuranceCarThirdPartyRegisterFragment_MembersInjector.injectGson(instance, getGsonProvider.get());
    return instance;
  }

  /**
   * Also applies to a RecyclerView-style holder, so each CardViewHolder instance shares the
   * screen's KsoapUtil and UserUtil rather than owning copies.
   */
  private CardViewHolder injectCardViewHolder(CardViewHolder instance) {
    CardViewHolder_MembersInjector.injectKsoapUtil(instance, getSoapApiServiceProvider.get());
    CardViewHolder_MembersInjector.injectUserUtil(instance, getUserUtilProvider.get());
    return instance;
  }

  /**
   * Collects the two modules whose factories initialize will wrap; both fields start null and are
   * checked in build().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private NetModule netModule;

    private Builder() {
    }

    /**
     * Validates before constructing, so a component never exists with a missing module; the
     * message names the missing module's canonical class name.
     */
    public ApplicationComponent build() {
      // ApplicationModule is checked first, so if both are missing the error reports
      // ApplicationModule.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (netModule == null) {
        throw new IllegalStateException(NetModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module fails here
     * rather than later in build(); calling it twice keeps the last value.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * Same null rule as applicationModule; returns this so the calls can be chained before
     * build().
     */
    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
