package com.dorsaza.app.data

import android.arch.persistence.room.Room
import com.dorsaza.app.data.model.market.ImageModel
import com.dorsaza.app.data.model.market.MarketModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MarketDaoTest {

    private val dao = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
            .allowMainThreadQueries().build().marketDao()

    private fun market(id: String, name: String, state: String, main: String, sub: String, lat: Double?, lon: Double?) = MarketModel().apply {
        branch_id = id; branch_name = name; manager_name = "m"; description = "d"; tell = "021"; address = "a"
        main_guild = main; main_guild_id = "1"; sub_guild = sub; sub_guild_id = "2"
        reciver_discount_percent = "5"; club_discount_percent = "10"; customer_online_percent = "0"; merchant_percent = "1"
        last_update_date = "1397/01/0$id"; state_name = state; state_id = "1"; city = "c"; city_id = "1"
        images = listOf(ImageModel().apply { netPic = "http://127.0.0.1/img/$id.png"; description = "" })
        this.lat = lat; this.lon = lon
    }

    @Test
    fun storesAndFindsMarketsByFilterAndPlace() {
        assertNull(dao.getFirstTop() as MarketModel?)
        dao.insertAll(listOf(
                market("1", "Book store", "Tehran", "Shop", "Books", 35.70, 51.40),
                market("2", "Bakery", "Tehran", "Food", "Bread", 35.75, 51.45),
                market("3", "Book house", "Shiraz", "Shop", "Books", 29.60, 52.50)))

        assertEquals(listOf("1", "3"), dao.getListByFilter(null, null, null, "%Book%", 0, 20).map { it.branch_id })
        assertEquals(listOf("1"), dao.getListByFilter("Tehran", "Shop", null, "", 0, 20).map { it.branch_id })
        assertEquals(listOf("3"), dao.getListByFilter(null, null, null, null, 2, 20).map { it.branch_id })
        assertEquals(listOf("Shop", "Food"), dao.getMainGroupList("Tehran"))
        assertEquals(listOf("1", "2"), dao.getNearPlace(35.71, 51.41, 0.1, 10).map { it.branch_id })
        assertEquals("http://127.0.0.1/img/3.png", dao.getListByFilter("Shiraz", null, null, null, 0, 1)[0].images[0].netPic)
    }
}
