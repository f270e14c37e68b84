/*
 * Describes one branch that is stored as a Room table row and also parsed by Gson. Most text
 * fields are lateinit, so reading one that was never assigned throws.
 */
package com.dorsaza.app.data.model.market

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters

import com.google.gson.annotations.SerializedName
import com.dorsaza.app.data.dao.CustomTypeConverters

/**
 * No tableName is given, so Room names the table after the class.
 */
@Entity
class MarketModel {
    @ColumnInfo(name = "branch_name")
    @SerializedName("branch_name")
    lateinit var branch_name: String

    /**
     * branch_id is the primary key, so each stored row needs a distinct value.
     */
    @PrimaryKey
    lateinit var branch_id: String
    lateinit var manager_name: String
    lateinit var description: String
    lateinit var tell: String
    lateinit var address: String
    lateinit var main_guild: String
    lateinit var main_guild_id: String
    lateinit var sub_guild: String
    lateinit var sub_guild_id: String
    lateinit var reciver_discount_percent: String
    lateinit var club_discount_percent: String
    lateinit var customer_online_percent: String
    lateinit var merchant_percent: String
    lateinit var last_update_date: String
    lateinit var state_name: String
    lateinit var state_id: String
    lateinit var city: String
    lateinit var city_id: String
    /**
     * Room cannot store a list column directly, so CustomTypeConverters converts images to and
     * from a storable value.
     */
    @TypeConverters(CustomTypeConverters::class)
    lateinit var images: List<ImageModel>
    var isLiked: Boolean = false
    /**
     * The coordinates are nullable and stay null when no value is set.
     */
    var lat: Double? = null
    var lon: Double? = null
}
