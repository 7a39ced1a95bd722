/*
 * Runs the client-access start: with clientaccessroid set to RM002, the launch opens the client's
 * Login, which shows the company name and hands on to Lead. An unknown lead number opens nothing,
 * and a known one opens AccountOpenForm without Reports and Logout, where a new application is
 * created through the OTP and stored under RM002. The finally block clears clientaccessroid and
 * the static GlobalClass.clientflag, so later tests start in RM mode again.
 */
package com.bridafen.ekyc_sajag.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * A client-access RO id in 101 makes the start open the client's Login, which hands on to
     * Lead; a lead number the server does not know (103) stays there, a known one opens
     * AccountOpenForm without Reports and Logout, where a new application goes through the OTP to
     * PanVerfication and is listed among the client-access RM's applications (143).
     */
    @Test
    public void clientEntersByLeadNumber() throws Exception {
        // Seeds an application under RM002 for 9080000001, the lead number that is later accepted.
        Seed.client("RM002", "9080000001", "AAAAA0801A", 2);
        // Setting clientaccessroid turns the launch into the client flow; the finally block sets
        // it back to null.
        Seed.company("clientaccessroid", "RM002");
        Seed.clientPhone();
        try {
            Activity login = AppHost.next(AppHost.launch(), 10000);
            assertEquals("Sample Broking Ltd", ((TextView) login.findViewById(R.id.companyName)).getText().toString());
            login.findViewById(R.id.proceed).performClick();
            Activity lead = AppHost.next(login, 1000);

            ((EditText) lead.findViewById(R.id.leadno)).setText("9080000009");
            lead.findViewById(R.id.submit).performClick();
            // A null result means no activity opened within the limit, so Lead stays for the
            // unknown number.
            assertNull(AppHost.next(lead, 2000));

            ((EditText) lead.findViewById(R.id.leadno)).setText("9080000001");
            lead.findViewById(R.id.submit).performClick();
            Activity form = AppHost.next(lead, 10000);
            // In the client flow the RM-only Reports and Logout buttons are hidden.
            assertEquals(View.GONE, form.findViewById(R.id.reports).getVisibility());
            assertEquals(View.GONE, form.findViewById(R.id.logout).getVisibility());
            // The new mobile opens no other screen, so the application form stays to be filled.
            assertNull(AppHost.enterMobile(form, "9080000002"));
            ((EditText) form.findViewById(R.id.email)).setText("client9080000002@example.com");
            ((Spinner) form.findViewById(R.id.emailRelation).findViewById(R.id.spinner)).setSelection(1);
            ((EditText) form.findViewById(R.id.name)).setText("RAVI KUMAR");
            ((EditText) form.findViewById(R.id.city)).setText("Pune");
            form.<CheckBox>findViewById(R.id.checkedterms).setChecked(true);
            form.findViewById(R.id.generateOTP).performClick();
            AppHost.await(() -> AppHost.dialogText().startsWith("OTP sent"), 5000);
            ((EditText) form.findViewById(R.id.otpTxt)).setText((String) ReflectionHelpers.getField(form, "otp"));
            form.findViewById(R.id.save).performClick();
            assertEquals(PanVerfication.class, AppHost.next(form, 5000).getClass());
            // The saved application appears among RM002's applications, the RO id set as client
            // access above.
            assertTrue(Seed.applications("RM002").contains("\"mobile\":\"9080000002\""));
        } finally {
            Seed.company("clientaccessroid", null);
            // clientflag is static, so it is cleared here rather than left for later tests in the
            // same process.
            GlobalClass.clientflag = false;
        }
    }
}
