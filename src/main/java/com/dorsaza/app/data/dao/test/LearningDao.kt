/*
 * Declares Room queries that read MarketModel rows: one by a branch name pattern, a list by branch
 * ids, and one from a caller-built SQL string.
 */
package com.dorsaza.app.data.dao.test

import android.arch.persistence.room.Query
import android.arch.persistence.room.RawQuery
import com.dorsaza.app.data.model.market.MarketModel

interface LearningDao {

    @Query("SELECT * FROM marketmodel WHERE branch_name LIKE :name")
    fun findByName(name: String): MarketModel

    @Query("SELECT * FROM marketmodel WHERE branch_id IN (:userIds)")
    fun getListByIds(userIds: Array<Int>): List<MarketModel>

    @RawQuery
    fun getMarket(query: String): MarketModel
}
