package com.dorsaza.app.data.model.insurance.request

/**
 * One insurer's travel quotes, a row per provider plan.
 */
class TravelModel(var name: String = "", var logo: String = "", var list: MutableList<TravelProviderModel> = mutableListOf())
