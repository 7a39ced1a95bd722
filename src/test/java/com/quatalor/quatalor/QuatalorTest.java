/*
 * Drives the E-Sign step end to end through the Quatalor signing screen, working against the app's
 * server. The test opens the Review form, presses E-Sign, and calls page twice: first with Cancel,
 * to check the retry message, then with Sign, to get the signed file's name. That name is then
 * used to fetch the PDF from the server's files path. page plays the part of the web page. It
 * reads the answer strings out of the page's HTML, hands one to the JavaScript bridge, and passes
 * the finished activity's result back to the main activity, since Robolectric does not deliver it
 * by itself.
 */
package com.quatalor.quatalor;

import static com.bridafen.ekyc_sajag.Forms.EsignerTest.atForm;
import static com.bridafen.ekyc_sajag.Forms.EsignerTest.awaitMsg;
import static com.bridafen.ekyc_sajag.Forms.EsignerTest.http;
import static com.bridafen.ekyc_sajag.Forms.EsignerTest.msg;
import static com.bridafen.ekyc_sajag.Forms.EsignerTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.Forms.EsignerTest;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuatalorTest {

    /** A36: from Review's E-Sign, 305 opens the signing page; a cancel is logged (306) and shown, a sign updates (308) and finishes. */
    @Test
    public void signsThroughQuatalor() throws Exception {
        Activity main = atForm("9160000020", "AAAAA1620A", 14, "TEST~~CLIENT", "{\"esignvendor\":\"ESIGNAPI\"}");
        // Waits up to 10000 ms for the button to read "E-Sign" before clicking, so the click
        // reaches the screen once it is ready.
        AppHost.await(() -> ((TextView) main.findViewById(R.id.eSign)).getText().toString().equals("E-Sign"), 10000);
        main.findViewById(R.id.eSign).performClick();
        AppHost.await(() -> main.findViewById(R.id.consentCB) != null && ((TextView) main.findViewById(R.id.name)).getText().length() > 0, 10000);
        // Cancel runs first, and the test then signs on the same screen, so both branches of the
        // result handling are covered in one run.
        assertTrue(page(main, 1).contains("eSign was not completed; please sign again"));
        String signed = page(main, 0);
        // The download button only becomes visible after a successful sign, so this wait also
        // shows that the sign branch finished.
        AppHost.await(() -> main.findViewById(R.id.download).getVisibility() == View.VISIBLE, 10000);
        assertTrue(EsignerTest.pdf("http://" + Config.BC_IP + ":" + Config.HTTP_PORT + "/files/" + signed).contains("using Quatalor"));
    }

    /** Signs by OTP: the Quatalor page answers with its button (0 Sign, 1 Cancel); returns the shown message or the signed file. */
    private static String page(Activity main, int button) throws Exception {
        main.findViewById(R.id.eSignBtn).performClick();
        AppHost.await(() -> msg().equals("eSign using"), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // started returns the Intent the main activity fired for Quatalor; its "url" extra is the
        // page the screen would load.
        Intent intent = started(main, Quatalor.class.getName());
        Activity quatalor = Robolectric.buildActivity(Quatalor.class, intent).setup().get();
        // Splitting on "response('" leaves the text after each call in order, and the second split
        // keeps it up to the closing quote. For example, "…response('a')…response('b')" gives "a"
        // for button 0 and "b" for button 1.
        String answer = http(intent.getStringExtra("url"), null).split("response\\('")[button + 1].split("'")[0];
        WebView view = quatalor.findViewById(R.id.webView);
        ((WebAppInterface) shadowOf(view).getJavascriptInterface(Quatalor.JS_NAME)).response(answer);
        AppHost.await(quatalor::isFinishing, 5000);
        // Robolectric does not route a finished activity's result on its own, so the code and
        // Intent are handed back to main by hand.
        shadowOf(main).receiveResult(intent, shadowOf(quatalor).getResultCode(), shadowOf(quatalor).getResultIntent());
        if (button == 1) {
            awaitMsg("please sign again");
            return msg();
        }
        // Takes the part after the first colon as the file name; for "x:abc.pdf" this gives
        // "abc.pdf". Any later colon would cut the name short.
        return answer.split(":")[1];
    }
}
