/*
 * Tests the net-worth variant of regulatory disclosure, reached when the form list carries 101 in
 * place of 10. In this variant net worth is required and its date must fall within the last year.
 * pick() opens the date picker, sets a date a given number of days back, confirms it and idles the
 * main looper, so the form has handled the date before the caller reads any message.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bridafen.ekyc_sajag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class RegulatoryDisclosure_zenTest {

    /** Picks the net worth date so many days back in its picker. */
    static Calendar pick(View v, int daysBack) {
        // The click opens the DatePickerDialog that getLatestDialog returns next.
        v.findViewById(R.id.networtdate).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysBack);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, as updateDate expects, so the values go across unchanged.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted before the date is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** A form list with 101 in place of 10 reaches the net-worth variant; its date must be within the last year. */
    @Test
    public void savesNetWorthDatedWithinTheYear() throws Exception {
        // Form 10 is swapped for 101 before the client opens; finally swaps it back so other tests
        // see form 10.
        Seed.formId(10, 101);
        try {
            AppCompatActivity main = open("9130000011", "AAAAA1311A", 101, R.id.occupation);
            View v = view(main);
            // Four years of experience keeps the no-experience prompt out of this test.
            RegulatoryDisclosureTest.fill(v, "4");
            v.findViewById(R.id.tacCB).performClick();
            assertEquals("Please enter Networth", save(v));
            type(v, R.id.networth, "750000");
            // 400 days back is more than a year ago, so the range message appears and ok() clears
            // it.
            pick(v, 400);
            assertTrue(message(), message().startsWith("Please enter the date between "));
            ok();
            // 30 days back falls inside the range; in dd/MM/yyyy it is what the date field must
            // show after the reload.
            String date = new SimpleDateFormat("dd/MM/yyyy").format(pick(v, 30).getTime());
            v.findViewById(R.id.save).performClick();
            saved("Regulatory disclosure saved");
            ready(main, R.id.fundSPSpinner);
            tab(main, 101, R.id.occupation);
            assertEquals("750000", text(view(main), R.id.networth));
            assertEquals(date, text(view(main), R.id.networtdate));
        } finally {
            Seed.formId(101, 10);
        }
    }
}
