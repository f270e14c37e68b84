/*
 * Room generates the implementation of these queries over the marketmodel table, which serve
 * market lists, filter choices, paging and nearby lookups.
 */
package com.dorsaza.app.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.RawQuery
import com.dorsaza.app.data.model.market.CityModel
import com.dorsaza.app.data.model.market.MarketModel

@Dao
interface MarketDao {


    @Query("SELECT * FROM marketmodel")
    fun getListAll(): List<MarketModel>

    /**
     * Returns each distinct state name and id pair once.
     */
    @Query("SELECT distinct state_name,state_id FROM marketmodel")
    fun getCityList(): List<CityModel>

    /**
     * A null argument turns its condition off, so passing all nulls matches every row. An empty
     * branch_name also matches every row. branch_name is compared with LIKE, so the caller adds %
     * for partial matches. With startRow 20 and limit 10 the query returns the 21st to 30th
     * matching rows.
     */
    @Query("SELECT * FROM marketmodel where (state_name=:state_name or :state_name is null) and (main_guild=:main_guild or :main_guild is null) and (sub_guild=:sub_guild or :sub_guild is null) and (branch_name LIKE :branch_name or :branch_name is null or :branch_name=='' ) LIMIT :limit offset :startRow")
    fun getListByFilter(state_name: String?, main_guild: String?, sub_guild: String?, branch_name: String?, startRow: Int?, limit: Int?): List<MarketModel>

    @Query("SELECT * FROM marketmodel Limit 1")
    fun getFirstTop(): MarketModel?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(marketModels: List<MarketModel>)

    @Delete
    fun delete(marketModel: MarketModel)

    @RawQuery
    fun getNearPlaceByQuery(query: String): List<MarketModel>

    /**
     * This is a box test, not a true distance: both gaps must be under distance, and rows are
     * sorted by latitude gap only. For the point 35.6, 51.4 with distance 0.2, a row at 35.7, 51.5
     * is kept. Rows whose lat or lon is 0 are always left out.
     */
    @Query("SELECT abs(lat-:lat) as vcDistance ,* FROM marketmodel WHERE (abs(lat-:lat)<:distance) AND (abs(lon-:lon)<:distance) And (lat<>0 and lon<>0) ORDER BY vcDistance LIMIT :limit")
    fun getNearPlace(lat: Double?, lon: Double?, distance: Double?, limit: Int?): List<MarketModel>

    @Query("SELECT distinct main_guild FROM marketmodel where (state_name=:state_name or :state_name is null)")
    fun getMainGroupList(state_name: String?): MutableList<String>

    @Query("SELECT distinct sub_guild FROM marketmodel where (state_name=:state_name or :state_name is null) and (main_guild=:main_guild or :main_guild is null)")
    fun getSubGroupList(state_name: String?, main_guild: String?): MutableList<String>

    @Query("SELECT distinct * FROM marketmodel")
    fun getMainGroupAllList(): List<MarketModel>

    @Query("SELECT distinct * FROM marketmodel")
    fun getSubGroupAllList(): List<MarketModel>


}
