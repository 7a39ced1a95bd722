package com.bridafen.ekyc_sajag.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ekycserver.Seed;

/** Logout (A8) and the exit question on Back (A9), both GlobalClass dialogs on the RM's screens. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndExitTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Logout asks first (No stays); yes clears the stored login and opens RMLogin, so the next start asks again. */
    @Test
    public void logoutClearsStoredLogin() throws Exception {
        Activity form = AppHost.loginRm("RM001", "Pass@123");
        form.findViewById(R.id.logout).performClick();
        assertEquals("Are you sure you want to Logout?", AppHost.dialogText());
        AppHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(AppHost.next(form, 500));

        form.findViewById(R.id.logout).performClick();
        AppHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RMLogin.class, AppHost.next(form, 1000).getClass());
        assertEquals(RMLogin.class, AppHost.next(AppHost.launch(), 10000).getClass());
    }

    /** Back on the form screens asks before it exits: No stays, yes closes the app. */
    @Test
    public void backAsksBeforeExit() throws Exception {
        Seed.client("RM001", "9080000002", "AAAAA0802A", 2);
        Activity main = AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), "9080000002");
        main.onBackPressed();
        assertEquals("Are you sure you want to exit?", AppHost.dialogText());
        AppHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AppHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
