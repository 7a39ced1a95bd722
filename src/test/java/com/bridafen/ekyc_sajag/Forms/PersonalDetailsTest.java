/*
 * Tests the personal details form (form 1). It covers the name loaded from the PAN, the prefix
 * check, the save and move to the correspondence address, saved values shown again through the
 * tab, and the rule that the maiden name check does not end validation early. It also tests
 * GlobalClass.setNameWithPrefix on its own. Father, mother, maiden and client names reuse one name
 * layout, and name() picks a row's first-name field. fill() sets everything the saves need except
 * the prefix.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.expect;
import static com.bridafen.ekyc_sajag.Forms.Screen.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * The outer id chooses the name row, and R.id.firstName the field inside that row.
     */
    private static EditText name(View v, int layout) {
        return v.findViewById(layout).findViewById(R.id.firstName);
    }

    /** Loads the name on PAN, wants a prefix, saves, opens the address; the tab shows what was saved. */
    @Test
    public void savesAndOpensCorrespondenceAddress() throws Exception {
        AppCompatActivity main = Screen.open("9110000001", "AAAAA1101A", 1);
        View v = Screen.show(main, PersonalDetails.class);
        // The test waits up to 10 s for the name from the PAN to load, so fill and save act on a
        // loaded form.
        AppHost.await(() -> name(v, R.id.clientName).getText().toString().equals("TEST CLIENT"), 10000);
        fill(v);
        v.findViewById(R.id.save).performClick();
        // fill leaves the prefix spinner at position 0, so the first save stops at the prefix
        // check.
        expect("Please select prefix");
        ((Spinner) v.findViewById(R.id.clientName).findViewById(R.id.spinner)).setSelection(1);
        v.findViewById(R.id.save).performClick();
        expect("Details saved successfully");
        Screen.show(main, CorrespondingAddress.class);
        // Tab 1 goes back to personal details, and the new view's father name is awaited because
        // it comes from the saved record.
        Screen.tab(main, 1).performClick();
        View again = Screen.show(main, PersonalDetails.class);
        AppHost.await(() -> name(again, R.id.fatherName).length() > 0, 10000);
        assertEquals("RAMESH", name(again, R.id.fatherName).getText().toString());
    }

    private static void fill(View v) {
        name(v, R.id.fatherName).setText("RAMESH");
        name(v, R.id.motherName).setText("SITA");
        type(v, R.id.emailHolder, "TEST CLIENT");
        type(v, R.id.mobileHolder, "TEST CLIENT");
        // Picks the single radio button, which both tests need before saving.
        v.findViewById(R.id.single).performClick();
    }

    /** With the mother's maiden name mandatory and given, the later checks still run. */
    @Test
    public void maidenNameDoesNotSkipLaterChecks() throws Exception {
        AppCompatActivity main = Screen.open("9110000002", "AAAAA1102A", 1);
        // The static flag is set before the form is shown, so the form is built with the maiden
        // name mandatory.
        GlobalClass.showmothermaidenname = 2;
        View v = Screen.show(main, PersonalDetails.class);
        AppHost.await(() -> ((EditText) v.findViewById(R.id.email)).length() > 0, 10000);
        ((Spinner) v.findViewById(R.id.clientName).findViewById(R.id.spinner)).setSelection(1);
        fill(v);
        v.findViewById(R.id.save).performClick();
        // The maiden name is the first thing missing after fill, and once it is given an invalid
        // email still stops the save.
        expect("Please enter Mother's Maiden first name");
        name(v, R.id.motherMaidenName).setText("SITA");
        type(v, R.id.email, "not-an-email");
        v.findViewById(R.id.save).performClick();
        expect("Please enter valid Email ID");
    }

    /** GlobalClass.setNameWithPrefix, for the stored name formats not met above: "|" with a prefix, "~" without. */
    @Test
    public void namesWithPrefix() {
        // A bare Activity set up by Robolectric is the context for the plain widgets built in the
        // loop.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String[] prefixes = {"", "Mr", "Mrs", "Ms"};
        // Each case pairs a stored name with "prefix position, first, middle, last".
        // "Mrs|SITA|DEVI" gives position 2 (Mrs), first SITA, an empty middle and last DEVI, hence
        // the double space. "RAVI~K~SHARMA" has no prefix, so the position stays 0 and all three
        // parts fill. "HEMRAJ~PATIL" fills first and last and leaves middle empty.
        for (String[] c : new String[][]{{"Mrs|SITA|DEVI", "2 SITA  DEVI"}, {"RAVI~K~SHARMA", "0 RAVI K SHARMA"}, {"HEMRAJ~PATIL", "0 HEMRAJ  PATIL"}}) {
            // New widgets are made for each case, so values from one case cannot carry into the
            // next.
            EditText first = new EditText(a), middle = new EditText(a), last = new EditText(a);
            Spinner prefix = new Spinner(a);
            prefix.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_spinner_item, prefixes));
            GlobalClass.setNameWithPrefix(c[0], first, middle, last, prefixes, prefix);
            // The stored name is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], prefix.getSelectedItemPosition() + " " + first.getText() + " " + middle.getText() + " " + last.getText());
        }
    }
}
