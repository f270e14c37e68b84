/*
 * Holds one joined query row; Room fills user and market from its columns.
 */
package com.dorsaza.app.data.dao.test.query

import android.arch.persistence.room.Embedded
import com.hj.userutil.model.UserModel
import com.dorsaza.app.data.model.market.MarketModel

class UserAndMarket {
    @Embedded
    var user: UserModel? = null
    @Embedded
    var market: MarketModel? = null
}
