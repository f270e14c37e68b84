/*
 * Declares the Room database that holds MarketModel rows and hands out the MarketDao used to query
 * them.
 */
package com.dorsaza.app.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import com.dorsaza.app.data.dao.MarketDao
import com.dorsaza.app.data.model.market.MarketModel

/**
 * Changing MarketModel's columns requires raising this version.
 */
@Database(entities = [(MarketModel::class)], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun marketDao(): MarketDao
}
