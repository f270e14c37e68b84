/*
 * Plain holder for a message's id, text and creation date, all kept as strings.
 */
package com.dorsaza.app.data.model

class MessageModel(var id: String = "",
                   var message: String = "",
                   var createdate: String = "")
