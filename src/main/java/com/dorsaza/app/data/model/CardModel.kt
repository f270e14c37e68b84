/*
 * Plain holder that pairs an id with an item string, both empty by default.
 */
package com.dorsaza.app.data.model

class CardModel(
        var id: String = "",
        var item: String = ""
)
