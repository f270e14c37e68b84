/*
 * Sets up process-wide state when the app starts: crash reporting, the dependency-injection
 * component, two preference stores and the default font. Each is published through companion
 * fields so other code can reach it without holding the Application. The lateinit fields are only
 * assigned in onCreate, so reading any of them before onCreate has run throws.
 */
package com.dorsaza.app.app

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.support.multidex.MultiDex
import com.crashlytics.android.Crashlytics
import com.hj.userutil.util.RijndaelCryptUtil
import com.dorsaza.app.R
import com.dorsaza.app.di.component.ApplicationComponent
import com.dorsaza.app.di.component.DaggerApplicationComponent
import com.dorsaza.app.di.module.ApplicationModule
import com.dorsaza.app.di.module.NetModule
import io.fabric.sdk.android.Fabric
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Crash reporting is started first, so failures in the setup steps below are reported.
        Fabric.with(this, Crashlytics())
        context = applicationContext

        //init dependency injection
        daggerApplicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(ApplicationModule(this))
                .netModule(NetModule(this))
                .build()

        // Market ids and market models are kept in two separate private preference files.
        spMarketIds = getSharedPreferences("markets", Context.MODE_PRIVATE)
        spMarketModels = getSharedPreferences("marketModels", Context.MODE_PRIVATE)

        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iransans.ttf")
                .setFontAttrId(R.attr.fontPath).build())


    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs before onCreate, so the classes split into secondary dex files can be loaded
        // during setup.
        MultiDex.install(this)
    }


    companion object {

        lateinit var daggerApplicationComponent: ApplicationComponent
        lateinit var spMarketIds: SharedPreferences
        lateinit var spMarketModels: SharedPreferences

        /**
         * These fields are built when the companion is first loaded, unlike the lateinit ones, so
         * they can be used before onCreate.
         */
        var cryptUtilParameter: RijndaelCryptUtil = RijndaelCryptUtil("PARAMETER_KEY_PLACEHOLDER")
        var cryptUtilHeader: RijndaelCryptUtil = RijndaelCryptUtil("HEADER_KEY_PLACEHOLDER")
        var WEB_AUTH_HEADER = "WEB_AUTH_HEADER_PLACEHOLDER"
        internal lateinit var context: Context
    }
}
