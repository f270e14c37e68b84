/*
 * Holds a request id and its list of message-and-amount pairs.
 */
package com.dorsaza.app.data.model

class PayModel(var request_id: String = "",
               var amounts: List<AmountModel> = arrayListOf()) {

    /**
     * Because it is an inner class, each AmountModel needs an enclosing PayModel instance.
     */
    inner class AmountModel(var message: String = "",
                            var amount: String = "")

}
