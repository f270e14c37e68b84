package com.dorsaza.app.data.dao.test.transaction

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction

@Dao
interface ProductWithUserDao {
    // The query will be executed in a transaction, and Room will map
    // the results in a way that guarantees consistency with @Relation annotations.
    @Query("SELECT * from MarketModel")
    @Transaction
    fun loadAll(): List<ProductWithUser>
}
