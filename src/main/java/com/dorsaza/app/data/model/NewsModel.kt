/*
 * Plain holder for a news item. Every field is a string that defaults to empty, including dates,
 * priority and visit count, plus a list of ImageModel images.
 */
package com.dorsaza.app.data.model

import com.dorsaza.app.data.model.market.ImageModel

class NewsModel(var id: String = "",
                var title: String = "",
                var type: String = "",
                var startdate: String = "",
                var expiredate: String = "",
                var priority: String = "",
                var recivername: String = "",
                var visitnumber: String = "",
                var description: String = "",
                var androidupdatetime: String = "",
                var images: List<ImageModel> = arrayListOf())
