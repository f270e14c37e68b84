/*
 * Dagger component that joins ApplicationModule and NetModule into one graph and injects their
 * bindings into the activities, fragments and view holder listed below. Both modules take a
 * Context in their constructors, so the generated builder must be given their instances before
 * build(). Bindings marked @ApplicationScope are created once per component instance, so keeping a
 * single component for the app's lifetime gives one shared database, HTTP client and similar
 * objects.
 */
package com.dorsaza.app.di.component

import com.dorsaza.app.di.module.ApplicationModule
import com.dorsaza.app.di.module.NetModule
import com.dorsaza.app.di.scope.ApplicationScope
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.activity.PollsQuestionActivity
import com.dorsaza.app.view.activity.RegisterLoginActivity
import com.dorsaza.app.view.fragment.AboutFragment
import com.dorsaza.app.view.fragment.BankCardsListFragment
import com.dorsaza.app.view.fragment.CardChargeFragment
import com.dorsaza.app.view.fragment.DrawerFragment
import com.dorsaza.app.view.fragment.EditProfileFragment
import com.dorsaza.app.view.fragment.HomeFragment
import com.dorsaza.app.view.fragment.LoginFragment
import com.dorsaza.app.view.fragment.MarketDetailsFragment
import com.dorsaza.app.view.fragment.MarketListFragment
import com.dorsaza.app.view.fragment.MarketsNearMeFragments
import com.dorsaza.app.view.fragment.MessageListFragment
import com.dorsaza.app.view.fragment.MobileChargeFragment
import com.dorsaza.app.view.fragment.MyAccountsListFragment
import com.dorsaza.app.view.fragment.MyInstallmentFragment
import com.dorsaza.app.view.fragment.MyMarketListFragment
import com.dorsaza.app.view.fragment.NewsDetailsFragment
import com.dorsaza.app.view.fragment.NewsListFragment
import com.dorsaza.app.view.fragment.PaymentFragment
import com.dorsaza.app.view.fragment.PollsListFragment
import com.dorsaza.app.view.fragment.ProfileFragment
import com.dorsaza.app.view.fragment.RegisterFragment
import com.dorsaza.app.view.fragment.TransactionFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyRegisterFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceHomeFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelRegisterFragment
import com.dorsaza.app.view.holder.CardViewHolder

import dagger.Component

/**
 * This must match the scope on the modules' providers, since Dagger rejects a scoped binding whose
 * scope differs from its component's.
 */
@ApplicationScope
@Component(
        modules = [
            ApplicationModule::class,
            NetModule::class])
interface ApplicationComponent {

    fun inject(activity: HomeActivity)
    fun inject(activity: RegisterLoginActivity)
    fun inject(activity: PollsQuestionActivity)

    fun inject(fragment: HomeFragment)
    fun inject(fragment: DrawerFragment)

    fun inject(fragment: AboutFragment)

    fun inject(fragment: MessageListFragment)
    fun inject(fragment: PollsListFragment)
    fun inject(fragment: NewsListFragment)
    fun inject(fragment: NewsDetailsFragment)

    fun inject(fragment: MarketListFragment)
    fun inject(fragment: MyMarketListFragment)
    fun inject(fragment: MarketDetailsFragment)
    fun inject(fragment: MarketsNearMeFragments)

    fun inject(fragment: PaymentFragment)
    fun inject(fragment: MyAccountsListFragment)
    fun inject(fragment: TransactionFragment)
    fun inject(fragment: BankCardsListFragment)
    fun inject(fragment: CardChargeFragment)
    fun inject(fragment: MobileChargeFragment)
    fun inject(fragment: MyInstallmentFragment)

    /**
     * Each overload returns Unit, so the object passed in is filled in place rather than built by
     * the component.
     */
    fun inject(fragment: InsuranceHomeFragment)
    fun inject(fragment: InsuranceCarThirdPartyFragment)
    fun inject(fragment: InsuranceCarThirdPartyRegisterFragment)
    fun inject(fragment: InsuranceTravelFragment)
    fun inject(fragment: InsuranceTravelRegisterFragment)

    fun inject(fragment: RegisterFragment)
    fun inject(fragment: LoginFragment)
    fun inject(fragment: ProfileFragment)
    fun inject(fragment: EditProfileFragment)

    /**
     * Members injection also works for non-Android classes such as this view holder, as long as
     * code holding the component passes it in.
     */
    fun inject(holder: CardViewHolder)


}
