/*
 * Drives the additional-bank form of MainActivity against the local server. Each test seeds a
 * client at form 9 with Seed, logs in through HolderForms.open, and works the fields of the
 * fragment that HolderForms.form waits for. One test saves an account and reopens the form to read
 * it back. The other reads the MICR picker while the Runnable from
 * PrimaryBankDetailsTest.branchRows is held, and runs that Runnable in a finally block.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.HolderForms.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import ekycserver.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdditionalBankDetailsTest {

    /** After Yes on the primary bank, the additional bank is saved and shown again when reopened. */
    @Test
    public void additionalBankIsSaved() throws Exception {
        Seed.client("RM001", "9120000041", "AAAAA1241A", 9);
        Seed.flags("AAAAA1241A", 2, 1);
        // The seeded primary bank record carries addbankyn 1, the Yes on the primary bank that the
        // test's description names.
        Seed.saved("AAAAA1241A", "bank1", "{\"banktype\":1,\"addbankyn\":1,\"acctype\":1,"
                + "\"ifsc\":\"HDFC0000240\",\"micr\":\"400240015\",\"bankname\":\"HDFC BANK\",\"accnumber\":\"501\",\"bankbranchaddr\":\"\"}");
        MainActivity main = open("9120000041");
        View form = form(main, AdditionalBankDetails.class).getView();
        type(form, R.id.ifscCode, "ICIC0000104");
        // The bank name is filled from the IFSC lookup, not typed, so it is read back to check the
        // lookup.
        assertEquals("ICICI BANK", PrimaryBankDetailsTest.text(form, R.id.bankName));
        type(form, R.id.accNumber, "010401234567");
        click(form, R.id.save);
        // An IFSC and account number are not enough: save is refused until an account type is
        // picked.
        expect("Please select account type");
        click(form, R.id.savings);
        click(form, R.id.save);
        expect("Bank details saved");
        ok();
        // Dismissing the success dialog moves on to the regulatory disclosure form.
        // displayFragment(9) then opens the bank form again, so the account number has to come
        // back from what was saved.
        form(main, RegulatoryDisclosure.class);
        main.displayFragment(9);
        View again = form(main, AdditionalBankDetails.class).getView();
        assertEquals("010401234567", PrimaryBankDetailsTest.text(again, R.id.accNumber));
    }

    /** Several branches sent as one element each give the list of their MICRs, each with its own branch. */
    @Test
    public void branchesAsSeparateElements() throws Exception {
        Seed.client("RM001", "9120000042", "AAAAA1242A", 9);
        Seed.flags("AAAAA1242A", 2, 1);
        Runnable back = PrimaryBankDetailsTest.branchRows();
        // The finally block runs the Runnable from branchRows even when an assertion fails, so
        // whatever branchRows changed is put back for later tests.
        try {
            View form = form(open("9120000042"), AdditionalBankDetails.class).getView();
            type(form, R.id.ifscCode, "SBIN0000300");
            Spinner micr = form.findViewById(R.id.spinner);
            // The MICR list arrives after the IFSC lookup answers on the network thread, so the
            // test waits for the adapter before reading item 1.
            AppHost.await(() -> micr.getAdapter() != null, 5000);
            assertEquals("400002003", micr.getAdapter().getItem(1));
            micr.setSelection(1);
            assertEquals("MUMBAI MAIN EXTN", PrimaryBankDetailsTest.text(form, R.id.bankBranch));
        } finally {
            back.run();
        }
    }
}
