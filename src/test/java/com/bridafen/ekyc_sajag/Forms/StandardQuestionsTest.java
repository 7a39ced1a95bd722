/*
 * Drives the standard-questions form, form 16, through a seeded client. It checks how the server's
 * questions render as spinner rows, that a chosen option's detail box blocks Save until it is
 * filled, and that the saved answers come back when the tab is reopened. The second test rewrites
 * the server's question reply for one run and restores it in finally, so other tests see the usual
 * list.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.google.gson.JsonParser;

import ekycserver.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardQuestionsTest {

    /**
     * Looked up afresh on every call, so it always reads the view of the fragment shown now,
     * including after a tab switch has refilled the form.
     */
    static View row(AppCompatActivity main, int i) {
        return ((ViewGroup) view(main).findViewById(R.id.dataLayout)).getChildAt(i);
    }

    /** Shows the server's questions with defaults and the locked one; an option's detail box must be filled. */
    @Test
    public void answersQuestionsWithDetail() throws Exception {
        // The last argument makes open wait until dataLayout has children, which means the
        // questions fetch has filled the list.
        AppCompatActivity main = open("9130000031", "AAAAA1331A", 16, R.id.dataLayout);
        assertEquals(4, ((ViewGroup) view(main).findViewById(R.id.dataLayout)).getChildCount());
        Spinner locked = row(main, 2).findViewById(R.id.spinner);
        assertEquals("Yes", locked.getSelectedItem());
        assertFalse(locked.isEnabled());
        Spinner other = row(main, 1).findViewById(R.id.spinner);
        assertEquals("No", other.getSelectedItem());
        // Position 0 is Yes here. After picking it, the detail box of row 1 must turn visible
        // before Save is tried.
        other.setSelection(0);
        AppHost.await(() -> row(main, 1).findViewById(R.id.text).getVisibility() == View.VISIBLE, 5000);
        // Save with the box still empty is refused. save() reads that message and dismisses it.
        assertEquals("Please fill the box", save(view(main)));
        type(row(main, 1), R.id.text, "XYZ BROKING");
        view(main).findViewById(R.id.save).performClick();
        saved("Standard questions saved");
        // Reopening tab 16 fetches the form again, so the Yes and the text checked next come from
        // what was saved.
        tab(main, 16, R.id.dataLayout);
        assertEquals("Yes", ((Spinner) row(main, 1).findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("XYZ BROKING", text(row(main, 1), R.id.text));
    }

    /** A label that another question maps to another code is still saved with its own question's code. */
    @Test
    public void sharedLabelKeepsItsQuestionsCode() throws Exception {
        // Appends a fifth question, whose options map Yes to 1, to reply 138. The returned
        // Runnable undoes this and runs in finally.
        Runnable back = Seed.reply(138, r -> {
            r.getAsJsonArray().add(JsonParser.parseString("{\"sqno\":5,\"question\":\"SMS alerts?\",\"optioninfo\":\"1=Yes,0=No\","
                    + "\"defaselect\":\"1\",\"allowtextbox\":0,\"mandatory\":\"\",\"optionselected\":\"\",\"optiondetail\":\"\"}"));
            return r;
        });
        try {
            AppCompatActivity main = open("9130000032", "AAAAA1332A", 16, R.id.dataLayout);
            view(main).findViewById(R.id.save).performClick();
            saved("Standard questions saved");
            // The stored form keeps its answers as a JSON string under data, so the string is
            // parsed twice. Entry 0 is the first question, which must keep its own code Y for Yes
            // rather than the appended question's 1.
            String data = JsonParser.parseString(Seed.saved("AAAAA1332A", "16")).getAsJsonObject().get("data").getAsString();
            assertEquals("Y", JsonParser.parseString(data).getAsJsonArray().get(0).getAsJsonObject().get("optionselected").getAsString());
        } finally {
            back.run();
        }
    }
}
