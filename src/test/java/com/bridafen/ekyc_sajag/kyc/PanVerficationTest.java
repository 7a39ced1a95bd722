/*
 * Robolectric tests of PanVerfication, the screen that checks a lead's PAN and Aadhaar before the
 * first KYC form. Each test seeds a lead and logs in RM001 through open(). It types into the
 * screen's fields and then reads the dialogs that follow through after() and text(). For the OTP,
 * fingerprint and KRA paths, it answers the activities the screen starts for a result.
 * formOpened() ends each test by finding the MainActivity intent and reading its nextform extra.
 */
package com.bridafen.ekyc_sajag.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import ekycserver.Seed;
import rdservice.FingerprintRdService;

@RunWith(RobolectricTestRunner.class)
public class PanVerficationTest {

    /**
     * The server is started once for the class, because every test sends its PAN and Aadhaar
     * checks to it.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** A12: a new PAN shows its name; Manually with an adult DOB saves (107) and opens the first form. */
    @Test
    public void newPanSavedOpensFirstForm() throws Exception {
        Activity a = open("9100000101");
        // The eighth character is the letter O where the PAN format needs a digit, so the screen
        // refuses the PAN itself without asking the server.
        assertEquals(a.getString(R.string.invalid_pan), text(after(() -> type(a, R.id.panNumber, "AAAAA10O2A"))));
        checkPan(a, "AAAAA1002A", "PRIYA ANIL DESAI");
        option(a, 3);
        type(a, R.id.aadharNumber, "910000000027");
        // The date-of-birth field only becomes visible once the Aadhaar number has been accepted,
        // so the picker cannot be used before this wait.
        AppHost.await(() -> a.findViewById(R.id.dob).getVisibility() == View.VISIBLE, 5000);
        // A birth year ten years before the current year gives an age of about ten, which is below
        // the 18-year minimum.
        assertEquals("Age must be greater than or equal to 18 years.", text(after(() -> pickDob(a, Calendar.getInstance().get(Calendar.YEAR) - 10, 1))));
        // Month index 1 is February, so the date is 3 February 1988, an adult.
        pickDob(a, 1988, 3);
        a.findViewById(R.id.aadharSubmitBtn).performClick();
        assertEquals(1, formOpened(a));
    }

    /** 108 refuses a PAN unknown to NSDL, one in the back office and another RM's; 140 an Aadhaar of another PAN; this RM's PAN resumes. */
    @Test
    public void panAndAadharChecks() throws Exception {
        // This client belongs to RM002, so RM001 typing its PAN hits the "already registered"
        // refusal.
        Seed.client("RM002", "9100000109", "AAAAA1005A", 2);
        // RM001's own client is at form 3, and retyping its PAN later must resume at that same
        // form.
        Seed.client("RM001", "9100000108", "AAAAA1006A", 3);
        Activity a = open("9100000102");
        assertEquals("PAN not found in the NSDL records", text(after(() -> type(a, R.id.panNumber, "AAAAA1099A"))));
        assertEquals("PAN already exists in Backoffice", text(after(() -> type(a, R.id.panNumber, "AAAAA1008A"))));
        assertEquals("PAN already registered", text(after(() -> type(a, R.id.panNumber, "AAAAA1005A"))));
        checkPan(a, "AAAAA1009A", "KAVITA SUNIL JOSHI");
        assertEquals("Please enter valid Aadhar Number", text(after(() -> type(a, R.id.aadharNumber, "910000000016"))));
        assertEquals("This Aadhar number is registered with another PAN", text(after(() -> type(a, R.id.aadharNumber, "999941057058"))));
        // No OTP or date of birth is needed here, because an existing PAN of this RM goes straight
        // to its saved form.
        type(a, R.id.panNumber, "AAAAA1006A");
        assertEquals(3, formOpened(a));
    }

    /** A13 (aua): 109 sends an OTP, a wrong one is refused, the right one (110) shows the e-KYC; a partial name match asks, then saves. */
    @Test
    public void aadharOtpShowsEkycAndSaves() throws Exception {
        Activity a = open("9100000103");
        checkPan(a, "AAAAA1001A", "RAHUL KUMAR SHARMA");
        type(a, R.id.aadharNumber, "910000000015");
        // The confirmation shows only the last four Aadhaar digits, 0015, with the rest masked.
        assertEquals("OTP sent to the mobile number registered with Aadhar (XXXXXX0015)", text(after(() -> a.findViewById(R.id.aadharSubmitBtn).performClick())));
        type(a, R.id.aadharOTP, "12345");
        assertEquals("Invalid OTP", text(after(() -> a.findViewById(R.id.validateOTP).performClick())));
        // The OTP the server issued for this mobile is read back from the seed data, so the right
        // value is typed.
        type(a, R.id.aadharOTP, Seed.aadharOtp("9100000103"));
        Dialog ekyc = after(() -> a.findViewById(R.id.validateOTP).performClick());
        assertEquals("RAHUL SHARMA", ((TextView) ekyc.findViewById(R.id.aadharname)).getText().toString());
        // The e-KYC name "RAHUL SHARMA" has no middle name, unlike the PAN name, so confirming it
        // raises the partial-match question.
        Dialog ask = after(() -> ok(ekyc));
        assertEquals("Name on PAN partially mataches with name on aadhar card.\nDo you wish to continue?", text(ask));
        ok(ask);
        assertEquals(1, formOpened(a));
    }

