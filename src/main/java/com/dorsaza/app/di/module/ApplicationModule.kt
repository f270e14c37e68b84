/*
 * Supplies one Context, UserUtil and Room AppDatabase per component; the Context given to the
 * constructor is the binding that the other two providers receive.
 */
package com.dorsaza.app.di.module

import android.arch.persistence.room.Room
import android.content.Context

import com.hj.userutil.UserUtil
import com.dorsaza.app.data.AppDatabase
import com.dorsaza.app.di.scope.ApplicationScope

import dagger.Module
import dagger.Provides

@Module
class ApplicationModule(internal var context: Context) {

    @ApplicationScope
    @Provides
    fun getContext(): Context {
        return context
    }

    @ApplicationScope
    @Provides
    fun getUserUtil(context: Context): UserUtil {
        return UserUtil(context)
    }

    @ApplicationScope
    @Provides
    fun getDB(context: Context): AppDatabase {
        // Using applicationContext keeps the database from holding onto a shorter-lived Context.
        return Room.databaseBuilder(context.applicationContext,
                AppDatabase::class.java, "database-name.db").build()
    }
}
