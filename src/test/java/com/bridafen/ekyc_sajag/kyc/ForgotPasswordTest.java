/*
 * Walks RMLogin's forgot-password screen against the server: Send OTP first needs an RO id, then a
 * wrong OTP is refused, Resend issues a new one, and the right one sets the new password that then
 * signs in. The device never holds the OTP, so the test reads it from the server through
 * Seed.rmOtp. The finally block sets RM002 back to Pass@456 so other tests can still sign in as
 * RM002.
 */
package com.bridafen.ekyc_sajag.kyc;

import static com.bridafen.ekyc_sajag.Forms.Screen.expect;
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
public class ForgotPasswordTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * From RMLogin: Send OTP needs the RO id, then sends it (141 tag 2) without handing it to the
     * device; a wrong OTP is refused by the server; Resend sends a new one; the right one (tag 3)
     * sets the new password, which then logs in.
     */
    @Test
    public void otpResetsPassword() throws Exception {
        try {
            Activity login = AppHost.next(AppHost.launch(), 10000);
            login.findViewById(R.id.forgotpass).performClick();
            Activity forgot = AppHost.next(login, 1000);
            // Pressed with the RO id empty, so the screen asks for it.
            forgot.findViewById(R.id.sendOTP).performClick();
            assertEquals("Please enter RO Id", AppHost.dialogText());
            AppHost.dialog().dismiss();

            ((EditText) forgot.findViewById(R.id.ROId)).setText("RM002");
            forgot.findViewById(R.id.sendOTP).performClick();
            // expect checks the message the screen shows for this step.
            expect("OTP sent to the registered mobile number");
            String otp = Seed.rmOtp("RM002");
            ((EditText) forgot.findViewById(R.id.newpassET)).setText("Reset@456");
            ((EditText) forgot.findViewById(R.id.optEt)).setText(otp.equals("111111") ? "222222" : "111111");
            forgot.findViewById(R.id.submit).performClick();
            expect("Incorrect OTP");
            forgot.findViewById(R.id.resendOTP).performClick();
            expect("OTP sent to the registered mobile number");

            ((EditText) forgot.findViewById(R.id.optEt)).setText(Seed.rmOtp("RM002"));
            forgot.findViewById(R.id.submit).performClick();
            assertEquals(RMLogin.class, AppHost.next(forgot, 10000).getClass());
            assertEquals("Password reset successfully", AppHost.dialogText());
            assertEquals(AccountOpenForm.class, AppHost.loginRm("RM002", "Reset@456").getClass());
        } finally {
            // Restores the password even when an assertion above fails.
            Seed.password("RM002", "Pass@456");
        }
    }
}
