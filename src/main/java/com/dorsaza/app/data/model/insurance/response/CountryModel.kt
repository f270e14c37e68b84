/*
 * A country's id and name; both default to empty strings.
 */
package com.dorsaza.app.data.model.insurance.response

class CountryModel(var id: String = "", var name: String = "")
