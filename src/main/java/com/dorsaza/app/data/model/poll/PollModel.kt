/*
 * Holds one poll and its questions. The full constructor sets every field, while the short one
 * sets only id and title.
 */
package com.dorsaza.app.data.model.poll

class PollModel {
    /**
     * id and title are nullable, although both constructors pass non-null values.
     */
    var id: String? = ""
    var title: String? = ""
    var type: String = ""
    var startdate: String = ""
    var expirydate: String = ""
    var recivername: String = ""
    var description: String = ""
    var questions: List<QuestionModel> = ArrayList()


    constructor(
        id: String,
        title: String,
        type: String,
        startdate: String,
        expirydate: String,
        recivername: String,
        description: String,
        questions: List<QuestionModel>
    ) {
        this.id = id
        this.title = title
        this.type = type
        this.startdate = startdate
        this.expirydate = expirydate
        this.recivername = recivername
        this.description = description
        this.questions = questions
    }

    /**
     * Every other field keeps its default: empty strings and an empty question list.
     */
    constructor(id: String, title: String) {
        this.id = id
        this.title = title
    }
}
