/*
 * Room fills this holder with the UserModel rows whose productId matches a parent row's id.
 */
package com.dorsaza.app.data.dao.test.transaction

import android.arch.persistence.room.Relation
import com.hj.userutil.model.UserModel

class ProductWithUser {
    @Relation(parentColumn = "id",
            entityColumn = "productId",
            entity = UserModel::class)
    var reviews: List<UserModel>? = null
}
