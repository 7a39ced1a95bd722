/*
 * Robolectric test of GlobalClass.openPdf, which downloads a server PDF through DownloadManager
 * and opens it through the FileProvider. LegacyStorageRequest lets a download go to any folder of
 * external storage. downloads() copies each waiting request's URL to its destination and
 * broadcasts completion, as the system service would. The test checks four cases: the first fetch
 * and opening, a second request for a file already saved, opening a file deleted in the meantime,
 * and a failed fetch. In the failed case the progress dialog is closed and no completion receiver
 * is left registered.
 */
package com.bridafen.ekyc_sajag.www;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownLoadManagerTest.LegacyStorageRequest.class)
public class DownLoadManagerTest {

    /**
     * The device's DownloadManager for this app: with target SDK 28 storage is legacy, so any
     * folder of external storage takes a download (the host's shadow asks for a standard one and
     * puts "/<AppName>" at the file system's root).
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * This is the Request being shadowed, so the override can return it for chaining as the
         * real method does.
         */
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The folder is created under external storage before the destination is set, so
            // writing the file later does not fail for a missing folder.
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            dir.mkdirs();
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /**
     * Every test here fetches files from the test server, so it is started once for the class.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The device's download service: fetches each waiting request to its destination and says so. */
    private static void downloads(Activity main) throws Exception {
        ShadowDownloadManager dm = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are checked from 0 up to the request count inclusive, so either numbering base is
        // covered, and ids with no request are skipped.
        for (long id = 0; id <= dm.getRequestCount(); id++) {
            DownloadManager.Request r = dm.getRequest(id);
            // Requests already marked successful are skipped, so calling this again neither
            // fetches again nor broadcasts twice.
            if (r != null && shadowOf(r).getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                try (InputStream in = new URL(shadowOf(r).getUri().toString()).openStream()) {
                    Files.write(Paths.get(shadowOf(r).getDestination().getPath()), in.readAllBytes());
                }
                shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                // The completion broadcast carries the request's id, which is how the app tells
                // which of its downloads finished.
                main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        }
        // The condition never holds, so this pause gives the app's receiver time to show its
        // dialog.
        AppHost.await(() -> false, 200);
    }

    private static String dialogText() {
        // Reads the custom message view of the most recent dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    /** A server PDF is fetched once into the app's folder and opened through the FileProvider. */
    @Test
    public void serverPdfIsFetchedOnceAndOpened() throws Exception {
        Seed.client("RM001", "9150000004", "AAAAA1504A", 12);
        Activity main = AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), "9150000004");
        GlobalClass.openPdf(Seed.fileUrl("terms.pdf"), main);
        downloads(main);
        assertEquals("Download Complete", dialogText());
        // Earlier started activities are cleared, so the next one taken is the viewer that the
        // Open button starts.
        shadowOf(main).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> false, 200);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer gets a content URI from the app's FileProvider authority rather than a file
        // path.
        assertEquals("com.bridafen.ekyc_sajag.provider", view.getData().getAuthority());
        File saved = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name) + "/terms.pdf");
        // The saved file must be byte-for-byte the same as the server's copy.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/pdf/terms.pdf")), Files.readAllBytes(saved.toPath()));
        // Asked again, it is not fetched again; removed meanwhile, Open says it is missing.
        GlobalClass.openPdf(Seed.fileUrl("terms.pdf"), main);
        AppHost.await(() -> false, 200);
        ShadowDownloadManager dm = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // The second request for the same PDF adds no download, so the count stays at one.
        assertEquals(1, dm.getRequestCount());
        assertEquals("File already exists", dialogText());
        saved.delete();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> false, 200);
        // The file was deleted after the "already exists" dialog, so pressing Open finds it
        // missing.
        assertEquals(main.getString(R.string.file_not_found), dialogText());
        // A fetch that fails closes its progress dialog and says so; no instance listens on after.
        GlobalClass.openPdf(Seed.fileUrl("absent.pdf"), main);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The missing file's request is the second one made and has id 1. It is marked failed
        // before the completion broadcast.
        shadowOf(dm.getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        AppHost.await(() -> false, 200);
        assertEquals("Download failed", dialogText());
        assertFalse(progress.isShowing());
        // After the failure, no receiver for download-complete broadcasts is left registered in
        // the app.
        assertFalse(shadowOf(main.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }
}
