/*
 * Fills the correspondence address for a client at form 2 and checks that saving it leads to the
 * permanent address screen with the same address. The server is started once for the class. The
 * test types into the fragment view from Screen.show and waits on the main looper for the PIN
 * lookups, which answer on the network thread.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.expect;
import static com.bridafen.ekyc_sajag.Forms.Screen.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CorrespondingAddressTest {

    /**
     * Runs once before any test of the class needs the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * An unknown PIN says so; a PIN of several cities gives the list; the yes/no is asked for; Save
     * opens the permanent address, which shows the same address.
     */
    @Test
    public void pinLookupAndSaveOpenPermanentAddress() throws Exception {
        AppCompatActivity main = Screen.open("9110000011", "AAAAA1111A", 2);
        View v = Screen.show(main, CorrespondingAddress.class);
        type(v, R.id.address1, "12 MG ROAD");
        type(v, R.id.pinCode, "999999");
        // An unknown PIN brings up an error dialog; the trailing space is part of the expected
        // text.
        expect("Pincode does not exist in master ");
        type(v, R.id.pinCode, "421302");
        Spinner city = v.findViewById(R.id.citySpinner).findViewById(R.id.spinner);
        // PIN 421302 has several cities, so the city picker appears and the wait is for its
        // adapter to hold three entries. The state is filled from the same reply.
        AppHost.await(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3, 10000);
        assertEquals(View.VISIBLE, v.findViewById(R.id.cityView).getVisibility());
        assertEquals("MAHARASHTRA", ((EditText) v.findViewById(R.id.state)).getText().toString());
        city.setSelection(1);
        // Picking the city at position 1 fills the district from the server, so the test waits for
        // it.
        AppHost.await(() -> ((EditText) v.findViewById(R.id.district)).length() > 0, 2000);
        type(v, R.id.country, "INDIA");
        v.findViewById(R.id.save).performClick();
        // Save is refused until Yes or No is chosen for the permanent address; after Yes it
        // succeeds.
        expect("Please Select Yes or No for Permanent Address");
        v.findViewById(R.id.yes).performClick();
        v.findViewById(R.id.save).performClick();
        expect("Details saved successfully");

        View p = Screen.show(main, PermanentAddress.class);
        // The permanent form loads its fields after it opens, so the wait is on address1 being
        // filled. With Yes chosen it shows the correspondence address with editing disabled.
        AppHost.await(() -> ((EditText) p.findViewById(R.id.address1)).length() > 0, 10000);
        assertEquals("12 MG ROAD", ((EditText) p.findViewById(R.id.address1)).getText().toString());
        assertEquals("THANE", ((EditText) p.findViewById(R.id.district)).getText().toString());
        assertEquals(false, p.findViewById(R.id.address1).isEnabled());
    }
}
