package com.dorsaza.app.data.model.market

/**
 * A state of the merchants' table (MarketDao.getCityList).
 */
class CityModel(var state_id: String?, var state_name: String?)
