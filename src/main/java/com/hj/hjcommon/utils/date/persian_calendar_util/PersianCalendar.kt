package com.hj.hjcommon.utils.date.persian_calendar_util

import java.util.GregorianCalendar
import java.util.Locale

/**
 * A GregorianCalendar (now, in the default time zone) that also reads out its Jalali date.
 */
class PersianCalendar : GregorianCalendar() {

    /**
     * Jalali date and time as yyyy/MM/dd HH:mm, e.g. "1397/09/26 14:05".
     */
    val persianShortDateTime: String
        get() {
            val jalali = gregorianToJalali(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH))
            return String.format(Locale.US, "%04d/%02d/%02d %02d:%02d",
                    jalali[0], jalali[1], jalali[2], get(HOUR_OF_DAY), get(MINUTE))
        }

    companion object {
        private val daysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)

        /**
         * Gregorian year, month (1-12), day to Jalali {year, month (1-12), day}: counts days from
         * a fixed epoch, then takes whole 33-year, 4-year and 1-year Jalali cycles from them.
         */
        fun gregorianToJalali(gy: Int, gm: Int, gd: Int): IntArray {
            val gy2 = if (gm > 2) gy + 1 else gy
            var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1]
            var jy = -1595 + 33 * (days / 12053)
            days %= 12053
            jy += 4 * (days / 1461)
            days %= 1461
            if (days > 365) {
                jy += (days - 1) / 365
                days = (days - 1) % 365
            }
            val jm: Int
            val jd: Int
            if (days < 186) {
                jm = 1 + days / 31
                jd = 1 + days % 31
            } else {
                jm = 7 + (days - 186) / 30
                jd = 1 + (days - 186) % 30
            }
            return intArrayOf(jy, jm, jd)
        }
    }
}
