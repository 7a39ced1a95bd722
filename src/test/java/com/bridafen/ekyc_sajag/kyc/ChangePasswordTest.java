/*
 * Walks RMLogin's change-password screen against the server: mismatched new and confirm passwords
 * are refused, matching ones change the password and reopen RMLogin, and the new password then
 * signs in. The finally block sets RM002 back to Pass@456 through Seed, so other tests that sign
 * in as RM002 keep working even when an assertion here fails.
 */
package com.bridafen.ekyc_sajag.kyc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** From RMLogin: unequal new and confirm passwords are refused; 141 tag 1 changes it, RMLogin reopens, the new one logs in. */
    @Test
    public void changedPasswordLogsIn() throws Exception {
        try {
            // With no stored login the start lands on RMLogin.
            Activity login = AppHost.next(AppHost.launch(), 10000);
            login.findViewById(R.id.changepass).performClick();
            Activity change = AppHost.next(login, 1000);
            ((EditText) change.findViewById(R.id.roid)).setText("RM002");
            ((EditText) change.findViewById(R.id.currentpassET)).setText("Pass@456");
            ((EditText) change.findViewById(R.id.newpassET)).setText("Next@456");
            ((EditText) change.findViewById(R.id.confirpassET)).setText("Next@465");
            // The mismatch is refused with a dialog and no screen change; dismissing it keeps it
            // from being read again after the next submit.
            change.findViewById(R.id.submit).performClick();
            assertEquals("New password and confirm password is not same", AppHost.dialogText());
            AppHost.dialog().dismiss();

            ((EditText) change.findViewById(R.id.confirpassET)).setText("Next@456");
            change.findViewById(R.id.submit).performClick();
            assertEquals(RMLogin.class, AppHost.next(change, 10000).getClass());
            assertEquals("Password Changed successfully", AppHost.dialogText());
            assertEquals(AccountOpenForm.class, AppHost.loginRm("RM002", "Next@456").getClass());
        } finally {
            // Runs even after a failure, so the password change never outlives the test.
            Seed.password("RM002", "Pass@456");
        }
    }
}
