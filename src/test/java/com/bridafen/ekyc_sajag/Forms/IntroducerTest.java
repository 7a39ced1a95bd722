/*
 * Drives the introducer form (form 11) of a seeded client under Robolectric, checking that each
 * validation message stops a save in turn and that a complete save moves on to document upload.
 * The Screen helpers open the client at a form, fetch the form's view, type into fields and hand
 * back the message a save produced. After the save, the second visit through tab() builds the form
 * again, so the values it shows must be the saved ones rather than the ones typed.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;

import com.bridafen.ekyc_sajag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroducerTest {

    /** Fills the introducer, is stopped for the settlement period, saves and goes on to the documents. */
    @Test
    public void savesIntroducerAndOpensDocuments() throws Exception {
        // Each test uses its own mobile number and PAN, so the records one test saves stay apart
        // from another's.
        AppCompatActivity main = open("9130000021", "AAAAA1321A", 11, R.id.introducerSpinner);
        View v = view(main);
        // Position 0 is the unchosen state, as the other test's "Please select Introducer type"
        // shows, so position 1 is a real introducer type.
        spinner(v, R.id.introducerSpinner).setSelection(1);
        type(v, R.id.name, "RAMESH SHAH");
        type(v, R.id.code, "SB01");
        type(v, R.id.mobile, "9876543210");
        v.findViewById(R.id.autoSquareOff_yesRB).performClick();
        // The fund settlement spinner is still unchosen, so this save is refused even though the
        // introducer fields and square-off are filled.
        assertEquals("Please select fund settlement period", save(v));
        spinner(v, R.id.fundSPSpinner).setSelection(2);
        v.findViewById(R.id.emailAlertRB).performClick();
        v.findViewById(R.id.tnC).performClick();
        // The terms link starts a download, and message() reads the progress text naming the
        // introducer terms PDF.
        assertEquals("Downloading introducer_terms.pdf...", message());
        // This is a plain click, because the success message is checked by saved() on the next
        // line.
        v.findViewById(R.id.save).performClick();
        saved("Introducer details saved");
        // A successful save puts the document upload fragment under the "tag" tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tag") instanceof UploadMultipleDocs);
        // Coming back through the tab rebuilds the form, which is why view(main) is fetched again
        // for every check below.
        tab(main, 11, R.id.introducerSpinner);
        assertEquals("RAMESH SHAH", text(view(main), R.id.name));
        assertEquals(2, spinner(view(main), R.id.fundSPSpinner).getSelectedItemPosition());
        assertTrue(((RadioButton) view(main).findViewById(R.id.emailAlertRB)).isChecked());
    }

    /** Each check stops the save in its order; auto square-off "Yes" opens its type choice. */
    @Test
    public void checksRunInOrder() throws Exception {
        AppCompatActivity main = open("9130000022", "AAAAA1322A", 11, R.id.introducerSpinner);
        View v = view(main);
        // Nothing is filled yet, and each later step supplies only what the previous message asked
        // for, so the sequence pins down the order of the checks.
        assertEquals("Please select Introducer type", save(v));
        spinner(v, R.id.introducerSpinner).setSelection(2);
        assertEquals("Please enter name of Introducer", save(v));
        type(v, R.id.name, "SITA RAO");
        assertEquals("Please enter code of Introducer", save(v));
        type(v, R.id.code, "RM7");
        assertEquals("Please enter mobile number of Introducer", save(v));
        type(v, R.id.mobile, "9812345678");
        // Fund settlement is chosen first, so the square-off check is reached with every earlier
        // field valid.
        spinner(v, R.id.fundSPSpinner).setSelection(1);
        assertEquals("Please select auto square off option", save(v));
        // Yes shows the square-off type layout, and No hides it with GONE, so the layout takes no
        // space when hidden.
        v.findViewById(R.id.autoSquareOff_yesRB).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.typelayout).getVisibility());
        v.findViewById(R.id.autoSquareOff_noRB).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.typelayout).getVisibility());
    }
}
