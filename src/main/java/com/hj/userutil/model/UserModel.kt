/*
 * Holds a user's profile as nullable strings that Gson maps from snake_case JSON keys. A userType
 * field, which defaults to Guest, changes what three getters return: for Guest users, secondpass
 * and first_name return fixed text and personal_id returns a hardware-derived code, whatever value
 * is stored. Gson reads and writes the backing fields directly, so serialized JSON still holds the
 * stored values, not these Guest substitutes.
 */
package com.hj.userutil.model

import com.google.gson.annotations.SerializedName
import com.hj.userutil.util.HardwareUtil

class UserModel {

    /**
     * This field has no annotation, so Gson uses the field name userType.
     */
    var userType: UserType = UserType.Guest


    @SerializedName("tell")
    var tell: String? = null

    /**
     * A stored value stays in the field but is hidden for as long as userType is Guest.
     */
    @SerializedName("secondpass")
    var secondpass: String? = null
        get() = if (this.userType == UserType.Guest) "DemoPassword" else field

    @SerializedName("address")
    var address: String? = null

    @SerializedName("office_address")
    var office_address: String? = null

    @SerializedName("expire_date")
    var expire_date: String? = null

    @SerializedName("cvv2")
    var cvv2: String? = null

    @SerializedName("postal_code")
    var postal_code: String? = null

    @SerializedName("remain_amount")
    var remain_amount: String? = null

    @SerializedName("score")
    var score: String? = null

    @SerializedName("my_presenter_code")
    var my_presenter_code: String? = null

    @SerializedName("presenter_code")
    var presenter_code: String? = null

    @SerializedName("anniversaries")
    var anniversaries: String? = null

    @SerializedName("birth_day")
    var birth_day: String? = null


    @SerializedName("first_name")
    var first_name: String? = null
        get() = if (this.userType == UserType.Guest) "کاربر مهمان" else field

    @SerializedName("last_name")
    var last_name: String? = null

    @SerializedName("mobile")
    var mobile: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("email")
    var email: String? = null

    @SerializedName("national_code")
    var national_code: String? = null

    @SerializedName("gender")
    var gender: String? = null

    @SerializedName("profile_image")
    val profile_image: String? = null

    /**
     * For Guest users the getter calls HardwareUtil.GetAllHardwareCode on every read; that result
     * is never stored.
     */
    @SerializedName("personal_id")
    var personal_id: String? = null
        get() {
            return if (this.userType == UserType.Guest) HardwareUtil.GetAllHardwareCode() else field
        }

    @SerializedName("cardnum")
    var cardnum: String? = null

    @SerializedName("education")
    var education: String? = null

    @SerializedName("is_married")
    var is_married: String? = null


    @SerializedName("accounts")
    var accounts: MutableList<AccountsModel>? = null

    constructor()
    /**
     * Only this constructor seeds accounts, with one entry whose amount and code are "0"; the
     * no-arg constructor leaves accounts null.
     */
    constructor(userType: UserType) {
        this.userType = userType;
        accounts = mutableListOf<AccountsModel>(
            AccountsModel("تخفیفی", "0", "0")
        );

    }
}