    /** A13 outside aua mode: WebResponseReceiver posts to ProcessKycRequest and its answer comes back as a 110 reply. */
    @Test
    public void subAuaOtpGoesThroughWebFlow() throws Exception {
        // The company is set to sub-AUA mode only while the screen opens. The finally block puts
        // the default back even if open() throws, so later tests see the usual mode.
        Seed.company("auasubaua", "subaua");
        Activity a;
        try {
            a = open("9100000104");
        } finally {
            Seed.company("auasubaua", null);
        }
        checkPan(a, "AAAAA1004A", "ANITA RAJESH MEHTA");
        type(a, R.id.aadharNumber, "910000000036");
        a.findViewById(R.id.aadharSubmitBtn).performClick();
        // In this mode the Aadhaar submit starts WebResponseReceiver for a result, and its intent
        // carries the url and reqdata extras that are used below.
        ShadowActivity.IntentForResult web = shadowOf(a).getNextStartedActivityForResult();
        Activity receiver = Robolectric.buildActivity(WebResponseReceiver.class, web.intent).setup().get();
        // The host's web engine (Robolectric's WebView loads nothing): post the form, hand the page text to the page's script interface.
        HttpURLConnection post = (HttpURLConnection) new URL(web.intent.getStringExtra("url")).openConnection();
        // Turning on output makes HttpURLConnection send a POST with reqdata as its body.
        post.setDoOutput(true);
        post.getOutputStream().write(web.intent.getStringExtra("reqdata").getBytes());
        String page = new String(post.getInputStream().readAllBytes());
        WebView view = receiver.findViewById(R.id.webView);
        ((WebResponseReceiver.ResponseReader) shadowOf(view).getJavascriptInterface(WebResponseReceiver.JS_NAME)).result(page);
        AppHost.await(receiver::isFinishing, 2000);
        // The receiver's result code and intent are passed back to the screen as though the
        // receiver had returned normally.
        Dialog ekyc = after(() -> shadowOf(a).receiveResult(web.intent, shadowOf(receiver).getResultCode(), shadowOf(receiver).getResultIntent()));
        // The full name matches the PAN name, so no partial-match question follows and a single OK
        // opens the form.
        assertEquals("ANITA RAJESH MEHTA", ((TextView) ekyc.findViewById(R.id.aadharname)).getText().toString());
        ok(ekyc);
        assertEquals(1, formOpened(a));
    }

    /** A14: the RD service reports the reader ready, captures, and 110 verifies the PID block. */
    @Test
    public void fingerprintVerifiesAadhar() throws Exception {
        Activity a = open("9100000105");
        checkPan(a, "AAAAA1007A", "VIKRAM SINGH RATHORE");
        option(a, 1);
        // The first RD-service request, sent when the fingerprint option is picked, is answered
        // before any Aadhaar number is typed.
        rdService(a);
        // The number has only 11 digits, so the screen refuses it before starting a capture.
        type(a, R.id.aadharNumber, "91000000004");
        assertEquals(a.getString(R.string.invalid_aadhar_num), text(after(() -> a.findViewById(R.id.aadharSubmitBtn).performClick())));
        type(a, R.id.aadharNumber, "910000000043");
        a.findViewById(R.id.aadharSubmitBtn).performClick();
        // A valid number starts a second RD-service request, the capture. Its result carries the
        // PID block that the server verifies.
        Dialog ekyc = after(() -> rdService(a));
        assertEquals("VIKRAM SINGH RATHORE", ((TextView) ekyc.findViewById(R.id.aadharname)).getText().toString());
        ok(ekyc);
        assertEquals(1, formOpened(a));
    }

