/*
 * Runs the permanent address form (form 3) for a client whose correspondence address is saved with
 * ispermaddrcorradrr 1. It checks the locked address fields, the FATCA declaration download, the
 * rule against India as the FATCA country and the move on to trading preferences. The test server
 * is started once for the class before any test opens the app.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.expect;
import static com.bridafen.ekyc_sajag.Forms.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermanentAddressTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class, because Screen.open needs the server up.
        AppHost.startServer();
    }

    /**
     * The correspondence address said to be the same shows locked; FATCA Yes wants a country other
     * than India; the declaration link fetches its PDF; Save opens trading preferences.
     */
    @Test
    public void fatcaDetailsSavedAndTradingPreferencesOpen() throws Exception {
        // The first pipe field of corraddr, 5 LINK ROAD, is what address1 must later show.
        AppCompatActivity main = Screen.open("9110000021", "AAAAA1121A", 3, "2",
                "{'corraddr':'5 LINK ROAD|||MUMBAI|400053|MAHARASHTRA|INDIA|MUMBAI SUBURBAN','ispermaddrcorradrr':1,'addrtype':1}");
        View v = Screen.show(main, PermanentAddress.class);
        EditText addr1 = v.findViewById(R.id.address1);
        // The address arrives asynchronously, so the test waits up to 10 s for address1 to fill
        // before reading it.
        AppHost.await(() -> addr1.length() > 0, 10000);
        assertEquals("5 LINK ROAD", addr1.getText().toString());
        // The field is disabled, so the address copied from the correspondence address cannot be
        // edited here.
        assertFalse(addr1.isEnabled());

        v.findViewById(R.id.fatcaDeclaration).performClick();
        // The download shows a ProgressDialog, and its text is read through the latest dialog's
        // Robolectric shadow.
        ProgressDialog fetch = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Downloading FATCA_Declaration.pdf...", shadowOf(fetch).getMessage().toString());

        // FATCA Yes reveals fatcaLayout, which holds the fields typed below.
        v.findViewById(R.id.trYesRB).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.fatcaLayout).getVisibility());
        type(v, R.id.countryFatca, "INDIA");
        type(v, R.id.tin, "123456789");
        type(v, R.id.idType, "SSN");
        type(v, R.id.bithPlace, "MUMBAI");
        type(v, R.id.birthCountry, "INDIA");
        // INDIA as country of issue is refused, and changing only that field to USA is enough to
        // save.
        v.findViewById(R.id.save).performClick();
        expect("INDIA can't be the Country of issued");
        type(v, R.id.countryFatca, "USA");
        v.findViewById(R.id.save).performClick();
        expect("Details saved successfully");
        // A successful save leads to trading preferences.
        Screen.show(main, TradingPreferences.class);
    }
}
