/*
 * Exercises the document-upload form, form 12, end to end. A seeded client is reached through
 * login and mobile entry. Its four category rows are filled by faking the camera, the gallery, the
 * crop app and a content provider, and the results are checked in the rows, in the viewer dialog
 * and in ObjectHolder.DOC_IMG. Each helper taps a real button and then answers the started
 * activity through shadowOf(main).receiveResult, so the app's own result handling runs. Saving
 * must move on to BrokerageDetails, and redisplaying form 12 with the cache cleared shows files
 * fetched back from the server.
 */
package com.bridafen.ekyc_sajag.Forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class UploadMultipleDocsTest {

    /**
     * One server serves the whole class. Each test seeds its own client under a distinct mobile
     * and PAN.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Form 12 of a seeded client, reached through login and the mobile, with its four categories. */
    private static MainActivity open(String mobile) throws Exception {
        Activity main = AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), mobile);
        LinearLayout rows = main.findViewById(R.id.dataLayout);
        // Waits for all four category rows, which the tests index as 0 to 3. The cast to
        // MainActivity comes only after that.
        AppHost.await(() -> rows.getChildCount() == 4, 10000);
        return (MainActivity) main;
    }

    private static View row(Activity main, int i) {
        return ((LinearLayout) main.findViewById(R.id.dataLayout)).getChildAt(i);
    }

    /**
     * The row's list of file entries. Each child holds a file name, a View button and a Remove
     * button.
     */
    private static LinearLayout files(Activity main, int row) {
        return row(main, row).findViewById(R.id.uploadImgLayout);
    }

    private static String fileName(Activity main, int row) {
        return ((TextView) files(main, row).getChildAt(0).findViewById(R.id.fileName)).getText().toString();
    }

    /**
     * The shown form fragment, found by the tag "tag" that the other form tests also use.
     */
    private static Fragment form(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tag");
    }

    /** Taps the row's capture button and the source in its menu; returns what that started. */
    private static IntentForResult capture(Activity main, int row, int source) {
        // The capture button opens a popup menu. The menu's listener is then called directly with
        // the chosen item, standing in for a tap on the menu.
        row(main, row).findViewById(R.id.capture).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(source));
        // Takes the next activity started for a result off the shadow's queue.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The camera app: writes a photo where it was asked to and returns. */
    private static void camera(Activity main, int row) throws Exception {
        IntentForResult cam = capture(main, row, R.id.camera);
        // The app names the output file in EXTRA_OUTPUT. The fake camera writes its JPEG under the
        // ekyc folder of external storage with that last path segment, then reports RESULT_OK with
        // no data.
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(Environment.getExternalStorageDirectory(), "ekyc/" + out.getLastPathSegment()).toPath(), jpeg(300, 1000));
        shadowOf(main).receiveResult(cam.intent, Activity.RESULT_OK, null);
    }

    /** The gallery: hands back a picture of its own; returns what the app started next, if anything. */
    private static IntentForResult gallery(Activity main, int row) throws Exception {
        IntentForResult pick = capture(main, row, R.id.gallery);
        // The picture goes into a temp file and is handed back as a file Uri in the result data.
        // Returning the next started activity lets a caller see a crop request the app makes for
        // some categories.
        File f = File.createTempFile("pick", ".jpg");
        Files.write(f.toPath(), jpeg(400, 500));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** A noisy picture, so its JPEG takes several 20000-byte chunks. */
    private static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Only every eighth pixel in each direction gets a random colour, and seeding Random with
        // the width gives the same picture on every run. For 300 by 1000 that is 38 columns by 125
        // rows, 4750 set pixels; the rest keep createBitmap's zero value.
        Random r = new Random(w);
        for (int y = 0; y < h; y += 8) {
            for (int x = 0; x < w; x += 8) {
                b.setPixel(x, y, r.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The picture View shows. */
    private static Bitmap viewed(Activity main, int row) throws Exception {
        // View opens a dialog holding the picture. The bitmap is read from its drawable so callers
        // can compare heights with what was written.
        files(main, row).getChildAt(0).findViewById(R.id.viewimage).performClick();
        AppHost.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.customImageView) != null, 10000);
        return ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.customImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void documentsAreTakenViewedAndSavedThenTheNextFormOpens() throws Exception {
        Seed.client("RM001", "9150000001", "AAAAA1501A", 12);
        MainActivity main = open("9150000001");
        main.findViewById(R.id.save).performClick();
        // Save before any file names the first missing category.
        assertEquals("Identity Proof* proof is missing", AppHost.dialogText());
        camera(main, 0);
        gallery(main, 1);
        assertEquals("1 Image captured", ((TextView) row(main, 1).findViewById(R.id.fileCount)).getText().toString());
        // The shown height is 816, not the 1000 rows the camera wrote, so the viewer shows the
        // app's reworked copy and not the raw file.
        assertEquals(816, viewed(main, 0).getHeight());
        main.findViewById(R.id.save).performClick();
        // The wait here is longer than the others because Save has to finish before
        // BrokerageDetails appears.
        AppHost.await(() -> form(main) instanceof BrokerageDetails, 20000);
        assertTrue(form(main) instanceof BrokerageDetails);
        // Back on the tab with nothing cached (as on another device): the files come from the server.
        ObjectHolder.DOC_IMG.clear();
        main.displayFragment(12);
        // Redisplaying form 12 must refill row 1 from the server. The file keeps the PAN-based
        // name ending in _ADDR1 under which it was uploaded.
        AppHost.await(() -> main.findViewById(R.id.dataLayout) != null && files(main, 1).getChildCount() == 1, 10000);
        assertEquals("AAAAA1501A_ADDR1", fileName(main, 1));
        // Fetched back, the identity photo has the same 816 height it had before upload.
        assertEquals(816, viewed(main, 0).getHeight());
    }

    /** The sources the flags offer, one file for a single-file category, the crop, and a PDF. */
    @Test
    public void sourcesFollowTheFlagsAndCropAndPdfAreTaken() throws Exception {
        Seed.client("RM001", "9150000002", "AAAAA1502A", 12);
        MainActivity main = open("9150000002");
        row(main, 3).findViewById(R.id.capture).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Under the current GlobalClass flags, row 3's menu offers the gallery but hides PDF. This
        // test changes those flags further down.
        assertTrue(menu.findItem(R.id.gallery).isVisible());
        assertFalse(menu.findItem(R.id.pdf).isVisible());
        camera(main, 0);
        // A second camera pick on row 0 is refused with a dialog, because that category takes only
        // one file.
        capture(main, 0, R.id.camera);
        assertEquals("You can select only one image for Identity Proof*", AppHost.dialogText());
        // Photograph asks for a crop: the crop app's picture is the one taken.
        IntentForResult crop = gallery(main, 2);
        // Row 2's gallery pick makes the app start a crop intent, which gallery() returns.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A cancelled crop adds nothing.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, files(main, 2).getChildCount());
        crop = gallery(main, 2);
        // The crop result is the file named by the crop intent's data Uri under external storage.
        // The viewer then shows its 230-pixel height, not the 500 of the gallery picture.
        Files.write(new File(Environment.getExternalStorageDirectory(), crop.intent.getData().getLastPathSegment()).toPath(), jpeg(200, 230));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertEquals(230, viewed(main, 2).getHeight());
        // Turns the PDF source on for the pick below. These flags are static and are set again at
        // the end of the test.
        GlobalClass.showPdfUpload = 1;
        IntentForResult pick = capture(main, 3, R.id.pdf);
        // A provider's stream, which tells nothing of its length before it is read.
        File terms = new File("stubs/data/pdf/terms.pdf");
        Uri pdf = Uri.parse("content://docs/terms.pdf");
        // available() reports 0, so the app's read cannot rely on it for the length. The next
        // assertion checks that the decoded Base64 entry stored under the row's file name has
        // exactly the file's byte length.
        shadowOf(main.getContentResolver()).registerInputStream(pdf, new FileInputStream(terms) {
            @Override
            public int available() {
                return 0;
            }
        });
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pdf));
        assertEquals(terms.length(), Base64.getDecoder().decode(ObjectHolder.DOC_IMG.get(fileName(main, 3))).length);
        files(main, 3).getChildAt(0).findViewById(R.id.viewimage).performClick();
        // For a PDF, View starts an activity on the content Uri instead of opening the picture
        // dialog.
        assertEquals(pdf, shadowOf(main).getNextStartedActivity().getData());
        // With the gallery off the camera starts at once.
        GlobalClass.showGallary = 2;
        GlobalClass.showPdfUpload = 2;
        row(main, 1).findViewById(R.id.capture).performClick();
        // Both flags are at 2, so the tap starts the capture intent directly, with no menu in
        // between.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /** A file added after an earlier one of its row was removed takes a name of its own. */
    @Test
    public void aFileAddedAfterARemovalKeepsTheOthers() throws Exception {
        String pan = "AAAAA1504A";
        Seed.client("RM001", "9150000004", pan, 12);
        // Two files are seeded for the address row as _ADDR1 and _ADDR2.
        Seed.document(pan, 2, 3, "Passport", pan + "_ADDR1", jpeg(120, 160));
        Seed.document(pan, 2, 3, "Passport", pan + "_ADDR2", jpeg(120, 160));
        MainActivity main = open("9150000004");
        // Both seeded files must load before one is removed.
        AppHost.await(() -> files(main, 1).getChildCount() == 2, 10000);
        files(main, 1).getChildAt(0).findViewById(R.id.remove).performClick();
        // Removal asks first, and the positive button confirms it. _ADDR2 is left at index 0.
        AppHost.clickDialog(AlertDialog.BUTTON_POSITIVE);
        gallery(main, 1);
        // The new file at index 1 must be named _ADDR3 rather than _ADDR2, the name still held by
        // the kept file.
        assertEquals(pan + "_ADDR3", ((TextView) files(main, 1).getChildAt(1).findViewById(R.id.fileName)).getText().toString());
    }

    /** Files saved before load and are fetched to view; Remove asks, then deletes; Save with none new goes on. */
    @Test
    public void savedFilesLoadViewRemoveAndSaveWithoutNewOnes() throws Exception {
        String pan = "AAAAA1503A";
        Seed.client("RM001", "9150000003", pan, 12);
        // Seeds one file in each of three categories. By the checks below, they land in rows 0, 1
        // and 3.
        Seed.document(pan, 1, 1, "PAN Card", pan + "_ID1", jpeg(120, 160));
        Seed.document(pan, 2, 3, "Passport", pan + "_ADDR1", jpeg(120, 160));
        Seed.document(pan, 4, 6, "Bank Statement", pan + "_INC1", jpeg(120, 160));
        MainActivity main = open("9150000003");
        // Row 3 filling is the wait condition, because rows 0 and 1 are checked right after.
        AppHost.await(() -> files(main, 3).getChildCount() == 1, 10000);
        assertEquals(pan + "_ADDR1", fileName(main, 1));
        assertEquals(160, viewed(main, 0).getHeight());
        files(main, 3).getChildAt(0).findViewById(R.id.remove).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to remove?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The entry's disappearance after the confirmed removal is awaited rather than read at
        // once.
        AppHost.await(() -> files(main, 3).getChildCount() == 0, 5000);
        main.findViewById(R.id.save).performClick();
        AppHost.await(() -> form(main) instanceof BrokerageDetails, 20000);
        assertTrue(form(main) instanceof BrokerageDetails);
        main.displayFragment(12);
        // After reloading from the server, row 1 still has its file while row 3 stays empty, so
        // the removal reached the server.
        AppHost.await(() -> main.findViewById(R.id.dataLayout) != null && files(main, 1).getChildCount() == 1, 10000);
        assertEquals(0, files(main, 3).getChildCount());
    }
}
