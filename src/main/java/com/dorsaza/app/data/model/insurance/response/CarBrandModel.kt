/*
 * A car brand's id and name, both defaulting to empty strings.
 */
package com.dorsaza.app.data.model.insurance.response

class CarBrandModel(var id: String = "", var name: String = "")
