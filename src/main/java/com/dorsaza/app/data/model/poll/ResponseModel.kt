/*
 * Holds one selectable answer to a question, given by id and text.
 */
package com.dorsaza.app.data.model.poll

class ResponseModel(
    val id: String,
    val response: String
)
