/*
 * Room DAO that runs caller-supplied SQL and maps the rows to MarketModel or UserAndMarket; only
 * getMarkets returns LiveData.
 */
package com.dorsaza.app.data.dao.test.query

import android.arch.lifecycle.LiveData
import android.arch.persistence.db.SupportSQLiteQuery
import android.arch.persistence.room.Dao
import android.arch.persistence.room.RawQuery
import com.dorsaza.app.data.model.market.MarketModel

@Dao
interface RawDao {
    /**
     * observedEntities makes the LiveData re-run the query whenever the MarketModel table changes.
     */
    @RawQuery(observedEntities = [MarketModel::class])
    fun getMarkets(query: String): LiveData<List<MarketModel>>

    @RawQuery
    fun getUserAndMarket(query: String): UserAndMarket

    @RawQuery
    fun getMarket(query: String): MarketModel

    @RawQuery
    fun getMarketViaQuery(query: SupportSQLiteQuery): MarketModel
}
