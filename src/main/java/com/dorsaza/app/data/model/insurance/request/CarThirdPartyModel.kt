package com.dorsaza.app.data.model.insurance.request

/**
 * One insurer's third-party quote; logo is a path under the insurance site.
 */
class CarThirdPartyModel(var name: String = "", var price: String = "", var logo: String = "", var insurance_id: String? = null)
