// Stand-in for ir.hamsaa.persiandatepicker.util.PersianCalendar, written because no registry serves
// the persiandatepicker library. A GregorianCalendar that also reads and sets its date in the
// Persian (Jalali, Solar Hijri) calendar. The conversion is the arithmetic one of the 2820-year
// cycle breaks (valid for Jalali years -61..3177); months are 1-based (1 = Farvardin).
package ir.hamsaa.persiandatepicker.util;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar {

    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /** Now, in the default time zone. */
    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return toJalali()[0];
    }

    public int getPersianMonth() {
        return toJalali()[1];
    }

    public int getPersianDay() {
        return toJalali()[2];
    }

    /** Moves to the given Persian date, keeping the time of day. */
    public void setPersianDate(int year, int month, int day) {
        int[] g = dayToGregorian(jalaliToDay(year, month, day));
        set(g[0], g[1] - 1, g[2]);
    }

    /** Days in a Persian month: 31 for the first six, 30 for the next five, 29 or 30 for Esfand. */
    public static int daysInMonth(int year, int month) {
        if (month <= 6)
            return 31;
        if (month <= 11)
            return 30;
        return jalaliYearInfo(year)[0] == 0 ? 30 : 29;
    }

    private int[] toJalali() {
        return dayToJalali(gregorianToDay(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)));
    }

    /** {years since the last leap year (0 = leap), Gregorian year of its Nowruz, March day of Nowruz}. */
    private static int[] jalaliYearInfo(int jy) {
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm)
                break;
            leapJ += jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4)
            leapJ++;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6)
            n = n - jump + (jump + 4) / 33 * 33;
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1)
            leap = 4;
        return new int[]{leap, gy, march};
    }

    private static int jalaliToDay(int jy, int jm, int jd) {
        int[] info = jalaliYearInfo(jy);
        return gregorianToDay(info[1], 3, info[2]) + (jm - 1) * 31 - jm / 7 * (jm - 7) + jd - 1;
    }

    private static int[] dayToJalali(int jdn) {
        int gy = dayToGregorian(jdn)[0];
        int jy = gy - 621;
        int[] info = jalaliYearInfo(jy);
        int k = jdn - gregorianToDay(gy, 3, info[2]);
        if (k >= 0) {
            if (k <= 185)
                return new int[]{jy, 1 + k / 31, k % 31 + 1};
            k -= 186;
        } else {
            jy--;
            k += 179;
            if (info[0] == 1)
                k++;
        }
        return new int[]{jy, 7 + k / 30, k % 30 + 1};
    }

    /** Julian day number of a Gregorian date (month 1-based). */
    private static int gregorianToDay(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }

    /** {year, month (1-based), day} of a Julian day number. */
    private static int[] dayToGregorian(int jdn) {
        int j = 4 * jdn + 139361631;
        j += (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = j % 1461 / 4 * 5 + 308;
        int gd = i % 153 / 5 + 1;
        int gm = i / 153 % 12 + 1;
        int gy = j / 1461 - 100100 + (8 - gm) / 6;
        return new int[]{gy, gm, gd};
    }
}
