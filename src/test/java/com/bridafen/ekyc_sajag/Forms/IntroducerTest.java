package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroducerTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Fills the introducer, is stopped for the settlement period, saves and goes on to the documents. */
    @Test
    public void savesIntroducerAndOpensDocuments() throws Exception {
        AppCompatActivity main = open("9130000021", "AAAAA1321A", 11, R.id.introducerSpinner);
        View v = view(main);
        spinner(v, R.id.introducerSpinner).setSelection(1);
        ((EditText) v.findViewById(R.id.name)).setText("RAMESH SHAH");
        ((EditText) v.findViewById(R.id.code)).setText("SB01");
        ((EditText) v.findViewById(R.id.mobile)).setText("9876543210");
        v.findViewById(R.id.autoSquareOff_yesRB).performClick();
        assertEquals("Please select fund settlement period", save(v));
        spinner(v, R.id.fundSPSpinner).setSelection(2);
        v.findViewById(R.id.emailAlertRB).performClick();
        v.findViewById(R.id.tnC).performClick();
        assertEquals("Downloading introducer_terms.pdf...", message());
        v.findViewById(R.id.save).performClick();
        saved("Introducer details saved");
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag") instanceof UploadMultipleDocs);
        tab(main, 11, R.id.introducerSpinner);
        assertEquals("RAMESH SHAH", ((EditText) view(main).findViewById(R.id.name)).getText().toString());
        assertEquals(2, spinner(view(main), R.id.fundSPSpinner).getSelectedItemPosition());
        assertTrue(((RadioButton) view(main).findViewById(R.id.emailAlertRB)).isChecked());
    }
}
