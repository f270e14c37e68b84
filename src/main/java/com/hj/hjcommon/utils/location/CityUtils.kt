/*
 * Returns a fixed list of 31 province names, each wrapped in a CityModel, in the order written; a
 * new list is built on every call.
 */
package com.hj.hjcommon.utils.location

/**
 * The provinces of Iran, by their Persian names.
 */
object CityUtils {

    /**
     * Holds only the name; there is no id.
     */
    class CityModel(val name: String)

    fun getCityList(): List<CityModel> {
        return listOf(
                "آذربایجان شرقی", "آذربایجان غربی", "اردبیل", "اصفهان", "البرز", "ایلام", "بوشهر",
                "تهران", "چهارمحال و بختیاری", "خراسان جنوبی", "خراسان رضوی", "خراسان شمالی",
                "خوزستان", "زنجان", "سمنان", "سیستان و بلوچستان", "فارس", "قزوین", "قم", "کردستان",
                "کرمان", "کرمانشاه", "کهگیلویه و بویراحمد", "گلستان", "گیلان", "لرستان", "مازندران",
                "مرکزی", "هرمزگان", "همدان", "یزد"
        ).map { CityModel(it) }
    }
}
