/*
 * Tests the review screen (form 14), which shows what earlier forms saved, makes the application
 * PDF and sends it for approval. atForm and awaitMsg come from EsignerTest. text(url) returns the
 * PDF's text, or "" while it cannot be read, so awaits can poll it. tab() searches the view tree
 * depth-first for a menu label.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.EsignerTest.atForm;
import static com.bridafen.ekyc_sajag.Forms.EsignerTest.awaitMsg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /** A34: the sections show what the forms saved; Send For Approval wants the primary bank, then locks the tabs; Download makes the PDF. */
    @Test
    public void reviewsDownloadsAndSendsForApproval() throws Exception {
        // The name is stored as TEST~~CLIENT with an empty middle part, and the review must show
        // it as "Mr TEST CLIENT".
        Activity main = atForm("9160000010", "AAAAA1610A", 14, "TEST~~CLIENT", "{\"approval\":1}");
        // Within the personal details section, the middleName view holds the whole name as
        // displayed.
        TextView name = main.findViewById(R.id.pd).findViewById(R.id.middleName);
        AppHost.await(() -> name.getText().length() > 0, 10000);
        assertEquals("Mr TEST CLIENT", name.getText().toString());
        assertEquals("1 Main Rd, Andheri, West", ((TextView) main.findViewById(R.id.ca).findViewById(R.id.address1)).getText().toString());
        Button send = main.findViewById(R.id.eSign);
        assertEquals("Send For Approval", send.getText().toString());
        send.performClick();
        // Sending is refused without a primary bank, so one is seeded under "bank1" before the
        // second try.
        awaitMsg("Primary Bank not saved yet");
        Seed.saved("AAAAA1610A", "bank1", "{\"bankname\":\"STATE BANK\",\"accnumber\":\"30012345678\",\"ifsc\":\"SBIN0000300\",\"acctype\":1,\"banktype\":1}");
        main.findViewById(R.id.download).performClick();
        // The test server serves the PDF under /files/ named by the PAN, and it is polled for up
        // to 10 s until it contains the seeded account number.
        String url = "http://" + Config.BC_IP + ":" + Config.HTTP_PORT + "/files/AAAAA1610A.pdf";
        AppHost.await(() -> text(url).contains("accnumber: 30012345678"), 10000);
        assertTrue(text(url).contains("Personal Details"));
        send.performClick();
        awaitMsg("Application sent for approval");
        // Once approval is requested, both the button and the Personal Details tab are disabled.
        assertFalse(send.isEnabled());
        // The tab label has a newline between its two words, and tab() matches the label exactly.
        assertFalse(tab(main.getWindow().getDecorView(), "Personal\nDetails").isEnabled());
    }

    /** A client without an e-mail still has the personal details shown. */
    @Test
    public void personalDetailsShowWithoutAnEmail() throws Exception {
        Seed.client("RM001", "9160000011", "AAAAA1611A", 14);
        // Seeds an empty email and a ~-separated name with prefix Mr to check that the empty email
        // does not stop the name being shown.
        Seed.saved("AAAAA1611A", "1", "{\"name\":\"Mr~TEST~~CLIENT\",\"email\":\"\"}");
        Activity main = AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), "9160000011");
        TextView name = main.findViewById(R.id.pd).findViewById(R.id.middleName);
        AppHost.await(() -> name.getText().length() > 0, 10000);
        assertEquals("Mr TEST CLIENT", name.getText().toString());
    }

    private static String text(String url) {
        // Any failure reading the PDF becomes "", so the poll treats a missing or unfinished file
        // as not ready.
        try {
            return EsignerTest.pdf(url);
        } catch (Exception e) {
            return "";
        }
    }

    private static View tab(View v, String label) {
        // A view matches only with both the menutxtv id and exactly this text.
        if (v.getId() == R.id.menutxtv && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        // A view that is not a group skips the loop and gives null; among children, the first
        // match in child order wins.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = tab(((android.view.ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
