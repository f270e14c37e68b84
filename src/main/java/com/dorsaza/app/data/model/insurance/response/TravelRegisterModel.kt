package com.dorsaza.app.data.model.insurance.response

/**
 * The answer to an insurance registration: the page where the order is paid.
 */
class TravelRegisterModel(var payment_link: String = "")
