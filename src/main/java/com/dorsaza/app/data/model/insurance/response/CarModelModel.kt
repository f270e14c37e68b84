/*
 * A car model's id and name, both strings that default to empty.
 */
package com.dorsaza.app.data.model.insurance.response

class CarModelModel(var id: String = "", var name: String = "")
