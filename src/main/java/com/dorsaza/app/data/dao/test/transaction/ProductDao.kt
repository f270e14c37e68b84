/*
 * Room DAO that inserts and deletes MarketModel rows, and has one method that performs both steps
 * as a single unit.
 */
package com.dorsaza.app.data.dao.test.transaction

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Transaction
import com.dorsaza.app.data.model.market.MarketModel

@Dao
abstract class ProductDao {

    @Insert
    abstract fun insert(product: MarketModel)

    @Delete
    abstract fun delete(product: MarketModel)

    @Transaction
    fun insertAndDeleteInTransaction(newProduct: MarketModel, oldProduct: MarketModel) {
        // Anything inside this method runs in a single transaction.
        insert(newProduct)
        // If this delete throws, the insert above is rolled back with it.
        delete(oldProduct)
    }
}
