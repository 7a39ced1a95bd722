package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.*;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegulatoryDisclosureTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Everything up to the terms, with "No" for action by regulators. */
    static void fill(View v, String experience) {
        spinner(v, R.id.occupation).setSelection(5);
        ((EditText) v.findViewById(R.id.occDescET)).setText("CONSULTANT");
        spinner(v, R.id.income).setSelection(3);
        ((EditText) v.findViewById(R.id.tradingExp)).setText(experience);
        spinner(v, R.id.pepStatus).setSelection(1);
        spinner(v, R.id.eduStatus).setSelection(2);
        v.findViewById(R.id.no).performClick();
    }

    /** Fills form 10, is stopped for the terms, confirms no experience, saves and goes on to the introducer. */
    @Test
    public void savesDisclosureAndOpensIntroducer() throws Exception {
        AppCompatActivity main = open("9130000001", "AAAAA1301A", 10, R.id.occupation);
        View v = view(main);
        fill(v, "0");
        assertEquals("Please accept the Terms & Conditions to continue", save(v));
        v.findViewById(R.id.tnC).performClick();
        assertEquals("Downloading regulatory_terms.pdf...", message());
        v.findViewById(R.id.tacCB).performClick();
        assertEquals("You don't have trading experience", save(v));
        saved("Regulatory disclosure saved");
        ready(main, R.id.fundSPSpinner);
        tab(main, 10, R.id.occupation);
        assertEquals(5, spinner(view(main), R.id.occupation).getSelectedItemPosition());
        assertEquals("CONSULTANT", ((EditText) view(main).findViewById(R.id.occDescET)).getText().toString());
    }
}
