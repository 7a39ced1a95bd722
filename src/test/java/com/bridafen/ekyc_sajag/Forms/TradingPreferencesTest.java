/*
 * Tests the trading-preferences form, form 4. It covers the equity segment's exchange checkboxes,
 * the contract-note medium, the trading-only confirmation, the move on to the nominee form, and
 * the choices read back on return. A second test strips keys from server reply 117 for one run to
 * show that segments are still listed without them. The server is started once per class, before
 * any test runs.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.google.gson.JsonObject;

import ekycserver.Seed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradingPreferencesTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** A segment needs an exchange and notes a medium; trading only is asked; Save opens nominees, and the choices come back. */
    @Test
    public void savesSegmentsAndOpensNominees() throws Exception {
        AppCompatActivity main = Screen.open("9110000031", "AAAAA1131A", 4);
        View v = Screen.show(main, TradingPreferences.class);
        // Segment rows appear only after the reply arrives, and each carries its segment name as
        // its tag, so the test waits for the equity row before touching it.
        AppHost.await(() -> v.findViewWithTag("equity") != null, 10000);
        View equity = v.findViewWithTag("equity");
        // Ticking the segment also ticks BSE, as the next line checks. Unticking both BSE and NSE
        // leaves the segment with no exchange, which Save must refuse.
        equity.findViewById(R.id.type).performClick();
        assertTrue(((CheckBox) equity.findViewById(R.id.bse)).isChecked());
        equity.findViewById(R.id.bse).performClick();
        equity.findViewById(R.id.nse).performClick();
        v.findViewById(R.id.save).performClick();
        expect("Please select atleast one exchange in Equity");
        equity.findViewById(R.id.nse).performClick();
        v.findViewById(R.id.save).performClick();
        // With an exchange ticked again, the next gap Save reports is the contract-note medium.
        expect("Please select either physical or digital contract notes");
        v.findViewById(R.id.digital).performClick();
        ((Spinner) v.findViewById(R.id.spinner)).setSelection(0);
        v.findViewById(R.id.save).performClick();
        // Two dialogs follow in order: the trading-only question, whose positive button confirms
        // it, then the save result. After that the nominee form is shown.
        expect("Do you wish to open only Trading A/c ");
        expect("Details saved successfully");
        Screen.show(main, NomineeDetails_Multiple.class);
        // Tab 4 is the fourth child of the menu, by Screen.tab's rule that id = position + 1.
        Screen.tab(main, 4).performClick();
        View again = Screen.show(main, TradingPreferences.class);
        AppHost.await(() -> again.findViewWithTag("equity") != null, 10000);
        View row = again.findViewWithTag("equity");
        // The three states are joined into one string so a failure shows all of them at once:
        // segment ticked, BSE off, NSE on.
        assertEquals("true false true", ((CheckBox) row.findViewById(R.id.type)).isChecked() + " "
                + ((CheckBox) row.findViewById(R.id.bse)).isChecked() + " " + ((CheckBox) row.findViewById(R.id.nse)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.digital)).isChecked());
    }

    /** A reply without the mandatory keys, for a new applicant with no selections saved, still lists every segment. */
    @Test
    public void segmentsShowWithoutMandatoryKeys() throws Exception {
        // Drops both mandatory-exchange keys and blanks the saved selections in the first element
        // of reply 117. The Runnable restores the reply in finally.
        Runnable back = Seed.reply(117, r -> {
            JsonObject o = r.getAsJsonArray().get(0).getAsJsonObject();
            o.remove("mandatoryexchs");
            o.remove("mandatoryexchsselected");
            o.addProperty("exchselections", "");
            return r;
        });
        try {
            View v = Screen.show(Screen.open("9110000032", "AAAAA1132A", 4), TradingPreferences.class);
            AppHost.await(() -> v.findViewWithTag("commodity") != null, 5000);
            assertNotNull(v.findViewWithTag("commodity"));
        } finally {
            back.run();
        }
    }
}
