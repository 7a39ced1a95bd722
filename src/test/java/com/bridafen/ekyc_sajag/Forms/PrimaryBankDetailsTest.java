/*
 * Tests the primary bank form (form 8): IFSC lookups filling bank name, MICR and branch, account
 * number validation, and the additional-bank answer that chooses the next form. It also covers an
 * IFSC with several branches, offered through the MICR spinner. text() waits for a lookup to fill
 * a field before reading it. branchRows() reshapes the server reply so that a multi-branch IFSC
 * arrives as one element per branch instead of one element with "$"-joined values, and
 * branchesAsSeparateElements checks the form lists branches in that shape too.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.HolderForms.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ekycserver.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrimaryBankDetailsTest {

    static String text(View form, int id) throws InterruptedException {
        // Polls for up to 5 s until the field is non-empty, then reads it.
        AppHost.await(() -> !((EditText) form.findViewById(id)).getText().toString().isEmpty(), 5000);
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** The IFSC fills the branch; with no additional bank, the regulatory form follows. */
    @Test
    public void primaryBankIsSaved() throws Exception {
        Seed.client("RM001", "9120000031", "AAAAA1231A", 8);
        MainActivity main = open("9120000031");
        View form = form(main, PrimaryBankDetails.class).getView();
        type(form, R.id.ifscCode, "HDFC0000240");
        // HDFC0000240 is answered with a single branch, so bank name and MICR fill directly.
        assertEquals("HDFC BANK", text(form, R.id.bankName));
        assertEquals("400240015", text(form, R.id.micrCode));
        click(form, R.id.savings);
        // A four-digit account number fails the save check; the 14-digit one typed later passes.
        type(form, R.id.accNumber, "0000");
        // No to an additional bank makes regulatory disclosure the next form.
        click(form, R.id.no);
        click(form, R.id.save);
        expect("Please enter valid Account Number");
        type(form, R.id.accNumber, "50100012345678");
        click(form, R.id.save);
        expect("Bank details saved");
        ok();
        form(main, RegulatoryDisclosure.class);
    }

    /** A wrong IFSC says so; one with several branches gives a list; Yes to an additional bank leads to form 9. */
    @Test
    public void ifscListAndAdditionalBank() throws Exception {
        Seed.client("RM001", "9120000032", "AAAAA1232A", 8);
        MainActivity main = open("9120000032");
        View form = form(main, PrimaryBankDetails.class).getView();
        // An IFSC the server does not know gives the wrong-IFSC message.
        type(form, R.id.ifscCode, "HDFC0999999");
        expect("Wrong IFSC Code");
        // For SBIN0000300 the MICRs come in a spinner, whose adapter is set asynchronously and so
        // is awaited.
        type(form, R.id.ifscCode, "SBIN0000300");
        Spinner micr = form.findViewById(R.id.micrSpinner).findViewById(R.id.spinner);
        AppHost.await(() -> micr.getAdapter() != null, 5000);
        assertEquals(2, micr.getAdapter().getCount());
        // Choosing MICR position 1 fills in the branch belonging to it.
        micr.setSelection(1);
        assertEquals("MUMBAI MAIN EXTN", text(form, R.id.bankBranch));
        click(form, R.id.current);
        type(form, R.id.accNumber, "30012345678");
        // Yes to an additional bank sends the flow to the additional bank form after the save.
        click(form, R.id.yes);
        click(form, R.id.save);
        expect("Bank details saved");
        ok();
        form(main, AdditionalBankDetails.class);
    }

    /** Makes the server answer an IFSC of several branches with one element per branch, until the Runnable runs. */
    static Runnable branchRows() throws Exception {
        // r is the server's usual reply. Only an array of exactly one object is reshaped; anything
        // else comes back unchanged.
        return Seed.reply(202, r -> {
            JsonArray rows = new JsonArray();
            JsonObject one = r.getAsJsonArray().size() == 1 ? r.getAsJsonArray().get(0).getAsJsonObject() : null;
            // The row count is the number of "$"-separated MICRs. The i-th piece of each of the
            // four keys goes into the i-th row, so micr "A$B" gives rows with micr A and B, and
            // the other three keys must split into as many pieces.
            for (int i = 0; one != null && i < one.get("micr").getAsString().split("\\$").length; i++) {
                // deepCopy keeps every other property of the original element in each row.
                JsonObject row = one.deepCopy();
                for (String key : new String[]{"micr", "bankbranch", "bankbranchaddr", "bankname"}) {
                    row.addProperty(key, one.get(key).getAsString().split("\\$")[i]);
                }
                rows.add(row);
            }
            // A single-branch answer yields one row, so the original reply is returned as it is.
            return rows.size() > 1 ? rows : r;
        });
    }

    /** Several branches sent as one element each give the list of their MICRs, each with its own branch. */
    @Test
    public void branchesAsSeparateElements() throws Exception {
        Seed.client("RM001", "9120000033", "AAAAA1233A", 8);
        // The reply is changed before the form opens so the IFSC lookup sees the split shape, and
        // finally puts it back.
        Runnable back = branchRows();
        try {
            View form = form(open("9120000033"), PrimaryBankDetails.class).getView();
            type(form, R.id.ifscCode, "SBIN0000300");
            Spinner micr = form.findViewById(R.id.micrSpinner).findViewById(R.id.spinner);
            AppHost.await(() -> micr.getAdapter() != null, 5000);
            // Item 1 is a single MICR, so the form lists one MICR per element.
            assertEquals("400002003", micr.getAdapter().getItem(1));
            micr.setSelection(1);
            assertEquals("MUMBAI MAIN EXTN", text(form, R.id.bankBranch));
        } finally {
            back.run();
        }
    }
}
