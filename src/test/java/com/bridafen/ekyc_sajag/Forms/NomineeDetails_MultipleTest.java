/*
 * Tests the multiple-nominee form against the seeded test server. The tests open a client with no
 * nominee, fill rows, and check the share, residual-securities and PAN rules, the guardian route
 * for a minor, per-row PIN details and the Yes path after a failed fetch. open() seeds the client
 * with a saved correspondence address, which gives fill()'s address choice something to copy, then
 * shows the form and picks Yes. row() reaches the nth nominee row, and form() is given the
 * fragment class that should come next.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.HolderForms.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.google.gson.JsonParser;

import ekycserver.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class NomineeDetails_MultipleTest {

    /**
     * The correspondence address is one string of eight pipe-separated fields, beginning with the
     * first address line and ending with the district; here the third field is empty.
     */
    static final String ADDRESS = "{\"corraddr\":\"12 MG ROAD|ANDHERI EAST||MUMBAI|400069|MAHARASHTRA|INDIA|MUMBAI\",\"ispermaddrcorradrr\":1}";

    /** The nominee form of a seeded client with no nominee saved yet (the server's one blank row), with Yes chosen. */
    static View open(String mobile, String pan) throws Exception {
        Seed.client("RM001", mobile, pan, 5);
        // Saving form "2" gives the holder the correspondence address that corrAddrRB in fill()
        // takes for the row.
        Seed.saved(pan, "2", ADDRESS);
        View v = form(HolderForms.open(mobile), NomineeDetails_Multiple.class).getView();
        // Every caller gets the form with Yes already chosen, which is what brings up the nominee
        // details (compare yesAfterFailedFetch).
        click(v, R.id.nomineeYes);
        return v;
    }

    static View row(View form, int i) {
        // Rows sit in R.id.container in the order they were added, so index 0 is the first
        // nominee.
        return ((ViewGroup) form.findViewById(R.id.container)).getChildAt(i);
    }

    /** Fills a row with an adult nominee at the holder's correspondence address. */
    static void fill(View row, String name, String dob, String share) {
        ((Spinner) row.findViewById(R.id.spinner)).setSelection(1);
        // The prefix was just set to position 1, a real prefix. Position 0 is what the prefix
        // check rejects, as the first test shows.
        type(row, R.id.firstName, name);
        // Every nominee filled here gets the relation at spinner position 1.
        choose(row, R.id.relationSpn, 1);
        // The date is typed as dd/MM/yyyy; callers pass adult dates except
        // minorNomineeNeedsGuardian.
        type(row, R.id.dob, dob);
        type(row, R.id.sharePer, share);
        // The row takes the holder's correspondence address seeded by open(), instead of an
        // address typed in.
        click(row, R.id.corrAddrRB);
    }

    @Test
    public void adultNomineeIsSavedAndDematFollows() throws Exception {
        View form = open("9120000001", "AAAAA1201A");
        View row = row(form, 0);
        fill(row, "ASHA", "01/01/1965", "100");
        ((Spinner) row.findViewById(R.id.spinner)).setSelection(0);
        // The prefix was reset to position 0 just above, so the save stops at the prefix check,
        // which names the nominee by its number.
        click(form, R.id.save);
        expect("Please select prefix of Nominee 1");
        ((Spinner) row.findViewById(R.id.spinner)).setSelection(2);
        // With a prefix chosen again the save passes. Because the nominee is adult, DP details is
        // expected after ok().
        click(form, R.id.save);
        expect("Nominee details saved");
        ok();
        form((MainActivity) form.getContext(), DPDetails.class);
    }

    /** Shares must total 100, one nominee holds the residual securities, no nominee has the holder's PAN; remove deletes. */
    @Test
    public void shareResidualAndPanRulesThenRemove() throws Exception {
        View form = open("9120000002", "AAAAA1202A");
        fill(row(form, 0), "ASHA", "01/01/1965", "60");
        // A second row is added while the shares still total 60 + 30 = 90, short of the required
        // 100.
        click(form, R.id.addNomineeBtn);
        View second = row(form, 1);
        fill(second, "RAVI", "01/01/1990", "30");
        // The condition is never true, so await only lets 600 ms pass for the new row to settle
        // before the save.
        AppHost.await(() -> false, 600);
        click(form, R.id.save);
        expect("Total Share % cannot be less than 100");
        // 60 + 40 = 100 clears the total check.
        type(second, R.id.sharePer, "40");
        ((Spinner) second.findViewById(R.id.residualSec).findViewById(R.id.spinner)).setSelection(0);
        // Position 0 on the second row's residual-securities spinner breaks the one-holder rule,
        // and the switch to position 1 below satisfies it.
        click(form, R.id.save);
        expect("Only one nominee can have Residual securities");
        ((Spinner) second.findViewById(R.id.residualSec).findViewById(R.id.spinner)).setSelection(1);
        // The nominee is given the holder's own PAN, which fails the next check.
        type(second, R.id.panNumber, "AAAAA1202A");
        click(form, R.id.save);
        expect("Nominee's PAN cannot be same as 1st holder's PAN");
        // The shares already add up to 100, so a further nominee is refused.
        click(form, R.id.addNomineeBtn);
        expect("Share % not available for further nominees");
        // A different PAN lets the two-nominee form save.
        type(second, R.id.panNumber, "BBBBB1202B");
        click(form, R.id.save);
        expect("Nominee details saved");

        // Remove asks for confirmation, warning that any guardian goes too, and ok() confirms it.
        click(second, R.id.remove);
        expect("Nominee and its Gaurdian(if any) will be permanently deleted.");
        ok();
        // Tapping a row's date of birth opens a DatePickerDialog, which is dismissed straight
        // away.
        click(row(form, 0), R.id.dob);
        assertTrue(AppHost.dialog() instanceof DatePickerDialog);
        AppHost.dialog().dismiss();
        MainActivity main = (MainActivity) form.getContext();
        // The nominee form is displayed again and rebuilt, so the single row left reflects what
        // remains saved after the delete.
        main.displayFragment(5);
        AppHost.await(() -> false, 300);
        View again = form(main, NomineeDetails_Multiple.class).getView();
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.container)).getChildCount());
    }

    /** A nominee under 18 makes the guardian form the next one. */
    @Test
    public void minorNomineeNeedsGuardian() throws Exception {
        View form = open("9120000003", "AAAAA1203A");
        // A birth date exactly ten years before today keeps the nominee under 18 whenever the test
        // runs.
        String dob = LocalDate.now().minusYears(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        fill(row(form, 0), "ROHAN", dob, "100");
        click(form, R.id.save);
        expect("Nominee details saved");
        ok();
        // For a minor, the form after the save is the guardian form, not DP details.
        form((MainActivity) form.getContext(), GaurdianDetails.class);
    }

    /** A saved nominee at an address of its own, "other" (address type 3). */
    static String nominee(String id, String relation, String address) {
        // The name is pipe-separated with the prefix first. ressec takes the nominee's own id, and
        // addrtype 3 with commaddr gives the row its own address.
        return "{\"nomineeid\":\"" + id + "\",\"name\":\"Mr|RAVI||\",\"relation\":\"" + relation + "\",\"dob\":\"01/01/1970\",\"shareper\":\"50\","
                + "\"ressec\":\"" + id + "\",\"addrtype\":3,\"commaddr\":\"" + address + "\"}";
    }

    /** Two saved nominees at their own addresses: each row gets its own PIN's details (an empty district too); a relation kept as text saves. */
    @Test
    public void eachRowGetsItsOwnPinDetails() throws Exception {
        // The two nominees are seeded straight into form "5" with addnominee 1. The first has
        // relation "UNCLE" as text and an empty district; the second has relation "1".
        Seed.client("RM001", "9120000004", "AAAAA1204A", 5);
        Seed.saved("AAAAA1204A", "5", "{\"addnominee\":1,\"nominees\":[" + nominee("1", "UNCLE", "5 FC ROAD|||PUNE|411001|MAHARASHTRA|INDIA|")
                + "," + nominee("2", "1", "9 LINK ROAD|||MUMBAI|400053|MAHARASHTRA|INDIA|MUMBAI SUBURBAN") + "]}");
        View form = form(HolderForms.open("9120000004"), NomineeDetails_Multiple.class).getView();
        // The first row's saved district is empty, so PUNE has to come from its PIN 411001; the
        // test waits up to 5 s for it.
        AppHost.await(() -> Screen.text(row(form, 0), R.id.district).equals("PUNE"), 5000);
        assertEquals("PUNE", Screen.text(row(form, 0), R.id.district));
        // The second row still shows its own district, so the first row's lookup did not overwrite
        // it.
        assertEquals("MUMBAI SUBURBAN", Screen.text(row(form, 1), R.id.district));
        click(form, R.id.save);
        expect("Nominee details saved");
    }

    /** When the form's fetch fails, Yes still opens the nominee details. */
    @Test
    public void yesAfterFailedFetch() throws Exception {
        Seed.client("RM001", "9120000005", "AAAAA1205A", 5);
        // As with branchRows, the changed reply for 123 (a status 0 failure) stays in place until
        // back runs, which is why it runs in finally.
        Runnable back = Seed.reply(123, r -> JsonParser.parseString("[{\"status\":0,\"message\":\"\"}]"));
        try {
            View form = form(HolderForms.open("9120000005"), NomineeDetails_Multiple.class).getView();
            click(form, R.id.nomineeYes);
            // Even with the fetch failed, Yes makes the guardian details section visible.
            assertEquals(View.VISIBLE, form.findViewById(R.id.gaurdianDetails).getVisibility());
        } finally {
            back.run();
        }
    }
}
