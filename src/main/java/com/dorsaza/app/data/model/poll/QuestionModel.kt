/*
 * Holds one poll question together with its list of possible responses.
 */
package com.dorsaza.app.data.model.poll

class QuestionModel(
    val id: String,
    val question: String,
    val responses: List<ResponseModel>
)
