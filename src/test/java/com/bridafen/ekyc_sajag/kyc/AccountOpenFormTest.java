/*
 * Exercises AccountOpenForm after an RM signs in: the new-application path from mobile entry
 * through the email check, the name check and the OTP to PanVerfication, and the Reports screen
 * that lists and resumes applications. The server is started once for the class, and Seed adds
 * clients before the login so Reports has rows to show. Many steps wait on the app's background
 * work with AppHost.await; row and hasRow find a list entry by the PAN text of each adapter view.
 */
package com.bridafen.ekyc_sajag.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class AccountOpenFormTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * setText fires no focus events, so any check run on leaving a field has to be triggered by
     * hand.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A new mobile stays; blocked email, missing name and a wrong OTP are refused; Save creates the application. */
    @Test
    public void newApplicationOpensPanVerification() throws Exception {
        Activity form = AppHost.loginRm("RM001", "Pass@123");
        // enterMobile returns null because an unknown mobile opens no other screen.
        assertNull(AppHost.enterMobile(form, "9090000001"));
        EditText email = form.findViewById(R.id.email);
        email.setText("client@mailinator.com");
        // The listener is called directly to run the email check that normally fires when focus
        // leaves the field.
        email.getOnFocusChangeListener().onFocusChange(email, false);
        // A condition that is never true makes await just let the time pass, giving the background
        // check time to show its dialog.
        AppHost.await(() -> false, 200);
        assertEquals("Can't enter email of mailinator", AppHost.dialogText());
        assertEquals("", email.getText().toString());
        email.setText("client9090000001@example.com");
        ((Spinner) form.findViewById(R.id.emailRelation).findViewById(R.id.spinner)).setSelection(1);
        AppHost.await(() -> false, 1000);
        // The name is still empty, so Generate OTP stops at the name check.
        form.findViewById(R.id.generateOTP).performClick();
        AppHost.await(() -> false, 200);
        assertEquals("Please enter name", AppHost.dialogText());
        type(form, R.id.name, "ASHA RAO");
        type(form, R.id.city, "Mumbai");
        // The terms link only shows the terms text as a dialog; the checkbox is ticked separately.
        form.findViewById(R.id.tremsandconditions).performClick();
        assertTrue(AppHost.dialogText().startsWith("I ask Sample Broking Ltd to open"));
        form.<android.widget.CheckBox>findViewById(R.id.checkedterms).setChecked(true);
        form.findViewById(R.id.generateOTP).performClick();
        AppHost.await(() -> AppHost.dialogText().startsWith("OTP sent"), 5000);
        // Once the OTP is sent, the mobile field is locked.
        assertFalse(form.findViewById(R.id.mobile).isEnabled());
        type(form, R.id.otpTxt, "000000x");
        form.findViewById(R.id.save).performClick();
        AppHost.await(() -> false, 200);
        assertEquals("Incorrect OTP", AppHost.dialogText());
        // The OTP the form sent is read from its private field otp by reflection.
        type(form, R.id.otpTxt, (String) ReflectionHelpers.getField(form, "otp"));
        form.findViewById(R.id.save).performClick();
        assertEquals(PanVerfication.class, AppHost.next(form, 5000).getClass());
    }

    /** Reports lists the RM's applications as pending or completed; a row resumes it at its form. */
    @Test
    public void reportsResumeAnApplication() throws Exception {
        // Two applications belong to RM001, the second marked complete, and one to RM002, which
        // must never show in RM001's reports; the 4 given here comes back as nextform when the row
        // is resumed.
        Seed.client("RM001", "9090000002", "AAAAA0902A", 4);
        Seed.client("RM001", "9090000003", "AAAAA0903A", 16);
        Seed.complete("AAAAA0903A");
        Seed.client("RM002", "9090000004", "AAAAA0904A", 4);
        Activity form = AppHost.loginRm("RM001", "Pass@123");
        form.findViewById(R.id.reports).performClick();
        Activity reports = AppHost.next(form, 5000);
        ListView list = reports.findViewById(R.id.listView);
        // The adapter is set only after the reports arrive, so the test waits for it.
        AppHost.await(() -> list.getAdapter() != null, 5000);
        assertTrue(hasRow(list, "AAAAA0902A"));
        assertFalse(hasRow(list, "AAAAA0903A"));
        assertFalse(hasRow(list, "AAAAA0904A"));
        ((RadioButton) reports.findViewById(R.id.completeradiobtn)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(hasRow(list, "AAAAA0903A"));
        assertFalse(hasRow(list, "AAAAA0902A"));
        ((RadioButton) reports.findViewById(R.id.pendingradiobtn)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int row = row(list, "AAAAA0902A");
        // The click listener is called directly with a freshly built row view, passing the row as
        // both position and id.
        list.getOnItemClickListener().onItemClick(list, list.getAdapter().getView(row, null, list), row, row);
        Activity main = AppHost.next(reports, 5000);
        assertEquals(MainActivity.class, main.getClass());
        // The resumed application opens at the form seeded for it, 4.
        assertEquals(4, main.getIntent().getIntExtra("nextform", 0));
    }

    /**
     * Builds each adapter view in turn and returns the first position whose panno text equals pan,
     * or -1 when none does.
     */
    private static int row(ListView list, String pan) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View v = list.getAdapter().getView(i, null, list);
            if (((android.widget.TextView) v.findViewById(R.id.panno)).getText().toString().equals(pan)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasRow(ListView list, String pan) {
        return row(list, pan) >= 0;
    }
}
