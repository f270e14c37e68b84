/*
 * A city's id and name; both default to empty strings.
 */
package com.dorsaza.app.data.model.insurance.response

class CityModel(var id: String = "", var name: String = "")
