// Stand-in for ir.hamsaa.persiandatepicker.PersianDatePickerDialog, written because no registry
// serves the persiandatepicker library. A plain AlertDialog with three NumberPickers (year, month,
// day, in the Persian calendar): the positive button hands the chosen date to
// Listener.onDateSelected, the negative button (or closing it otherwise) calls Listener.onDisimised,
// and the today button, when visible, moves the pickers to today.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

/**
 * Unlike the library's dialog, this stub has no setTypeFace and no THIS_YEAR constant for
 * setMaxYear, so callers can use only the setters below, and the pickers keep the platform's
 * default typeface.
 */
public class PersianDatePickerDialog {

    private final Context context;
    private String positiveButtonString = "OK";
    private String negativeButtonString = "Cancel";
    private String todayButtonString = "Today";
    private boolean todayButtonVisible;
    private PersianCalendar initDate = new PersianCalendar();
    private int minYear = 1300;
    private int maxYear = 1450;
    private Integer actionTextColor;
    private Listener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayButtonVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setInitDate(PersianCalendar date) {
        initDate = date;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final NumberPicker year = picker(minYear, maxYear);
        final NumberPicker month = picker(1, 12);
        final NumberPicker day = picker(1, 31);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldValue, int newValue) {
                day.setMaxValue(PersianCalendar.daysInMonth(year.getValue(), month.getValue()));
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
        showDate(initDate, year, month, day);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(year, params);
        layout.addView(month, params);
        layout.addView(day, params);

        final boolean[] selected = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(positiveButtonString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = true;
                        PersianCalendar date = new PersianCalendar();
                        date.setPersianDate(year.getValue(), month.getValue(), day.getValue());
                        if (listener != null)
                            listener.onDateSelected(date);
                    }
                })
                .setNegativeButton(negativeButtonString, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!selected[0] && listener != null)
                            listener.onDisimised();
                    }
                });
        if (todayButtonVisible)
            builder.setNeutralButton(todayButtonString, null);
        AlertDialog dialog = builder.show();
        if (todayButtonVisible)
            // Set after show() so that the dialog stays open.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> showDate(new PersianCalendar(), year, month, day));
        if (actionTextColor != null)
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null)
                    button.setTextColor(actionTextColor);
            }
    }

    private NumberPicker picker(int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private static void showDate(PersianCalendar date, NumberPicker year, NumberPicker month, NumberPicker day) {
        year.setValue(date.getPersianYear());
        month.setValue(date.getPersianMonth());
        day.setMaxValue(PersianCalendar.daysInMonth(year.getValue(), month.getValue()));
        day.setValue(date.getPersianDay());
    }
}
