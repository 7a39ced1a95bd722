/*
 * Robolectric test of the RM login screen: branch fetch, a refused password, then a login with a
 * chosen branch. It launches the app and takes the first screen started. It fills the username,
 * branch and password in the order the screen needs, since the branch list is fetched from the
 * server with the RO id. After a successful login it checks that AccountOpenForm opens and that
 * GlobalClass.Branch holds the chosen branch.
 */
package com.bridafen.ekyc_sajag.kyc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RMLoginTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * Fetch Branch (145) needs the RO id; a wrong password shows the server's message; the right
     * one with a chosen branch logs in (102) and opens AccountOpenForm.
     */
    @Test
    public void rmLogsInWithBranch() throws Exception {
        // The first activity the launch starts within ten seconds is taken as the login screen.
        Activity login = AppHost.next(AppHost.launch(), 10000);
        login.findViewById(R.id.fetchBranch).performClick();
        // Waiting first and then asserting lets a timeout fail with the text actually shown.
        AppHost.await(() -> AppHost.dialogText().equals("Please enter RO Id."), 2000);
        assertEquals("Please enter RO Id.", AppHost.dialogText());
        AppHost.dialog().dismiss();

        ((EditText) login.findViewById(R.id.username)).setText("RM001");
        login.findViewById(R.id.fetchBranch).performClick();
        // R.id.branchspinner is a wrapper view, and the Spinner is its inner view with id spinner.
        Spinner branch = login.findViewById(R.id.branchspinner).findViewById(R.id.spinner);
        // The adapter is only set once the fetched branch list arrives, so selecting before this
        // would have nothing to pick.
        AppHost.await(() -> branch.getAdapter() != null, 10000);
        // The entry at position 1 is the branch that the final check expects in
        // GlobalClass.Branch.
        branch.setSelection(1);

        ((EditText) login.findViewById(R.id.password)).setText("Pass@12");
        login.findViewById(R.id.submit).performClick();
        AppHost.await(() -> AppHost.dialogText().equals("Invalid RO Id or password"), 10000);
        assertEquals("Invalid RO Id or password", AppHost.dialogText());
        AppHost.dialog().dismiss();

        ((EditText) login.findViewById(R.id.password)).setText("Pass@123");
        login.findViewById(R.id.submit).performClick();
        assertEquals(AccountOpenForm.class, AppHost.next(login, 10000).getClass());
        assertEquals("Borivali", GlobalClass.Branch);
    }
}
