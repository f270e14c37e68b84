/*
 * Holds one image record, with netPic read from the JSON key "link".
 */
package com.dorsaza.app.data.model.market

import com.google.gson.annotations.SerializedName

class ImageModel {
    var id: Int = 0
    @SerializedName("link")
    lateinit var netPic: String
    var localPic: Int = 0
    lateinit var description: String
}
