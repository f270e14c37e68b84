/*
 * Holds one account's name, amount and code as nullable strings, which Gson maps from snake_case
 * JSON keys.
 */
package com.hj.userutil.model

import com.google.gson.annotations.SerializedName

class AccountsModel(

    @SerializedName("account_name")
    var account_name: String?,
    @SerializedName("account_amount")
    var account_amount: String?,
    @SerializedName("account_code")
    var account_code: String?
) {

}
