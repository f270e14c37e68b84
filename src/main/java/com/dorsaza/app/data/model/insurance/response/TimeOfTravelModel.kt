/*
 * A travel period's id and name; both default to empty strings.
 */
package com.dorsaza.app.data.model.insurance.response

class TimeOfTravelModel(var id: String = "", var name: String = "")
