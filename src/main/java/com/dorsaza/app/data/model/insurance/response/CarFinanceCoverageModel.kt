/*
 * An id with its price, both strings that default to empty.
 */
package com.dorsaza.app.data.model.insurance.response

class CarFinanceCoverageModel(var id: String = "", var price: String = "")
