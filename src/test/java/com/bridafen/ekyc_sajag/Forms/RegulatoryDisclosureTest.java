/*
 * Tests the regulatory disclosure form (form 10). It covers the order of its validation messages,
 * the terms download, the prompt when there is no trading experience, the save and move to the
 * introducer form, and answers shown again through the tab. fill() sets every field before the
 * terms, with No for action by regulators. RegulatoryDisclosure_zenTest reuses fill() with its own
 * experience value.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegulatoryDisclosureTest {

    /** Everything up to the terms, with "No" for action by regulators. */
    static void fill(View v, String experience) {
        // Occupation position 5 asks for a description, so occDescET is filled; the ordered test
        // shows that message right after choosing it.
        spinner(v, R.id.occupation).setSelection(5);
        type(v, R.id.occDescET, "CONSULTANT");
        spinner(v, R.id.income).setSelection(3);
        type(v, R.id.tradingExp, experience);
        spinner(v, R.id.pepStatus).setSelection(1);
        spinner(v, R.id.eduStatus).setSelection(2);
        // No to action taken by regulators, so no action details are needed.
        v.findViewById(R.id.no).performClick();
    }

    /** Fills form 10, is stopped for the terms, confirms no experience, saves and goes on to the introducer. */
    @Test
    public void savesDisclosureAndOpensIntroducer() throws Exception {
        AppCompatActivity main = open("9130000001", "AAAAA1301A", 10, R.id.occupation);
        View v = view(main);
        // Zero years of experience is what later brings up the no-experience prompt.
        fill(v, "0");
        // fill stops short of the terms checkbox, so save asks for the terms first.
        assertEquals("Please accept the Terms & Conditions to continue", save(v));
        v.findViewById(R.id.tnC).performClick();
        assertEquals("Downloading regulatory_terms.pdf...", message());
        v.findViewById(R.id.tacCB).performClick();
        // With the terms ticked, zero experience raises the prompt, and saved() then expects the
        // save message.
        assertEquals("You don't have trading experience", save(v));
        saved("Regulatory disclosure saved");
        // The introducer form is recognised by its fund settlement spinner.
        ready(main, R.id.fundSPSpinner);
        tab(main, 10, R.id.occupation);
        assertEquals(5, spinner(view(main), R.id.occupation).getSelectedItemPosition());
        assertEquals("CONSULTANT", text(view(main), R.id.occDescET));
    }

    /** Each check stops the save in its order; "No" to no experience sends nothing; Yes with details is given back. */
    @Test
    public void checksRunInOrder() throws Exception {
        AppCompatActivity main = open("9130000002", "AAAAA1302A", 10, R.id.occupation);
        View v = view(main);
        // Some expected messages end in a space; that space is part of the string and is compared
        // exactly.
        assertEquals("Please select Occupation ", save(v));
        spinner(v, R.id.occupation).setSelection(5);
        assertEquals("Please enter Occupation description", save(v));
        type(v, R.id.occDescET, "CONSULTANT");
        assertEquals("Please select Income ", save(v));
        spinner(v, R.id.income).setSelection(3);
        // An empty experience field has its own message, checked before "0" is typed.
        type(v, R.id.tradingExp, "");
        assertEquals("Please enter your trading experience in years", save(v));
        type(v, R.id.tradingExp, "0");
        assertEquals("Please select PEP Status", save(v));
        spinner(v, R.id.pepStatus).setSelection(1);
        assertEquals("Please select Education", save(v));
        spinner(v, R.id.eduStatus).setSelection(2);
        assertEquals("Please Select Yes or No for Action taken by Regulators", save(v));
        // Yes to action by regulators makes the details field required.
        v.findViewById(R.id.yes).performClick();
        assertEquals("Please fill details for action taken by Regulators", save(v));
        type(v, R.id.actionDet, "SEBI ORDER 12");
        v.findViewById(R.id.tacCB).performClick();
        v.findViewById(R.id.save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button was pressed on the no-experience dialog just above. After the pause
        // the prompt's text is still the latest message, because nothing was sent.
        AppHost.await(() -> false, 2000);
        assertEquals("You don't have trading experience", message());
        // With 12 years the prompt is not raised and the save goes through.
        type(v, R.id.tradingExp, "12");
        v.findViewById(R.id.save).performClick();
        saved("Regulatory disclosure saved");
        tab(main, 10, R.id.occupation);
        // After the tab reload, Yes is checked and the details and experience come back as saved.
        assertTrue(((RadioButton) view(main).findViewById(R.id.yes)).isChecked());
        assertEquals("SEBI ORDER 12", text(view(main), R.id.actionDet));
        assertEquals("12", text(view(main), R.id.tradingExp));
    }
}
