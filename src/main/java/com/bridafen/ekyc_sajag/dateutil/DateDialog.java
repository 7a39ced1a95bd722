/*
 * Opens Android date pickers tied to one TextView and writes the picked date into it as
 * dd/MM/yyyy. The five-argument constructor prepares the start date, a calendar and a listener,
 * and openDatePicker shows a dialog built from them at once. The init methods instead return a new
 * dialog that the caller must show. Each init listener checks the picked date against its own
 * rule: an age of at least 18, a latest allowed day, or a window of days around today. It then
 * either writes the text or shows a toast through GlobalClass.
 */
package com.bridafen.ekyc_sajag.dateutil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateDialog {

    private TextView txtDate;
    private Context context;
    /**
     * Shared by the init listeners; it pads day and month to two digits and prints a four-digit
     * year.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "dd/MM/yyyy");

    /**
     * Sets only txtDate and context; myCalendar and dateSetListener stay unset, so this
     * constructor suits the init methods, not openDatePicker.
     */
    public DateDialog(Context context, TextView txtDate) {
        this.txtDate = txtDate;
        this.context = context;
    }

    /**
     * intMonth is 1-based, because openDatePicker subtracts one before handing it to the dialog.
     */
    private int intYear, intMonth, intDay;
    private DatePickerDialog.OnDateSetListener dateSetListener;

    private Calendar myCalendar;

    public DateDialog(Context context, TextView txtDate, final int _day, final int _month,
                      final int _year) {
        this.txtDate = txtDate;
        this.context = context;

        intDay = _day;
        intMonth = _month;
        intYear = _year;

        // The listener later replaces only year, month and day, so the current time of day stays
        // in myCalendar.
        myCalendar = Calendar.getInstance();

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                updateLabel();
            }

        };
    }

    /**
     * Turns the 1-based month into the 0-based month DatePickerDialog expects, so a _month of 1
     * opens on January.
     */
    public void openDatePicker() {
        new DatePickerDialog(context, dateSetListener, intYear, intMonth - 1,
                intDay).show();
    }

    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(
                myFormat);
        // myCalendar keeps the local time of day from getInstance, so the day is printed in the
        // local zone.
        sdf.setTimeZone(TimeZone
                .getDefault());
        txtDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * The dialog opens on today's day and month twenty years back; the caller must call show.
     */
    public DatePickerDialog initDOBDatePicker() {
        final Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is 0-based as the picker reports it, and the time of day stays the
                // current one.
                newDate.set(year, monthOfYear, dayOfMonth);
                int age = GlobalClass.getAge(year, monthOfYear, dayOfMonth);
                // Under 18 by GlobalClass.getAge, only a toast appears and the TextView keeps its
                // old text.
                if (age < 18) {
                    GlobalClass.showCustomToast(context, "Age must be greater than or equal to 18 years.");
                } else {
                    txtDate.setText(dateFormatter.format(newDate.getTime()));
                }
            }

        }, newCalendar.get(Calendar.YEAR) - 20, newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        return datePickerDialog;

    }

    /**
     * Same start date as the adult picker, but there is no age limit; the result of getAge is
     * discarded and every picked date is written.
     */
    public DatePickerDialog initDOB_Nominee_DatePicker() {
        final Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                GlobalClass.getAge(year, monthOfYear, dayOfMonth);
                txtDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR) - 20, newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        return datePickerDialog;

    }

    /**
     * FrontDayCount sets the latest allowed day as today plus that many days.
     */
    public DatePickerDialog initDOB_Nominee_DatePicker(final int FrontDayCount) {
        final Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                Calendar cheqForwardDate = Calendar.getInstance();
                // With FrontDayCount 7 the bound is seven days ahead at the current time of day;
                // both calendars carry that time, so the bound day itself passes.
                cheqForwardDate.add(Calendar.DATE, FrontDayCount);

                GlobalClass.getAge(year, monthOfYear, dayOfMonth);
                // A later date only triggers a toast; the text below is set either way.
                if (newDate.getTimeInMillis() > cheqForwardDate.getTimeInMillis()) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the date before " + dateFormatter.format(cheqForwardDate.getTime()));
                }
                txtDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR) - 20, newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        return datePickerDialog;

    }

    /**
     * Accepts dates from backDayCount days before today through FrontDayCount days after; the
     * dialog opens on today.
     */
    public DatePickerDialog initChequeDatePicker(final int backDayCount, final int FrontDayCount) {
        final Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this.context, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                Calendar cheqBackWardDate = Calendar.getInstance();
                // Negates backDayCount, so 3 steps the bound three days back.
                cheqBackWardDate.add(Calendar.DATE, backDayCount * -1);

                Calendar cheqForwardDate = Calendar.getInstance();
                cheqForwardDate.add(Calendar.DATE, FrontDayCount);

                boolean isValid = true;
                if ((newDate.getTimeInMillis() < cheqBackWardDate.getTimeInMillis()) || (newDate.getTimeInMillis() > cheqForwardDate.getTimeInMillis())) {
                    isValid = false;
                }

                // An out-of-range date leaves the TextView unchanged, and the toast names both
                // bounds in dd/MM/yyyy.
                if (isValid) {
                    txtDate.setText(dateFormatter.format(newDate.getTime()));
                } else {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the date between " + dateFormatter.format(cheqBackWardDate.getTime()) + " and " + dateFormatter.format(cheqForwardDate.getTime()));
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        return datePickerDialog;

    }

}
