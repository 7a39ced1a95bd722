/*
 * Tests the brokerage form, form 13, through MainActivity with a seeded client. It also holds
 * helpers reused by BrokerageDetails_NewTest: reach, text, click, chequeDetails, nextStarted and
 * stored. The tests fill margin-by-cheque details and fake the camera's cheque photo by writing it
 * to the path the app reads. After saving, they wait until the server store holds both the form
 * and the cheque, then redisplay the form to see the values come back. The cheque date picker is
 * checked against its allowed window.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class BrokerageDetailsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** MainActivity at the form of a seeded client (with a primary bank when bank is not null). */
    public static Activity reach(String mobile, String pan, int form, String bank) throws Exception {
        Seed.client("RM001", mobile, pan, form);
        if (bank != null) {
            // Runs only when a bank is given. The account number is the same for every such
            // client.
            Seed.primaryBank(pan, bank, "50100012345678");
        }
        Activity main = AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), mobile);
        assertEquals(MainActivity.class, main.getClass());
        // Waits until the margin field has text, which marks the form's data as loaded. Every
        // caller relies on this wait.
        AppHost.await(() -> text(main, R.id.margin).length() > 0, 10000);
        return main;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        // An await whose condition never holds, with a zero limit, serves only as a short pause
        // after the click before the caller reads the screen.
        AppHost.await(() -> false, 0);
    }

    /** Picks the date on the cheque date's picker; returns the cheque date field. */
    static EditText pickDate(Activity main, Calendar day) throws InterruptedException {
        click(main, R.id.date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 0-based in both Calendar and updateDate, so the fields pass straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> false, 0);
        // The field stays empty when the picker's date is refused, as the window test checks.
        return main.findViewById(R.id.date);
    }

    /** Capture Cheque: the camera's picture (600x1800) is written where the app asked, and handed back. */
    static void takeCheque(Activity main) throws Exception {
        click(main, R.id.captureBtn);
        Intent camera = nextStarted(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 600 by 1800 photo in one colour is written as JPEG to GlobalClass.dir + Pan +
        // "_cheque.jpg", the file the app reads. The result then carries an empty Intent.
        Bitmap photo = Bitmap.createBitmap(600, 1800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(GlobalClass.dir + GlobalClass.Pan + "_cheque.jpg")) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** The next activity the app started, past a late second start of MainActivity by AccountOpenForm. */
    public static Intent nextStarted(Activity a) {
        Intent next;
        // Skips MainActivity starts one at a time. Any other intent, including one with no
        // component such as the camera's, is returned as it is, and null comes back once the queue
        // is empty.
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName()));
        return next;
    }

    /**
     * Height of the bitmap in the latest dialog's imageView, which is the dialog View opens.
     */
    static int shownChequeHeight() {
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imageView);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight();
    }

    /** A29: margin by cheque needs its details and photo; the photo is uploaded after the save and viewed again from the server. */
    @Test
    public void chequeMarginIsSavedUploadedAndViewed() throws Exception {
        Activity main = reach("9140000001", "AAAAA1401A", 13, null);
        // The cash slab shows 0.03 from the seed before any input.
        assertEquals("0.03", ((TextView) main.findViewById(R.id.cashLayout).findViewById(R.id.slabVal1)).getText().toString());
        ((EditText) main.findViewById(R.id.margin)).setText("5000");
        click(main, R.id.save);
        // A positive margin makes the cheque fields required, starting with the number.
        assertEquals("Please enter Cheque Number", AppHost.dialogText());

        ((EditText) main.findViewById(R.id.chequeNo)).setText("123456");
        ((EditText) main.findViewById(R.id.bankName)).setText("HDFC BANK");
        pickDate(main, Calendar.getInstance());
        takeCheque(main);
        click(main, R.id.viewBtn);
        // The height is 816 rather than the 1800 written, so the view shows the app's reduced
        // copy.
        assertEquals(816, shownChequeHeight());
        click(main, R.id.save);
        // The save dialog comes first and the cheque upload follows it. So the store named cheque
        // is awaited separately before the saved form JSON is checked for margin 5000.
        AppHost.await(() -> AppHost.dialogText().equals("Brokerage details saved"), 10000);
        AppHost.await(() -> stored("AAAAA1401A", "cheque"), 10000);
        assertTrue(Seed.saved("AAAAA1401A", "13").contains("\"margin\":\"5000\""));

        ((MainActivity) main).displayFragment(13);
        AppHost.await(() -> text(main, R.id.margin).equals("5000"), 10000);
        click(main, R.id.viewBtn);
        AppHost.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imageView) != null, 10000);
        assertEquals(816, shownChequeHeight());
    }

    /** A16/35: once a zero margin has dropped the photo, a camera cancelled without a picture leaves the cheque uncaptured. */
    @Test
    public void cancelledCameraLeavesTheChequeUncaptured() throws Exception {
        Activity main = reach("9143200001", "AAAAA3201A", 13, null);
        chequeDetails(main);
        takeCheque(main);
        ((EditText) main.findViewById(R.id.margin)).setText("0");
        click(main, R.id.save);
        AppHost.await(() -> AppHost.dialogText().equals("Brokerage details saved"), 10000);
        // The details are entered again but the camera is cancelled. Save must report the missing
        // image instead of using the earlier photo.
        chequeDetails(main);
        click(main, R.id.captureBtn);
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_CANCELED, null);
        click(main, R.id.save);
        assertEquals("Cheque image is not captured", AppHost.dialogText());
    }

    static void chequeDetails(Activity main) throws InterruptedException {
        ((EditText) main.findViewById(R.id.margin)).setText("5000");
        ((EditText) main.findViewById(R.id.chequeNo)).setText("123456");
        ((EditText) main.findViewById(R.id.bankName)).setText("HDFC BANK");
        pickDate(main, Calendar.getInstance());
    }

    /**
     * Any exception from Seed.saved counts as not stored, so this can serve as a polling
     * condition.
     */
    public static boolean stored(String pan, String store) {
        try {
            return Seed.saved(pan, store) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The cheque date lies between today-3 and today+90 days; outside it the picker refuses it. */
    @Test
    public void chequeDateMustLieInItsWindow() throws Exception {
        Activity main = reach("9140000002", "AAAAA1402A", 13, null);
        Calendar late = Calendar.getInstance();
        // 91 days ahead is one day past the +90 limit.
        late.add(Calendar.DATE, 91);
        assertEquals("", pickDate(main, late).getText().toString());
        assertTrue(AppHost.dialogText().startsWith("Please enter the date between "));
        Calendar early = Calendar.getInstance();
        // -2 lies inside the 3-day past allowance, and the field then holds the date in
        // dd/MM/yyyy.
        early.add(Calendar.DATE, -2);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(early.getTime()), pickDate(main, early).getText().toString());
    }
}
