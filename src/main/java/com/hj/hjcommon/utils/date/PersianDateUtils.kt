package com.hj.hjcommon.utils.date

import ir.hamsaa.persiandatepicker.util.PersianCalendar
import java.util.Locale

class PersianDateUtils {
    /**
     * The Jalali date of the calendar as yyyy/MM/dd, zero padded, e.g. "1394/01/01".
     */
    fun PersianDateGetString(persianCalendar: PersianCalendar): String {
        return String.format(Locale.US, "%04d/%02d/%02d",
                persianCalendar.persianYear, persianCalendar.persianMonth, persianCalendar.persianDay)
    }
}
