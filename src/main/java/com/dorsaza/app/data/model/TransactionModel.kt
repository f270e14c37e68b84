/*
 * Holds one transaction record; every field, amounts included, is a mutable string defaulting to
 * empty.
 */
package com.dorsaza.app.data.model

/**
 * Not a data class, so equality and hashCode compare references.
 */
class TransactionModel(
    var eventid: String = "",
    var event_date: String = "",
    var event_type_name: String = "",
    var event_amount: String = "",
    var cardnumber: String = "",
    var personal_name: String = "",
    var branch_name: String = "",
    var club_discount_amount: String = "",
    var reciver_discount_amount: String = "",
    var customer_online_discount_amount: String = "",
    var card_amount: String = ""
)
