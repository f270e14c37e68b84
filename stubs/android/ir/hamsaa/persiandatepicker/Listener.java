// Stand-in for ir.hamsaa.persiandatepicker.Listener, written because no registry serves the
// persiandatepicker library. (onDisimised is the library's own spelling.)
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public interface Listener {

    /** The positive button was pressed on this date. */
    void onDateSelected(PersianCalendar persianCalendar);

    /** The dialog was closed without choosing (negative button, back, or a touch outside). */
    void onDisimised();
}
