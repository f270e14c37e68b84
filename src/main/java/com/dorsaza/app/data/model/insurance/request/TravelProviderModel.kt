/*
 * One plan row of a TravelModel: provider, zone and price.
 */
package com.dorsaza.app.data.model.insurance.request

class TravelProviderModel(var id: String? = null, var provider: String = "", var zone: String = "", var price: String = "")
