/*
 * Covers the alternative brokerage forms 132, 131 and 133, which Seed.formId puts in the form list
 * in place of 13. Each test restores 13 in finally, so later tests see the usual list. Shared
 * helpers come from BrokerageDetailsTest, and values the server kept are read back through sent.
 * The tests check which fragment class is shown, numeric input types, range messages on Save, the
 * fallback from online payment to cheque, and what the store holds after saving.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import static com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetailsTest.click;
import static com.bridafen.ekyc_sajag.AppHost.dialogText;
import static com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetailsTest.reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.atom.mobilepaymentsdk.PayActivity;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class BrokerageDetails_NewTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * The shown form fragment, found by the tag "tag".
     */
    static Fragment form(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tag");
    }

    /**
     * A field inside one segment's layout. The same field ids repeat in the cash, derivative and
     * commodity layouts, so the segment id picks which one is meant.
     */
    static EditText field(Activity main, int segment, int id) {
        return main.findViewById(segment).findViewById(id);
    }

    /**
     * Number input with decimals allowed, the type each rate field must report.
     */
    static final int DECIMAL = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;

    /** A value of the form the server keeps for the client. */
    static double sent(String pan, String form, String key) throws Exception {
        // Reads one top-level key of the stored form JSON as a double. If the key is absent, get
        // returns null and the call throws.
        return JsonParser.parseString(Seed.saved(pan, form)).getAsJsonObject().get(key).getAsDouble();
    }

    /**
     * A30: a form list holding 132 reaches BrokerageDetails_New; its rates are checked, a bank not
     * available online puts the payment back on cheque, and the chosen scheme is saved.
     */
    @Test
    public void newVariantSavesTheChosenScheme() throws Exception {
        // Swaps id 13 for 132 in the form list, so the client seeded at 132 is shown this variant.
        Seed.formId(13, 132);
        try {
            Activity main = reach("9140000003", "AAAAA1403A", 132, "CANARA BANK");
            assertTrue(form(main) instanceof BrokerageDetails_New);
            Spinner schemes = form(main).getView().findViewById(R.id.spinner);
            // There are two schemes. Choosing the second disables the commodity slab, which is
            // awaited before any rates are read.
            assertEquals(2, schemes.getCount());
            schemes.setSelection(1);
            AppHost.await(() -> !field(main, R.id.commodityLayout, R.id.slabVal1).isEnabled(), 5000);
            assertEquals("0.02", field(main, R.id.cashLayout, R.id.slabVal1).getText().toString());
            assertEquals(DECIMAL, field(main, R.id.derivativeLayout, R.id.fPerLotVal).getInputType());

            // 3 is above the 2.50 cash slab cap. The derivative per-lot check is reached only once
            // the cash slab is back at 0.02, and 101 then gets its own message.
            field(main, R.id.cashLayout, R.id.slabVal1).setText("3");
            click(main, R.id.save);
            assertEquals("Amount should be greater than 0 and less than 2.50 for Slab % in Cash", dialogText());
            field(main, R.id.derivativeLayout, R.id.fPerLotVal).setText("101");
            field(main, R.id.cashLayout, R.id.slabVal1).setText("0.02");
            click(main, R.id.save);
            assertEquals("Amount should be greater than 0 and less than Rs.100 for per lot in Derivative", dialogText());
            field(main, R.id.derivativeLayout, R.id.fPerLotVal).setText("30");

            // Online payment is refused for the seeded bank, and the cheque option is selected in
            // its place.
            click(main, R.id.online);
            assertEquals("Selected bank is not available for online payment.", dialogText());
            assertTrue(((RadioButton) main.findViewById(R.id.cheque)).isChecked());
            click(main, R.id.save);
            AppHost.await(() -> dialogText().equals("Brokerage details saved"), 10000);
            String saved = Seed.saved("AAAAA1403A", "132");
            // The saved JSON is used as the assertion message, so a failure shows what was stored.
            assertTrue(saved, saved.contains("\"brokschemeselected\":\"Scheme2\""));
            // A52: the saved bank details "|CANARA BANK|" (no cheque, no date) load whole again.
            Fragment before = form(main);
            ((MainActivity) main).displayFragment(132);
            AppHost.await(() -> form(main) != before && form(main).getView().findViewById(R.id.viewBtn).getVisibility() == View.GONE, 10000);
            assertEquals(View.GONE, form(main).getView().findViewById(R.id.viewBtn).getVisibility());
        } finally {
            Seed.formId(132, 13);
        }
    }

    /** Prithvi (131) needs the brokerage per contract note, up to Rs.100, and a photo of a margin cheque. */
    @Test
    public void prithviNeedsContractNoteAndChequePhoto() throws Exception {
        // The same swap, for 131, restored in finally.
        Seed.formId(13, 131);
        try {
            Activity main = reach("9140000004", "AAAAA1404A", 131, null);
            assertTrue(form(main) instanceof BrokerageDetails_Prithvi);
            assertEquals(DECIMAL, ((EditText) main.findViewById(R.id.brokContractNoteVal)).getInputType());
            // Empty contract-note brokerage is refused first. Then 150 is over the Rs.100 cap, and
            // 20 passes.
            click(main, R.id.save);
            assertEquals("Please enter brokerage for contract note.", dialogText());
            ((EditText) main.findViewById(R.id.brokContractNoteVal)).setText("150");
            click(main, R.id.save);
            assertEquals("brokerage per contract note cannot be greater than Rs.100", dialogText());
            ((EditText) main.findViewById(R.id.brokContractNoteVal)).setText("20");
            // Full cheque details with no photo reach the image check.
            BrokerageDetailsTest.chequeDetails(main);
            click(main, R.id.save);
            assertEquals("Cheque image is not captured", dialogText());
        } finally {
            Seed.formId(131, 13);
        }
    }

    /** A36/53: with DP charges shown, Prithvi shows a saved total such as 10.0 as it is and pays it online. */
    @Test
    public void prithviKeepsASavedTotalAndPaysIt() throws Exception {
        Seed.formId(13, 131);
        // Turns the DP-charges login flag on for this test; finally sets it back to 2.
        Seed.loginFlag("showdpcharges", 1);
        try {
            Activity main = reach("9143200002", "AAAAA3202A", 131, "HDFC BANK");
            EditText note = main.findViewById(R.id.brokContractNoteVal);
            note.setText("20");
            // Focus moves off the note field to the margin and back, so any handling tied to focus
            // changes has run before Save.
            main.findViewById(R.id.margin).requestFocus();
            note.requestFocus();
            click(main, R.id.save);
            AppHost.await(() -> dialogText().equals("Brokerage details saved"), 10000);
            // Compared exactly: cf_perlot was saved as 0.
            assertEquals(0, sent("AAAAA3202A", "131", "cf_perlot"), 0);

            ((MainActivity) main).displayFragment(131);
            // The reload is done once the margin reads 10.0, the stored total shown unchanged.
            AppHost.await(() -> BrokerageDetailsTest.text(main, R.id.margin).equals("10.0"), 10000);
            assertEquals("10.0", BrokerageDetailsTest.text(main, R.id.margin));
            assertEquals(View.VISIBLE, main.findViewById(R.id.viewBtn).getVisibility());
            ((EditText) main.findViewById(R.id.brokContractNoteVal)).setText("20");
            // With online chosen and a bank seeded, Save starts the payment activity. nextStarted
            // skips any MainActivity restarts to reach it.
            click(main, R.id.online);
            click(main, R.id.save);
            assertEquals(PayActivity.class.getName(), BrokerageDetailsTest.nextStarted(main).getComponent().getClassName());
        } finally {
            Seed.loginFlag("showdpcharges", 2);
            Seed.formId(131, 13);
        }
    }

    /** Kaynet (133) puts a bank not available online back on cheque, and needs an additional margin of Rs 25000 under Scheme2. */
    @Test
    public void kaynetScheme2NeedsRs25000Margin() throws Exception {
        Seed.formId(13, 133);
        try {
            Activity main = reach("9140000005", "AAAAA1405A", 133, null);
            // The form list swap to 133 shows BrokerageDeatils_kaynet. The cheque payee text
            // asserted next is filled in by the form on load.
            assertTrue(form(main) instanceof BrokerageDeatils_kaynet);
            assertEquals("Cheque in favour of Sample Broking Ltd", BrokerageDetailsTest.text(main, R.id.chequeName));
            click(main, R.id.online);
            assertEquals("Selected bank is not available for online payment.", dialogText());
            assertTrue(((RadioButton) main.findViewById(R.id.cheque)).isChecked());
            assertFalse(((RadioButton) main.findViewById(R.id.online)).isChecked());
            assertEquals(DECIMAL, ((EditText) main.findViewById(R.id.brokContractNoteVal)).getInputType());
            ((EditText) main.findViewById(R.id.brokContractNoteVal)).setText("20");
            // An empty cash slab gets the same range message as an over-cap value.
            EditText slab = field(main, R.id.cashLayout, R.id.slabVal1);
            slab.setText("");
            click(main, R.id.save);
            assertEquals("Amount should be greater than 0 and less than 2.50 for Slab % in Cash", dialogText());
            slab.setText("0.03");
            ((Spinner) form(main).getView().findViewById(R.id.brokScheme).findViewById(R.id.spinner)).setSelection(1);
            ((EditText) main.findViewById(R.id.addmarginamt)).setText("1000");
            click(main, R.id.save);
            assertEquals("Additional margin amount should be greater than or equal to Rs 25000 ", dialogText());
            ((EditText) main.findViewById(R.id.addmarginamt)).setText("25000");
            click(main, R.id.save);
            AppHost.await(() -> dialogText().equals("Brokerage details saved"), 10000);
            // cf_perlot is stored as 0 for this form as well.
            assertEquals(0, sent("AAAAA1405A", "133", "cf_perlot"), 0);
        } finally {
            Seed.formId(133, 13);
        }
    }
}
