/*
 * Checks DateDialog's pickers against dates computed from today, so the expectations hold whatever
 * day the tests run. Each test gets a bare Activity, points the static GlobalClass.mainContext at
 * it and has the picks written into a fresh EditText. The date helper both fires a picker's
 * OnDateSetListener and formats the expected text from the same Calendar, so the value picked and
 * the value expected cannot drift apart.
 */
package com.bridafen.ekyc_sajag.dateutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateDialogTest {

    private Activity activity;
    private EditText field;

    @Before
    public void screen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // mainContext is static, so each test points it at its own fresh activity before building
        // a DateDialog.
        GlobalClass.mainContext = activity;
        field = new EditText(activity);
    }

    /** The date days from today, years back, as dd/MM/yyyy; picked in the dialog when one is given. */
    private static String date(int yearsBack, int days, DatePickerDialog... pickIn) {
        Calendar c = Calendar.getInstance();
        // Years are taken off before days are added: date(18, 1) is 18 years ago plus one day, so
        // someone born then is one day short of 18.
        c.add(Calendar.YEAR, -yearsBack);
        c.add(Calendar.DATE, days);
        for (DatePickerDialog d : pickIn) {
            // Calendar's month is zero-based, which is what onDateSet takes, so it is passed
            // unchanged.
            shadowOf(d).getOnDateSetListenerCallback().onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        // The same dd/MM/yyyy pattern the assertions compare with the field's text.
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /** The DOB picker opens 20 years back and takes only ages of 18 or more, to the day. */
    @Test
    public void dobNeedsEighteenYears() {
        DatePickerDialog dob = new DateDialog(activity, field).initDOBDatePicker();
        // The picker opens in the current year minus 20.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 20, dob.getDatePicker().getYear());
        date(18, 1, dob);
        assertEquals("Age must be greater than or equal to 18 years.", AppHost.dialogText());
        // A refused date leaves the field empty.
        assertEquals("", field.getText().toString());
        date(18, 0, dob);
        assertEquals(date(18, 0), field.getText().toString());
    }

    /** A nominee date past the limit warns but is written; a cheque date outside its window is refused. */
    @Test
    public void nomineeWarnsChequeRefuses() {
        // A date one day after today passes the nominee limit, so the warning shows but the date
        // is still written.
        date(0, 1, new DateDialog(activity, field).initDOB_Nominee_DatePicker(0));
        assertEquals("Please enter the date before " + date(0, 0), AppHost.dialogText());
        assertEquals(date(0, 1), field.getText().toString());

        // With arguments 3 and 90, the message below shows the window running from 3 days back to
        // 90 days ahead, so 4 days back falls outside it.
        DatePickerDialog cheque = new DateDialog(activity, field).initChequeDatePicker(3, 90);
        date(0, -4, cheque);
        assertEquals("Please enter the date between " + date(0, -3) + " and " + date(0, 90), AppHost.dialogText());
        // The field still holds the nominee date, showing that the refused cheque date wrote
        // nothing.
        assertEquals(date(0, 1), field.getText().toString());
        date(0, -2, cheque);
        assertEquals(date(0, -2), field.getText().toString());
    }
}
