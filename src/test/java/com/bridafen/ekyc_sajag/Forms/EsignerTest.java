/*
 * Runs the e-sign step (form 15) end to end against the local server. atForm seeds a client with
 * saved personal and address forms and logs in; the tests press the screen's buttons, and the
 * helpers play the parts outside the app. Activities started for a result are only recorded, so
 * started picks the wanted Intent out of that record. signOnPage builds EsignerNSDLWebView from
 * it, talks to the server's ESignerWeb over HTTP itself, and hands the signed answer back through
 * receiveResult. Dialog text is read with msg and awaited with awaitMsg, since replies arrive on
 * the network thread.
 */
package com.bridafen.ekyc_sajag.Forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.WebResponseReceiver;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class EsignerTest {

    /**
     * GlobalClass fields are static and outlive a test, so cdslResponse and USE_NSDL_ESIGN_APP are
     * reset here. Without this, the fingerprint test's USE_NSDL_ESIGN_APP = 1 would carry over
     * into the next test.
     */
    @Before
    public void fresh() throws Exception {
        AppHost.startServer();
        GlobalClass.cdslResponse = "";
        GlobalClass.USE_NSDL_ESIGN_APP = 0;
    }

    /** MainActivity at the form (14 or 15) of a new client whose forms are saved. */
    public static Activity atForm(String mobile, String pan, int form, String personalName) throws Exception {
        // Seeds the e-sign settings as an empty JSON object, so none of them is set.
        return atForm(mobile, pan, form, personalName, "{}");
    }

    /** The same with the client's e-sign settings (esignvendor, approval, physicalsign). */
    public static Activity atForm(String mobile, String pan, int form, String personalName, String esign) throws Exception {
        // form is the screen the client stands at; the tests pass 15.
        Seed.client("RM001", mobile, pan, form);
        Seed.saved(pan, "esign", esign);
        // Name parts are joined with ~; the screen shows "Mr~TEST~~CLIENT" as TEST CLIENT and
        // "Mr~TEST~K~CLIENT" as TEST K CLIENT, as the tests assert.
        Seed.saved(pan, "1", "{\"name\":\"Mr~" + personalName + "\",\"email\":\"a@example.com\",\"mobile\":\"" + mobile
                + "\",\"gender\":\"MALE\",\"maritalstatus\":\"SINGLE\",\"father\":\"Mr~SENIOR~~CLIENT\",\"mothername\":\"Mrs~MOTHER~~CLIENT\",\"dob\":\"01/01/1990\"}");
        Seed.saved(pan, "2", "{\"corraddr\":\"1 Main Rd|Andheri|West|Mumbai|400053|Maharashtra|India|Mumbai\",\"ispermaddrcorradrr\":1,\"phoneres\":\"\",\"phoneoff\":\"\"}");
        // Logs RM001 in from a fresh launch and enters the mobile, which brings MainActivity up at
        // the seeded form.
        return AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), mobile);
    }

    /**
     * Unlike AppHost.dialogText, reads the latest dialog whether or not it still shows, and does
     * not skip progress dialogs. Returns its R.id.msg text if it has one, else the AlertDialog
     * message, and "" when no dialog was shown yet.
     */
    public static String msg() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView tv = d == null ? null : d.findViewById(R.id.msg);
        return tv != null ? tv.getText().toString() : d == null ? "" : String.valueOf(shadowOf((AlertDialog) d).getMessage());
    }

    /**
     * Waits up to ten seconds for the latest dialog to contain the part, then asserts, so a
     * failure reports the text actually shown.
     */
    public static void awaitMsg(String part) throws InterruptedException {
        AppHost.await(() -> msg().contains(part), 10000);
        assertTrue("dialog: " + msg(), msg().contains(part));
    }

    /**
     * Sends a GET when form is null, else a POST of the form body, since setDoOutput switches
     * HttpURLConnection to POST. The reply is decoded as ISO-8859-1, which maps each byte to one
     * char, so pdf can turn the String back into the exact bytes.
     */
    public static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /** The text of the PDF at the URL. */
    public static String pdf(String url) throws Exception {
        // Encoding back with ISO-8859-1 restores the bytes http read, so binary PDF content
        // survives its trip through a String.
        return new PDFTextStripper().getText(Loader.loadPDF(http(url, null).getBytes(StandardCharsets.ISO_8859_1)));
    }

    /**
     * Returns group 1 of the first match and fails the test when nothing matches, so the regex
     * needs one capturing group.
     */
    public static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /** The next activity started for a result whose class or action is the one named. */
    public static Intent started(Activity main, String name) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the match out.
        Intent[] found = new Intent[1];
        AppHost.await(() -> {
            // Drains the record of activities started for a result until one matches by action or
            // by component class name. Intents that do not match are taken out of the record and
            // dropped, so a later call will not see them.
            for (ShadowActivity.IntentForResult r; found[0] == null && (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                Intent i = r.intent;
                found[0] = name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        }, 10000);
        // The wait ends after ten seconds even without a match; this assertion then fails and
        // names what was looked for.
        assertTrue("started " + name, found[0] != null);
        return found[0];
    }

    /** Plays the e-sign page in EsignerNSDLWebView: posts its reqdata, signs with the OTP, hands the answer to the bridge. */
    public static String signOnPage(Activity main, String pan) throws Exception {
        Intent intent = started(main, EsignerNSDLWebView.class.getName());
        // Robolectric only records the start, so the web view activity is built by hand from the
        // recorded Intent, extras included.
        Activity web = Robolectric.buildActivity(EsignerNSDLWebView.class, intent).setup().get();
        // Posts the reqdata extra to ESignerWeb, then reads the transaction id out of the hidden
        // transid field of the page it gets back.
        String page = http(Config.WEBAPI_HTTP_URL + "ESignerWeb", intent.getStringExtra("reqdata"));
        String transid = find("name=\"transid\" value=\"([^\"]+)\"", page);
        // Answers with the PAN, that transid and the OTP that Seed holds for the PAN, which brings
        // back the signed answer.
        String answer = http(Config.WEBAPI_HTTP_URL + "ESignerWeb", "pan=" + pan + "&transid=" + transid + "&otp=" + Seed.esignOtp(pan));
        // The answer goes to the JavaScript interface registered under
        // WebResponseReceiver.JS_NAME, the same entry point the page's script would call.
        WebView view = web.findViewById(R.id.webView);
        ((WebResponseReceiver.ResponseReader) shadowOf(view).getJavascriptInterface(WebResponseReceiver.JS_NAME)).result(answer);
        // The web view finishes once it has the result.
        AppHost.await(web::isFinishing, 5000);
        // Delivers the web view's result code and Intent to main, since Robolectric does not
        // return them on its own.
        shadowOf(main).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return answer;
    }

    /** A35: the consent is required; OTP from 109, signed on the NSDL page through the web view (137); the signed PDF downloads. */
    @Test
    public void signsTheApplicationWithAadhaarOtp() throws Exception {
        Activity main = atForm("9160000001", "AAAAA1601A", 15, "TEST~~CLIENT");
        // The name is filled once the screen's fetch answers.
        AppHost.await(() -> ((TextView) main.findViewById(R.id.name)).getText().length() > 0, 10000);
        assertEquals("TEST CLIENT", ((TextView) main.findViewById(R.id.name)).getText().toString());
        main.findViewById(R.id.getOTP).performClick();
        // Without the consent ticked, no OTP is requested.
        awaitMsg("Please tick the consent");
        ((CheckBox) main.findViewById(R.id.consentCB)).setChecked(true);
        main.findViewById(R.id.getOTP).performClick();
        // The masked Aadhaar number in this message comes from the server's reply.
        awaitMsg("OTP sent to the mobile linked with Aadhaar XXXXXXXX7058");
        main.findViewById(R.id.eSignBtn).performClick();
        // eSign first asks how to sign; its positive button, pressed next, leads to signing on the
        // NSDL page.
        AppHost.await(() -> msg().equals("eSign using"), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String answer = signOnPage(main, "AAAAA1601A");
        awaitMsg("EQUITY Document signed successfully");
        assertEquals(View.VISIBLE, main.findViewById(R.id.download).getVisibility());
        // The answer holds the URL of the signed PDF, whose text must carry the signer's name.
        assertTrue(pdf(find("\"pdfurl\":\"([^\"]+)\"", answer)).contains("Digitally signed by TEST CLIENT"));
    }

    /** The fingerprint capture (RD service) signs: through the NSDL eSign app when nsdlesignapp is set (ESignerWeb, EsignSDKResponse). */
    @Test
    public void fingerprintCaptureSignsThroughTheNsdlApp() throws Exception {
        Activity main = atForm("9160000002", "AAAAA1602A", 15, "TEST~~CLIENT");
        AppHost.await(() -> ((TextView) main.findViewById(R.id.name)).getText().length() > 0, 10000);
        // Set only after the screen has loaded, so the capture below goes through the NSDL eSign
        // app; the @Before method clears it again.
        GlobalClass.USE_NSDL_ESIGN_APP = 1;
        ((CheckBox) main.findViewById(R.id.consentCB)).setChecked(true);
        main.findViewById(R.id.bioCaptureBtn).performClick();
        // The first press asks the RD service for its info and the second for a capture. Each is
        // only recorded, so the capture's result is delivered by hand.
        started(main, "in.gov.uidai.rdservice.fp.INFO");
        main.findViewById(R.id.bioCaptureBtn).performClick();
        Intent capture = started(main, "in.gov.uidai.rdservice.fp.CAPTURE");
        // The PID data reports errCode 0, errInfo Success, after which the screen starts the NSDL
        // app's capture with a msg that carries a txn.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Success\"/></PidData>"));
        Intent nsdlApp = started(main, "com.nsdl.egov.esign.rdservice.fp.CAPTURE");
        // The reply carries the same txn as the request, with status 1.
        String txn = find("txn=\"([^\"]+)\"", nsdlApp.getStringExtra("msg"));
        shadowOf(main).receiveResult(nsdlApp, Activity.RESULT_OK,
                new Intent().putExtra("signedResponse", "<EsignResp status=\"1\" txn=\"" + txn + "\"/>"));
        awaitMsg("EQUITY Document signed successfully");
    }

    /** With a commodity segment the biometric button signs the commodity PDF, then the equity one. */
    @Test
    public void biometricSignsTheCommodityPdfThenTheEquityOne() throws Exception {
        Seed.client("RM001", "9160000005", "AAAAA1605A", 15);
        // A saved commodity segment in form 4 makes the screen sign the commodity PDF first, as
        // the button text shows.
        Seed.saved("AAAAA1605A", "4", "{\"commodity\":\"MCX\"}");
        Activity main = AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), "9160000005");
        AppHost.await(() -> ((TextView) main.findViewById(R.id.bioeSignBtn)).getText().toString().equals("Sign Commodity PDF"), 10000);
        ((CheckBox) main.findViewById(R.id.consentCB)).setChecked(true);
        main.findViewById(R.id.getOTP).performClick();
        awaitMsg("OTP sent");
        main.findViewById(R.id.bioeSignBtn).performClick();
        // One press signs both PDFs: the first page answer is for COMM, the second for EQUITY, and
        // only then does the success message come.
        assertTrue(signOnPage(main, "AAAAA1605A").contains("\"segment\":\"COMM\""));
        assertTrue(signOnPage(main, "AAAAA1605A").contains("\"segment\":\"EQUITY\""));
        awaitMsg("EQUITY Document signed successfully");
    }

    /** An Aadhaar holder's name unlike the application's asks to proceed; Proceed validates it (ESignResWeb_postValidate). */
    @Test
    public void nameMismatchSignsOnProceed() throws Exception {
        // TEST~K~CLIENT gives an application name of TEST K CLIENT, unlike the signer name TEST
        // CLIENT in the answer.
        Activity main = atForm("9160000003", "AAAAA1603A", 15, "TEST~K~CLIENT");
        AppHost.await(() -> ((TextView) main.findViewById(R.id.name)).getText().length() > 0, 10000);
        ((CheckBox) main.findViewById(R.id.consentCB)).setChecked(true);
        main.findViewById(R.id.eSignBtn).performClick();
        AppHost.await(() -> msg().equals("eSign using"), 5000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        signOnPage(main, "AAAAA1603A");
        // Proceed is the positive button of the mismatch dialog; pressing it lets signing finish.
        awaitMsg("Ekyc Name TEST K CLIENT and Signer Name TEST CLIENT do not match");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitMsg("EQUITY Document signed successfully");
    }

    /** Where the server allows it (physicalsign 1), signing physically (142) finishes the form. */
    @Test
    public void signsPhysically() throws Exception {
        // physicalsign 1 in the e-sign settings makes the physical sign button visible, which is
        // what the wait is for.
        Activity main = atForm("9160000004", "AAAAA1604A", 15, "TEST~~CLIENT", "{\"physicalsign\":1}");
        AppHost.await(() -> main.findViewById(R.id.physicallySignBtn).getVisibility() == View.VISIBLE, 10000);
        main.findViewById(R.id.physicallySignBtn).performClick();
        awaitMsg("Application marked to be signed physically");
        // Signing physically also shows the download button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.download).getVisibility());
    }
}