    /** A15: 106 wants the KRA DOB; the rows show with the edit choice, which is kept when the popup shows again. */
    @Test
    public void kraRowsKeepEditChoiceAndSave() throws Exception {
        Activity a = open("9100000106");
        checkPan(a, "AAAAA1003A", "SURESH GANPAT PATIL");
        option(a, 2);
        // Submitting with no date of birth chosen is refused before the KRA lookup.
        assertEquals("Enter Date of Birth", text(after(() -> a.findViewById(R.id.aadharSubmitBtn).performClick())));
        // 2 February 1985 does not match the KRA record, while 1 February, chosen next, does.
        pickDob(a, 1985, 2);
        assertEquals("Date of birth does not match the KRA record", text(after(() -> a.findViewById(R.id.aadharSubmitBtn).performClick())));
        pickDob(a, 1985, 1);
        Dialog kra = after(() -> a.findViewById(R.id.aadharSubmitBtn).performClick());
        assertEquals(13, ((ListView) kra.findViewById(R.id.kradatalist)).getAdapter().getCount());
        ((RadioButton) kra.findViewById(R.id.yes)).setChecked(true);
        kra.dismiss();
        Dialog again = after(() -> a.findViewById(R.id.aadharSubmitBtn).performClick());
        assertTrue(((RadioButton) again.findViewById(R.id.yes)).isChecked());
        ok(again);
        assertEquals(1, formOpened(a));
    }

    /**
     * Seeds a new lead for RM001, logs in, enters the mobile, and asserts that the screen reached
     * is PanVerfication.
     */
    private static Activity open(String mobile) throws Exception {
        Seed.lead("RM001", mobile);
        Activity a = AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), mobile);
        assertEquals(PanVerfication.class, a.getClass());
        return a;
    }

    /**
     * Setting the text fires the field's text listeners, which is how the screen starts its checks
     * without any button press.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits up to five seconds for the server's name to appear, then asserts it, so a timeout
     * fails showing both values.
     */
    private static void checkPan(Activity a, String pan, String name) throws InterruptedException {
        type(a, R.id.panNumber, pan);
        TextView shown = a.findViewById(R.id.clientName);
        AppHost.await(() -> shown.getText().toString().equals(name), 5000);
        assertEquals(name, shown.getText().toString());
    }

    /**
     * Robolectric posts the spinner's selection callback, so the main looper is idled to run it
     * before the caller goes on.
     */
    private static void option(Activity a, int position) {
        ((Spinner) a.findViewById(R.id.spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * DatePicker months are zero-based, so month 1 is always February. The looper is idled so the
     * date listener has run when this returns.
     */
    private static void pickDob(Activity a, int year, int day) {
        a.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the RD-service intent the screen started with the stand-in's result. */
    private static void rdService(Activity a) {
        // The screen's pending request is taken first, so each call answers the next RD-service
        // intent in the order the screen sent them.
        ShadowActivity.IntentForResult rd = shadowOf(a).getNextStartedActivityForResult();
        // The service activity is built from a copy of the intent, so the intent kept for
        // receiveResult is not touched.
        Activity service = Robolectric.buildActivity(FingerprintRdService.class, new Intent(rd.intent)).setup().get();
        shadowOf(a).receiveResult(rd.intent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
    }

    /** Does the action and returns the first dialog it shows (progress dialogs aside). */
    private static Dialog after(Runnable action) throws InterruptedException {
        // Dialogs shown before the action are counted, so only dialogs the action itself opens are
        // looked at.
        int before = ShadowDialog.getShownDialogs().size();
        Dialog[] shown = new Dialog[1];
        action.run();
        AppHost.await(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = before; i < all.size() && shown[0] == null; i++) {
                // Progress and date-picker dialogs are skipped, so the first message or content
                // dialog is the one returned.
                shown[0] = all.get(i) instanceof ProgressDialog || all.get(i) instanceof DatePickerDialog ? null : all.get(i);
            }
            return shown[0] != null;
        }, 8000);
        // Returns null if no such dialog appears within eight seconds.
        return shown[0];
    }

    /**
     * Custom dialogs keep their text in R.id.msg. Platform AlertDialogs keep it in
     * android.R.id.message, which is used when msg is absent.
     */
    private static String text(Dialog d) {
        TextView t = d.findViewById(R.id.msg);
        return (t != null ? t : (TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the positive button of either a support-library or a framework AlertDialog.
     */
    private static void ok(Dialog d) {
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    /** The form MainActivity is started at (other screens started before it are passed over). */
    private static int formOpened(Activity a) throws InterruptedException {
        // Started intents are drained until one targets MainActivity. Any earlier ones, such as
        // RD-service requests, are consumed and passed over.
        Intent[] main = new Intent[1];
        AppHost.await(() -> {
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null && main[0] == null; i = shadowOf(a).getNextStartedActivity()) {
                main[0] = i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return main[0] != null;
        }, 8000);
        // Returns -1 when the MainActivity intent has no nextform extra.
        return main[0].getIntExtra("nextform", -1);
    }
}
