/*
 * Builds a navigation drawer for the host activity and keeps its header's user name in step with
 * the login state. userUtil is injected in onCreateView, the drawer is built in onActivityCreated
 * once the view exists, and the header's login listener is removed again in onDestroyView, so
 * those three callbacks must keep that order. Each menu item's own click listener pushes a
 * fragment onto the host, which must be a BaseActivity. GenerateUserProfile fills an account
 * header with profile entries and depends on setAccountheader having supplied that header first.
 */
package com.dorsaza.app.view.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.hj.userutil.UserUtil
import com.hj.userutil.interfaces.OnLoginStateChange
import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.activity.RegisterLoginActivity

import javax.inject.Inject

class DrawerFragment : BaseFragment() {
    /**
     * The ordinals of these constants, 0 to 4, are the identifiers given to the main drawer items
     * and are compared again in DisplayFragment, so reordering the constants changes which item
     * maps to which branch.
     */
    enum class MenuItems {
        Profile,
        Markets,
        MyMarkets,
        News,
        Polls
    }

    class Profile {
        /**
         * The index argument is not kept as a property; the profile entries take their identifiers
         * from ordinal, which gives the same values 0 to 3 here.
         */
        enum class UsersMenu(index: Long) {
            UserInfo(0),
            Basket(1),
            Order(2),
            Exit(3),
        }
    }


    /**
     * Set by the Dagger component in onCreateView, so reading it earlier throws an
     * uninitialized-property exception.
     */
    @Inject
    lateinit var userUtil: UserUtil
    /**
     * Stays null until setAccountheader is called; GenerateUserProfile dereferences it with !! and
     * fails if nothing was supplied.
     */
    private var accountheader: AccountHeader? = null;
    lateinit var drawer: Drawer;
    lateinit var iv_drawer: ImageView;
    /**
     * Assigned in GenerateCustomHeader during onActivityCreated; onDestroyView reads it, so it
     * must be assigned by the time the view is destroyed.
     */
    lateinit var loginStateListener: OnLoginStateChange
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Injection happens here rather than in onCreate, but still before onActivityCreated,
        // which needs userUtil to build the header.
        App.daggerApplicationComponent.inject(this)
        return inflater.inflate(R.layout.fragment_drawer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // view is non-null here because onCreateView has already returned the inflated layout; the
        // drawer needs both that view and the activity.
        GenerateDrawer(view!!)
    }

    override fun onDestroyView() {
        // The header's login listener is released with the view that holds the header
        userUtil.onLoginStateChangeList.remove(loginStateListener)
        super.onDestroyView()
    }


