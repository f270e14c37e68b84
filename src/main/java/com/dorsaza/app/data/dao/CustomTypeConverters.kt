/*
 * Lets Room store a list of ImageModel in one text column by writing it out as JSON with Gson and
 * reading it back.
 */
package com.dorsaza.app.data.dao

import android.arch.persistence.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorsaza.app.data.model.market.ImageModel

class CustomTypeConverters {
    @TypeConverter
    fun fromString(value: String): List<ImageModel>? {
        // The anonymous TypeToken subclass keeps the element type, which a plain List class would
        // lose at runtime.
        val listType = object : TypeToken<List<ImageModel>>() {}.type
        return Gson().fromJson<List<ImageModel>>(value, listType)
    }

    @TypeConverter
    fun fromList(list: List<ImageModel>): String {
        return Gson().toJson(list)
    }
}
