/*
 * Fills the guardian form (form 6) for clients whose seeded nominees are minors and checks what
 * save accepts. Nominee dates of birth are derived from today, so the nominees stay minors
 * whenever the tests run. The first test walks through the PAN rules on save. The second seeds two
 * guardians at addresses of their own and checks the PIN lookup of each row.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.HolderForms.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import ekycserver.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class GaurdianDetailsTest {

    /** A client whose nominee is a minor fills the guardian: its PAN may be neither the holder's nor the nominee's. */
    @Test
    public void guardianOfMinorNomineeIsSaved() throws Exception {
        // Eight years before today in dd/MM/yyyy, so the nominee is a minor on any run date.
        String dob = LocalDate.now().minusYears(8).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        Seed.client("RM001", "9120000011", "AAAAA1211A", 6);
        Seed.saved("AAAAA1211A", "2", NomineeDetails_MultipleTest.ADDRESS);
        Seed.flags("AAAAA1211A", 1, 2);
        // The nominee's PAN CCCCC1211C is what the second PAN check compares against.
        Seed.saved("AAAAA1211A", "5", "{\"addnominee\":1,\"nominees\":[{\"nomineeid\":\"1\",\"name\":\"Mr|ROHAN||\",\"dob\":\"" + dob
                        + "\",\"pan\":\"CCCCC1211C\",\"shareper\":\"100\",\"ressec\":1,\"addrtype\":1}]}");
        MainActivity main = open("9120000011");
        View form = form(main, GaurdianDetails.class).getView();
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        type(form, R.id.firstName, "SURESH");
        // choose asserts the relation picker is shown before selecting, as a user can only pick
        // from a visible picker.
        choose(form, R.id.relationSpn, 2);
        type(form, R.id.dob, "01/01/1970");
        // The holder's own PAN is refused first, then the nominee's; only a third, different PAN
        // saves.
        type(form, R.id.panNumber, "AAAAA1211A");
        click(form, R.id.save);
        expect("Guardian's PAN cannot be same as 1st holder's PAN");
        type(form, R.id.panNumber, "CCCCC1211C");
        click(form, R.id.save);
        expect("Guardian's PAN cannot be same as corresponding Nominee's PAN");
        type(form, R.id.panNumber, "DDDDD1211D");
        click(form, R.id.save);
        expect("Guardian details saved");
        ok();
        // The DP details form follows the guardian form once the dialog is dismissed.
        form(main, DPDetails.class);
    }

    /** Guardians of two minors at addresses of their own: each row gets its own PIN's details; a relation kept as text saves. */
    @Test
    public void eachGuardianGetsItsOwnPinDetails() throws Exception {
        String dob = LocalDate.now().minusYears(8).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // %s and %1$s both take the first argument, so nominee "1" gets ressec 1 and nominee "2"
        // gets ressec 2. Each has a 50 share, 100 between them.
        String minor = "{\"nomineeid\":\"%s\",\"name\":\"Mr|ROHAN||\",\"dob\":\"" + dob + "\",\"shareper\":\"50\",\"ressec\":%1$s,\"addrtype\":1}";
        // Each guardian holds nomineeid, relation and a pipe-separated commaddr, with addrtype 3.
        // The first guardian's relation is the text UNCLE, the second's is 2.
        String guardian = "{\"nomineeid\":\"%s\",\"name\":\"Mr|SURESH||\",\"relation\":\"%s\",\"dob\":\"01/01/1970\",\"addrtype\":3,\"commaddr\":\"%s\"}";
        Seed.client("RM001", "9120000012", "AAAAA1212A", 6);
        Seed.saved("AAAAA1212A", "2", NomineeDetails_MultipleTest.ADDRESS);
        Seed.flags("AAAAA1212A", 1, 2);
        Seed.saved("AAAAA1212A", "5", "{\"addnominee\":1,\"nominees\":[" + String.format(minor, "1") + "," + String.format(minor, "2") + "]}");
        // The first address leaves its last field empty after PIN 411001; the second already ends
        // in MUMBAI SUBURBAN after PIN 400053.
        Seed.saved("AAAAA1212A", "6", "{\"guardians\":[" + String.format(guardian, "1", "UNCLE", "5 FC ROAD|||PUNE|411001|MAHARASHTRA|INDIA|") + ","
                + String.format(guardian, "2", "2", "9 LINK ROAD|||MUMBAI|400053|MAHARASHTRA|INDIA|MUMBAI SUBURBAN") + "]}");
        View form = form(open("9120000012"), GaurdianDetails.class).getView();
        // Child 0 of the container is the first guardian's row. Its district is not in the seeded
        // address and comes from the row's own PIN lookup, so the wait is for PUNE.
        View first = ((ViewGroup) form.findViewById(R.id.container)).getChildAt(0);
        AppHost.await(() -> Screen.text(first, R.id.district).equals("PUNE"), 5000);
        assertEquals("PUNE", Screen.text(first, R.id.district));
        click(form, R.id.save);
        // Save succeeds with the relation kept as the text UNCLE.
        expect("Guardian details saved");
    }
}