    fun GenerateDrawer(view: View) {
        // GenerateCustomHeader runs while this builder chain is evaluated, so the header's login
        // listener is registered before build() returns.
        drawer = DrawerBuilder().withActivity(activity!!).withActionBarDrawerToggle(true)
                .withStickyHeader(GenerateCustomHeader()).withStickyHeaderShadow(true)
                .addDrawerItems(
                        SecondaryDrawerItem().withIdentifier(MenuItems.Profile.ordinal.toLong())
                                .withSelectable(false)
                                .withName("پروفایل")
                                .withIcon(R.mipmap.home_profile)
                                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                                    override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {

                                        (context as BaseActivity?)!!.pushFragment(ProfileFragment())

                                        // Returning false leaves the click unconsumed, so the
                                        // drawer-wide listener set further down also gets the
                                        // click.
                                        return false
                                    }
                                }),
                        SecondaryDrawerItem().withIdentifier(MenuItems.Markets.ordinal.toLong())
                                .withSelectable(false)
                                .withName("فروشگاه\u200cها")
                                .withIcon(R.mipmap.home_store)
                                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                                    override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                                        (context as BaseActivity?)!!.pushFragment(MarketListFragment())
                                        return false
                                    }
                                }),
                        SecondaryDrawerItem().withIdentifier(MenuItems.MyMarkets.ordinal.toLong())
                                .withSelectable(false)
                                .withName("فروشگاه\u200cهای من")
                                .withIcon(R.mipmap.profile_my_store)
                                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                                    override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                                        (context as BaseActivity?)!!.pushFragment(MyMarketListFragment())
                                        return false
                                    }
                                }),
                        SecondaryDrawerItem().withIdentifier(MenuItems.News.ordinal.toLong())
                                .withSelectable(false)
                                .withName("اخبار")
                                .withIcon(R.mipmap.home_news)
                                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                                    override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {

                                        (context as BaseActivity?)!!.pushFragment(NewsListFragment())
                                        return false
                                    }
                                }),
                        SecondaryDrawerItem().withIdentifier(MenuItems.Polls.ordinal.toLong())
                                .withSelectable(false)
                                .withName("مسابقات")
                                .withIcon(R.mipmap.home_match)
                                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                                    override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {

                                        (context as BaseActivity?)!!.pushFragment(PollsListFragment())
                                        return false
                                    }
                                }),
                        SecondaryDrawerItem().withIdentifier(MenuItems.Polls.ordinal.toLong())
                                .withSelectable(false)
                                .withName("درباره ی ما")
                                .withIcon(R.drawable.ic_error_grey_900_24dp)
                                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                                    override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {

                                        (context as BaseActivity?)!!.pushFragment(AboutFragment())
                                        return false
                                    }
                                })
                )
                .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                    // Runs for clicks on any item after the item's own listener has returned
                    // false, and passes the item's identifier on as a MenuItems ordinal.
                    override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                        if (drawerItem != null)
                            // identifier is a Long and is narrowed to Int; the values set above
                            // fit easily, e.g. Polls gives 4L and becomes 4.
                            DisplayFragment(drawerItem.identifier.toInt())

                        return false
                    }
                }).withDrawerGravity(Gravity.RIGHT).build()

        // The button must exist in fragment_drawer, otherwise findViewById returns null and the
        // assignment to a non-null ImageView throws.
        iv_drawer = view.findViewById<ImageView>(R.id.iv_drawer)
        iv_drawer.setOnClickListener {

            drawer.openDrawer()
        }


    }

    /**
     * The header starts with the first name only; after an UpdateInfo state change it shows the
     * first and last name. A new login listener is added on every call; onDestroyView removes the last one.
     */
    fun GenerateCustomHeader(): View {
        // Inflated with a null parent because the builder attaches the header itself as a sticky
        // header.
        var view = LayoutInflater.from(activity as Context).inflate(R.layout.drawer_sticky_header, null)
        var tvName = view.findViewById<TextView>(com.ofoqpoudat.mytopcard.R.id.tvName)
        // Read once at build time; later changes appear only through the UpdateInfo listener
        // below.
        tvName.text = userUtil.user.first_name
        (view.findViewById<TextView>(R.id.tvLogout)).setOnClickListener {
            // Logout goes through userUtil, which then notifies its registered login listeners.
            userUtil.setLogout()
        }

        // Each call replaces the stored listener object, so only the newest one can be removed in
        // onDestroyView.
        loginStateListener = object : OnLoginStateChange {
            override fun <T : UserModel> onLoginStateChange(stateType: StateType, userModel: T) {
                if (stateType == StateType.UpdateInfo) {
                    // The text is only updated while an activity is attached.
                    if (activity != null)
                        // The name comes from userUtil.user, not from the userModel passed in, so
                        // it reflects whatever userUtil holds when the event fires.
                        tvName.text = userUtil.user.first_name + " " + userUtil.user.last_name
                }
            }
        }
        userUtil.addLoginStateListener(loginStateListener)

        return view
    }

    /**
     * Only this getter and the setter below touch the header field; no code here creates an
     * AccountHeader.
     */
    fun getAccountheader(): AccountHeader? {
        return accountheader
    }

    fun setAccountheader(accountheader: AccountHeader?) {
        this.accountheader = accountheader
    }

    fun GenerateAccountHeader() {


    }

    /**
     * Adds profile entries to the header supplied through setAccountheader: five entries when
     * logged in, or a single guest entry otherwise.
     */
    fun GenerateUserProfile() {
        if (userUtil.isLogged()) {
            // The array size matches the five entries written below, at positions 0 through 4;
            // adding an entry needs a larger array, or the write past the end throws.
            val profiles = arrayOfNulls<IProfile<*>>(5)
            var pos = 0
            // The identifier comes from the user's personal_id, unlike the setting entries, which
            // use UsersMenu ordinals.
            profiles[pos] = ProfileDrawerItem().withName(userUtil.user.first_name)
                    .withTextColor(Color.RED).withSelectedColor(Color.BLUE)
                    .withIcon(IconicsDrawable(activity!!, GoogleMaterial.Icon.gmd_person).color(Color.WHITE))
                    .withIdentifier(Integer.valueOf(userUtil.user.personal_id).toLong()).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<*, *>?): Boolean {
                    // Login state is checked again at click time, because the user may have logged
                    // out after this entry was built.
                    if (!userUtil.isLogged()) {
                        // The login activity's result comes back to this fragment's
                        // onActivityResult under LOGIN_REQUEST_CODE.
                        startActivityForResult(Intent(activity, RegisterLoginActivity::class.java), UserUtil.LOGIN_REQUEST_CODE)
                    } else {
                        (context as BaseActivity?)!!.pushFragment(ProfileFragment())

                    }
                    return false
                }
            })
            pos++
            profiles[pos] = ProfileSettingDrawerItem().withName("اطلاعات کاربر").withDescription("اطلاعات کاربر")
                    .withIcon(IconicsDrawable(activity!!, GoogleMaterial.Icon.gmd_account_box).color(Color.WHITE)).withIconColor(Color.GREEN).withIdentifier(Profile.UsersMenu.UserInfo.ordinal.toLong()).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                    (context as BaseActivity?)!!.pushFragment(HomeFragment())
                    return false
                }
            })
            pos++
            profiles[pos] = ProfileSettingDrawerItem().withName("سبد خرید").withIcon(IconicsDrawable(activity!!, GoogleMaterial.Icon.gmd_shopping_basket).color(Color.WHITE)).withIdentifier(Profile.UsersMenu.Basket.ordinal.toLong()).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                    (context as BaseActivity?)!!.pushFragment(HomeFragment())
                    return false
                }
            })
            pos++
            profiles[pos] = ProfileSettingDrawerItem().withName("سفارشات").withIcon(IconicsDrawable(activity!!, GoogleMaterial.Icon.gmd_format_list_numbered).color(Color.WHITE)).withIconColor(Color.GREEN).withIdentifier(Profile.UsersMenu.Order.ordinal.toLong()).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                    (context as BaseActivity?)!!.pushFragment(HomeFragment())
                    return false
                }
            })
            pos++
            profiles[pos] = ProfileSettingDrawerItem().withName("خروج").withIcon(IconicsDrawable(activity!!, FontAwesome.Icon.faw_power_off).color(Color.WHITE)).withIconColor(Color.RED).withIdentifier(Profile.UsersMenu.Exit.ordinal.toLong()).withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                override fun onItemClick(view: View?, i: Int, item: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                    // Ends the session the same way as the header's logout button.
                    userUtil.setLogout()
                    return false
                }
            })

            // The spread passes every array slot; all five are filled before this line.
            accountheader!!.addProfiles(*profiles)
        } else {

            var guestProfile = ProfileDrawerItem().withName("مهمان -> ورود").withTextColor(Color.RED).withSelectedColor(Color.BLUE).withIcon(IconicsDrawable(activity!!, GoogleMaterial.Icon.gmd_person).color(Color.WHITE)).withIdentifier(123456)
                    .withOnDrawerItemClickListener(object : Drawer.OnDrawerItemClickListener {
                        override fun onItemClick(view: View?, position: Int, drawerItem: IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
                            // The same check as in the logged-in entry; once a login has happened,
                            // a click here opens the profile instead.
                            if (!userUtil.isLogged()) {
                                startActivityForResult(Intent(activity, RegisterLoginActivity::class.java), UserUtil.LOGIN_REQUEST_CODE)
                            } else {
                                (context as BaseActivity?)!!.pushFragment(ProfileFragment())

                            }
                            return false
                        }
                    })
            accountheader!!.addProfiles(guestProfile)
        }
    }

    fun DisplayFragment(position: Int) {
        // Matches the Int identifier against MenuItems ordinals; a value with no matching branch
        // passes through without any action.
        when (position) {
            MenuItems.Profile.ordinal -> {

            }
            MenuItems.Polls.ordinal -> {


            }
        }
    }
}
